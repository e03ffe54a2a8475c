/* Part of the stand-in server (stubs/server): its data, in memory, seeded with a small company. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final String COMPANY_ID = "2";
    public static final String COMPANY = "东方科技";

    /** Mall members by name: password, mobile, email, key. */
    public final Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
    /** SMS codes sent, by mobile number. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** The company's departments: ID, Name. */
    public final List<Map<String, Object>> departments = new ArrayList<Map<String, Object>>();
    /** The company's staff, the OA users, with the fields of the OA Web API. */
    public final List<Map<String, Object>> staff = new ArrayList<Map<String, Object>>();
    private int nextKey = 1;

    // attendance and applications (issue 4)
    /** Clockings posted: UserID, CompanyID, DengJiTime (1..6), Date (yyyy-MM-dd), Time (HH:mm), Latitude, Longitude. */
    public final List<Map<String, Object>> clockings = new ArrayList<Map<String, Object>>();
    /** Applications, with the fields of the app's Apply (and ShenPiRenId, the approver's staff id). */
    public final List<Map<String, Object>> applies = new ArrayList<Map<String, Object>>();

    public Store() {
        addMember("member1", "pass123", "13900000001", "member1@mall.example");
        String[] deps = {"办公室", "销售部", "仓库"};
        for (int i = 0; i < deps.length; i++) {
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("ID", i + 1);
            d.put("Name", deps[i]);
            departments.add(d);
        }
        addStaff(1, "zhangsan", "123456", "张三", 1, "经理", "13800000001");
        addStaff(2, "lisi", "123456", "李四", 2, "销售", "13800000002");
        addStaff(3, "wangwu", "123456", "王五", 3, "库管", "13800000003");
        addStaff(4, "zhaoliu", "123456", "赵六", 2, "销售", "13800000004");
    }

    public Map<String, String> addMember(String name, String password, String mobile, String email) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("password", password);
        m.put("mobile", mobile);
        m.put("email", email);
        members.put(name, m);
        return m;
    }

    public String newKey() {
        return String.format("k%015d", nextKey++);
    }

    private void addStaff(int id, String userName, String pwd, String trueName, int department, String post,
            String phone) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("Id", id);
        u.put("UserName", userName);
        u.put("UserPwd", pwd);
        u.put("TrueName", trueName);
        u.put("Serils", "S00" + id);
        u.put("DepartmentID", department);
        u.put("Department", departments.get(department - 1).get("Name"));
        u.put("ZhiWei", post);
        u.put("Phone", phone);
        u.put("MenDianId", COMPANY_ID);
        u.put("MenDian", COMPANY);
        u.put("PeoplePhoto", "http://" + StandInServer.OA + "/Upload/head" + id + ".jpg");
        staff.add(u);
    }

    /** A staff member by id, or null. */
    public Map<String, Object> staffById(int id) {
        for (Map<String, Object> u : staff) {
            if (((Integer) u.get("Id")) == id) {
                return u;
            }
        }
        return null;
    }

    // attendance and applications (issue 4)
    public Map<String, Object> addClocking(int userId, int code, String date, String time, String lat, String lng) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("UserID", userId);
        c.put("CompanyID", staffById(userId).get("MenDianId"));
        c.put("DengJiTime", code);
        c.put("Date", date);
        c.put("Time", time);
        c.put("Latitude", lat);
        c.put("Longitude", lng);
        clockings.add(c);
        return c;
    }

    public Map<String, Object> addApply(int userId, int approverId, String type, String start, String end,
            String reason, String applied) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("Id", applies.size() + 1);
        a.put("UserName", userId);
        a.put("UserName1", staffById(userId).get("TrueName"));
        a.put("StateNow", "待审批");
        a.put("ShenPiRen", staffById(approverId).get("TrueName"));
        a.put("ShenPiRenName", staffById(approverId).get("TrueName"));
        a.put("ShenPiRenId", approverId);
        a.put("BackInfo", reason);
        a.put("StartTime", start);
        a.put("EndTime", end);
        a.put("ShenQingTime", applied);
        a.put("TypeName", type);
        a.put("HasSendPermission", false);
        applies.add(a);
        return a;
    }
}
