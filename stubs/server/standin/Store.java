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
    // tasks (issue 6): the tasks, with the fields of the OA Web API's Task (user ids as strings)
    public static final String UNDONE = "未完成", SUBMITTED = "已提交", DONE = "已完成";
    public final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();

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
        seedTasks();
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

    // tasks (issue 6)
    private void seedTasks() {
        addTask("整理客户资料", 1, 2, 3, "2016-05-03 09:00", UNDONE, "把本月的客户资料整理归档", null);
        addTask("月度销售报表", 1, 2, 3, "2016-05-02 10:30", SUBMITTED, "汇总四月的销售数据", "报表已上传");
        addTask("仓库盘点", 1, 3, 0, "2016-04-20 14:00", DONE, "盘点一号仓库", "盘点完毕，无差异");
        addTask("准备例会材料", 3, 1, 2, "2016-05-04 08:30", UNDONE, "周一例会的材料", null);
        addTask("回访老客户", 2, 1, 3, "2016-05-01 16:00", SUBMITTED, "回访三家老客户", "已回访三家");
    }

    /** Adds a task; supervisor 0 means none. */
    public Map<String, Object> addTask(String title, int distributor, int receiver, int supervisor, String time,
            String status, String content, String report) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("Id", String.valueOf(tasks.size() + 1));
        t.put("Title", title);
        t.put("DistributeUser", String.valueOf(distributor));
        t.put("SuperviseUser", supervisor == 0 ? "" : String.valueOf(supervisor));
        t.put("ReceiveUser", String.valueOf(receiver));
        t.put("DistributeTime", time);
        t.put("SubmitTime", report == null ? null : time);
        t.put("CompleteTime", status.equals(DONE) ? time : null);
        t.put("Suggestion", null);
        t.put("Attachment", null);
        t.put("ContentStr", content);
        t.put("Status", status);
        t.put("TaskReport", report);
        tasks.add(t);
        return t;
    }

    /** A task by id, or null. */
    public Map<String, Object> taskById(String id) {
        for (Map<String, Object> t : tasks) {
            if (t.get("Id").equals(id)) {
                return t;
            }
        }
        return null;
    }
}
