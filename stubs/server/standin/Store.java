/* Part of the stand-in server (stubs/server): its data, in memory, seeded with a small company. */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
    // meetings and group SMS (issue 5)
    /** Meeting notices, newest last: the keys the app reads (Id, Title, FromUser, FromUserName, Time,
     *  ToUser, ToUserName, FuJian, ContentStr, Status, HasSendPermission) and Receivers, the staff ids. */
    public final List<Map<String, Object>> meetings = new ArrayList<Map<String, Object>>();
    /** SMS groups: Id, Name, Members (staff ids), Users (the staff ids that may send to it). */
    public final List<Map<String, Object>> msgGroups = new ArrayList<Map<String, Object>>();
    /** Group SMS sends recorded: FromUserID, ToUserIDS (staff ids), Time. */
    public final List<Map<String, Object>> smsSends = new ArrayList<Map<String, Object>>();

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
        seedMeetings();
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

    // meetings and group SMS (issue 5)
    private void seedMeetings() {
        addMsgGroup("全体员工", Arrays.asList(1, 2, 3, 4), Arrays.asList(1));
        addMsgGroup("销售组", Arrays.asList(2, 4), Arrays.asList(1, 2));
        addMsgGroup("仓库组", Arrays.asList(3), Arrays.asList(1, 3));
        addMeeting(1, "1", "2", "销售周例会", "周一上午九点在会议室开会");
    }

    private void addMsgGroup(String name, List<Integer> members, List<Integer> users) {
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        g.put("Id", String.valueOf(msgGroups.size() + 1));
        g.put("Name", name);
        g.put("Members", members);
        g.put("Users", users);
        msgGroups.add(g);
    }

    /** Sends a notice from staff member from to a department (type "1") or a person (type "0");
     *  null when the sender or the receiver is unknown. */
    public Map<String, Object> addMeeting(int from, String type, String to, String title, String content) {
        Map<String, Object> sender = staffById(from);
        List<Integer> receivers = new ArrayList<Integer>();
        String toName = null;
        for (Map<String, Object> u : staff) {
            boolean hit = type.equals("1") ? String.valueOf(u.get("DepartmentID")).equals(to)
                    : type.equals("0") && String.valueOf(u.get("Id")).equals(to);
            if (hit) {
                receivers.add((Integer) u.get("Id"));
                toName = type.equals("1") ? (String) u.get("Department") : (String) u.get("TrueName");
            }
        }
        if (sender == null || toName == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Id", String.valueOf(meetings.size() + 1));
        m.put("Title", title);
        m.put("FromUser", String.valueOf(from));
        m.put("FromUserName", sender.get("TrueName"));
        m.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.put("ToUser", to);
        m.put("ToUserName", toName);
        m.put("FuJian", "");
        m.put("ContentStr", content);
        m.put("Status", "已发送");
        m.put("HasSendPermission", true);
        m.put("Receivers", receivers);
        meetings.add(m);
        return m;
    }
}
