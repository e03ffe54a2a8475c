/* Part of the stand-in server (stubs/server): its data, in memory, seeded with a small company. */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
    // IM
    /** IM tokens issued by token.php: the uid of each. */
    public final Map<String, String> imTokens = new LinkedHashMap<String, String>();
    private int nextKey = 1;
    // tasks: the tasks, with the fields of the OA Web API's Task (user ids as strings)
    public static final String UNDONE = "未完成", SUBMITTED = "已提交", DONE = "已完成";
    public final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
    // meetings and group SMS
    /** Meeting notices, newest last: the keys the app reads (Id, Title, FromUser, FromUserName, Time,
     *  ToUser, ToUserName, FuJian, ContentStr, Status, HasSendPermission) and Receivers, the staff ids. */
    public final List<Map<String, Object>> meetings = new ArrayList<Map<String, Object>>();
    /** SMS groups: Id, Name, Members (staff ids), Users (the staff ids that may send to it). */
    public final List<Map<String, Object>> msgGroups = new ArrayList<Map<String, Object>>();
    /** Group SMS sends recorded: FromUserID, ToUserIDS (staff ids), Time. */
    public final List<Map<String, Object>> smsSends = new ArrayList<Map<String, Object>>();

    // micro-class courses
    /** Course categories: id, u1 (the title). */
    public final List<Map<String, Object>> courseCategories = new ArrayList<Map<String, Object>>();
    /** Courses: id, category, biaoti, suoluetu, zhangs (zhangming, zhangjie: jieming, shipindizhi). */
    public final List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
    /** Each member's collected course ids, by member name. */
    public final Map<String, Set<Integer>> courseCollections = new LinkedHashMap<String, Set<Integer>>();

    // stock: the company's warehouses, categories, products (CategoryId), suppliers, stock rows
    // (Id, WarehouseId, CategoryId, ProductId, CompanyId, Count, Note and the three names), and the in,
    // out and check records, the newest first
    public final List<Map<String, Object>> warehouses = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> supplies = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> stock = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> inRecords = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> outRecords = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> checkRecords = new ArrayList<Map<String, Object>>();

    // attendance and applications
    /** Clockings posted: UserID, CompanyID, DengJiTime (1..6), Date (yyyy-MM-dd), Time (HH:mm), Latitude, Longitude. */
    public final List<Map<String, Object>> clockings = new ArrayList<Map<String, Object>>();
    /** Applications, with the fields of the app's Apply (and ShenPiRenId, the approver's staff id). */
    public final List<Map<String, Object>> applies = new ArrayList<Map<String, Object>>();

    // crowdfunding, forums, member centre
    /** Project classes: id, name. */
    public final List<Map<String, Object>> projectClasses = new ArrayList<Map<String, Object>>();
    /** Projects: id, loginName, LengName, seoName, type, address, duration, startTime, target, recommend; after
     *  the upload MovieURL, jianjie, logo (bytes); rewards (a list of the posted reward fields, with img). */
    public final List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();
    /** Banners on the crowdfunding home: id, img. */
    public final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    /** Support orders: out_trade_no, projectid, money, Name, Email, Phone, beizhu, loginName. */
    public final List<Map<String, Object>> supports = new ArrayList<Map<String, Object>>();
    /** Forums: ForumId, ForumName. */
    public final List<Map<String, Object>> forums = new ArrayList<Map<String, Object>>();
    /** Forum posts: BlogId, Kind (huodong, poll, normal), ForumId, Subject, Content, ExpireDays, PostItems, UserId,
     *  NickName. */
    public final List<Map<String, Object>> blogs = new ArrayList<Map<String, Object>>();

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
        seedCourses();
        seedMeetings();
        StockApi.seed(this);
        seedCrowd();
    }

    private void seedCrowd() {
        String[] classes = {"科技", "文化", "农业", "公益", "设计"};
        for (int i = 0; i < classes.length; i++) {
            projectClasses.add(row("id", i + 1, "name", classes[i]));
        }
        projects.add(row("id", 1, "loginName", "member1", "LengName", "智能茶具众筹", "seoName", "智能茶具", "type", "1,5,",
                "address", "浙江省,杭州市,西湖区", "duration", "30", "startTime", "2026-01-01 09:00", "target", "50000",
                "recommend", true, "rewards", new ArrayList<Object>()));
        projects.add(row("id", 2, "loginName", "member1", "LengName", "乡村书屋计划", "seoName", "乡村书屋", "type", "2,4,",
                "address", "广东省,广州市,天河区", "duration", "60", "startTime", "2026-02-01 09:00", "target", "20000",
                "recommend", true, "rewards", new ArrayList<Object>()));
        for (int i = 1; i <= 3; i++) {
            banners.add(row("id", i, "img", "http://203.0.113.10:8021/Upload/banner" + i + ".png"));
        }
        forums.add(row("ForumId", 1, "ForumName", "东行论坛"));
        forums.add(row("ForumId", 2, "ForumName", "酒茶香"));
        blogs.add(row("BlogId", 1, "Kind", "normal", "ForumId", 2, "Subject", "春茶上市", "Content", "今年的龙井已到",
                "UserId", 1, "NickName", "member1"));
    }

    /** A row from key, value pairs. */
    public static Map<String, Object> row(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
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

    public void addStaff(int id, String userName, String pwd, String trueName, int department, String post,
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

    // tasks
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

    private void seedCourses() {
        String[] cats = {"管理", "营销"};
        for (int i = 0; i < cats.length; i++) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", i + 1);
            c.put("u1", cats[i]);
            courseCategories.add(c);
        }
        addCourse(1, 1, "团队管理", "目标", "激励");
        addCourse(2, 1, "时间管理", "计划");
        addCourse(3, 2, "门店营销", "定位", "促销");
        courseCollections.put("member1", new LinkedHashSet<Integer>(Arrays.asList(2)));
    }

    /** A course whose chapters each hold two sections with their videos. */
    private void addCourse(int id, int category, String title, String... chapters) {
        String base = "http://203.0.113.10:8020/Upload/";
        List<Object> zhangs = new ArrayList<Object>();
        for (int i = 0; i < chapters.length; i++) {
            List<Object> jie = new ArrayList<Object>();
            for (int j = 1; j <= 2; j++) {
                Map<String, Object> s = new LinkedHashMap<String, Object>();
                s.put("jieming", chapters[i] + " 第" + j + "节");
                s.put("shipindizhi", base + "video/" + id + "-" + (i + 1) + "-" + j + ".mp4");
                jie.add(s);
            }
            Map<String, Object> z = new LinkedHashMap<String, Object>();
            z.put("zhangming", "第" + (i + 1) + "章 " + chapters[i]);
            z.put("zhangjie", jie);
            zhangs.add(z);
        }
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", id);
        c.put("category", category);
        c.put("biaoti", title);
        c.put("suoluetu", base + "course" + id + ".jpg");
        c.put("zhangs", zhangs);
        courses.add(c);
    }

    /** A course by its id as text, or null. */
    public Map<String, Object> course(String id) {
        for (Map<String, Object> c : courses) {
            if (String.valueOf(c.get("id")).equals(id.trim())) {
                return c;
            }
        }
        return null;
    }

    // meetings and group SMS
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

    // attendance and applications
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
