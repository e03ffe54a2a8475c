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

    // crowdfunding, forums, member centre (issue 10)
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
}
