/* Part of the stand-in server (stubs/server): the project API and pages (203.0.113.10:8021), the forum API and
 * pages (:8022), the banner and avatar images, and the mall's member info. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CrowdApi implements Api {
    static final String PROJECTS = "203.0.113.10:8021";

    /** Registers the routes this class answers. */
    static void register(StandInServer server) {
        CrowdApi api = new CrowdApi();
        server.route(PROJECTS, "/", api);
        server.route("203.0.113.10:8022", "/", api);
        server.route("shop.example:80", "/data/upload/", api);
    }

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String name = ex.lastSegment();
        String error;
        if (ex.path.startsWith("/Upload/") || ex.path.startsWith("/data/upload/")) {
            // Each image under these paths is generated here rather than read from storage: a
            // 24x24 PNG of one colour taken from the file name's hashCode. The same name always
            // gives the same picture, and a logo or reward picture stored by upload is never
            // served back, where a real file server would return the stored file.
            ex.send(200, "image/png", png(name.hashCode()));
            return;
        } else if (ex.path.startsWith("/html5/")) {
            ex.html(page(ex, store, name));
            return;
        } else if (name.equals("GetTopBanners")) {
            ex.json(result(store.banners));
            return;
        } else if (name.equals("GetProjectClass")) {
            ex.json(result(store.projectClasses));
            return;
        } else if (name.equals("GetUserInfo")) {
            int id = forumUserId(store, ex.param("username"));
            error = id == 0 ? "用户不存在" : null;
            if (error == null) {
                ex.json(result(Store.row("UserId", id, "UserName", ex.param("username"))));
                return;
            }
        } else if (name.equals("GetForumByName")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : store.forums) {
                if (f.get("ForumName").equals(ex.param("forumName"))) {
                    found.add(f);
                }
            }
            ex.json(result(found));
            return;
        } else if (name.equals("AddProject")) {
            error = addProject(ex, store);
        } else if (name.equals("UpdateProjectWithImageByAndroid") || name.equals("SettingRewardWithImg")) {
            error = upload(ex, store, name.equals("SettingRewardWithImg"));
        } else if (name.equals("SupportProject")) {
            error = support(ex, store);
        } else if (name.startsWith("Post") && name.endsWith("Blog")) {
            error = post(ex, store, name.substring(4, name.length() - 4).toLowerCase());
        } else {
            ex.send(404, "text/plain", new byte[0]);
            return;
        }
        if (error != null) {
            ex.send(400, "application/json; charset=utf-8",
                    Exchange.GSON.toJson(Store.row("error", error)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The mall's member info (act=member, op=getUserInfo): {"data":{"member_name","member_avatar"}}. */
    static Object memberInfo(Exchange ex, Store store) {
        String name = ex.param("member_name");
        if (!store.members.containsKey(name)) {
            return Store.row("datas", Store.row("error", "会员不存在"));
        }
        return Store.row("data", Store.row("member_name", name, "member_avatar",
                "http://shop.example/data/upload/shop/avatar/avatar_" + name + ".png"));
    }

    private static Map<String, Object> result(Object value) {
        return Store.row("result", value);
    }

    private static Map<String, Object> project(Store store, int id) {
        for (Map<String, Object> p : store.projects) {
            if ((Integer) p.get("id") == id) {
                return p;
            }
        }
        return null;
    }

    /** The forum's user id of a mall member: its place among the members, from 1; 0 if none. */
    private static int forumUserId(Store store, String name) {
        return new ArrayList<String>(store.members.keySet()).indexOf(name) + 1;
    }

    private static boolean positive(String number) {
        return number.matches("[0-9]+(\\.[0-9]{1,2})?") && Double.parseDouble(number) > 0;
    }

    private static String addProject(Exchange ex, Store store) throws IOException {
        if (!store.members.containsKey(ex.param("loginName"))) {
            return "请先登录";
        }
        if (ex.param("LengName").isEmpty() || ex.param("seoName").isEmpty()) {
            return "项目名称不能为空";
        }
        List<String> types = new ArrayList<String>();
        for (String t : ex.param("type").split(",")) {
            boolean known = false;
            for (Map<String, Object> c : store.projectClasses) {
                known |= String.valueOf(c.get("id")).equals(t);
            }
            if (!t.isEmpty() && !known) {
                return "项目类别错误";
            }
            if (!t.isEmpty() && !types.contains(t)) {
                types.add(t);
            }
        }
        if (types.isEmpty() || ex.param("address").split(",").length != 3 || ex.param("startTime").isEmpty()) {
            return "请填写项目类别、地点和开始时间";
        }
        if (!ex.param("duration").matches("[1-9][0-9]{0,3}") || !positive(ex.param("target"))) {
            return "募资期限和融资目标须为正数";
        }
        Map<String, Object> p = Store.row("id", store.projects.size() + 1, "loginName", ex.param("loginName"));
        for (String k : new String[] {"LengName", "seoName", "address", "duration", "startTime", "target"}) {
            p.put(k, ex.param(k));
        }
        p.put("type", String.join(",", types));
        p.put("recommend", false);
        p.put("rewards", new ArrayList<Object>());
        store.projects.add(p);
        ex.json(result(Store.row("id", p.get("id"))));
        return null;
    }

    /** The logo, video and intro of a project, or one of its rewards, each with its picture (multipart). */
    @SuppressWarnings("unchecked")
    private static String upload(Exchange ex, Store store, boolean reward) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        byte[] file = null;
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            file = part.getKey().equals("jsonData") ? file : part.getValue();
        }
        if (!parts.containsKey("jsonData") || file == null || file.length == 0) {
            return "缺少数据或图片";
        }
        JsonObject json = JsonParser.parseString(new String(parts.get("jsonData"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Map<String, Object> p = project(store, json.has(reward ? "projectid" : "id")
                ? json.get(reward ? "projectid" : "id").getAsInt() : -1);
        if (p == null) {
            return "项目不存在";
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String k : json.keySet()) {
            row.put(k, json.get(k).getAsString());
        }
        if (!reward) {
            p.put("MovieURL", row.get("MovieURL"));
            p.put("jianjie", row.get("jianjie"));
            p.put("logo", file);
            ex.json(result(true));
            return null;
        }
        String need = (String) row.get("need");
        String needMoney = (String) row.get("needMoney");
        if (!p.get("loginName").equals(row.get("loginName"))) {
            return "只能为自己的项目设置回报";
        }
        if (!positive((String) row.get("money")) || !((String) row.get("returnDay")).matches("[0-9]+")
                || !((String) row.get("CountLimit")).matches("[0-9]+") || !need.matches("[01]")
                || !(needMoney.isEmpty() || needMoney.equals("0") || positive(needMoney))) {
            return "回报设置错误";
        }
        row.put("img", file);
        ((List<Object>) p.get("rewards")).add(row);
        ex.json(result(Store.row("id", ((List<Object>) p.get("rewards")).size())));
        return null;
    }

    private static String support(Exchange ex, Store store) throws IOException {
        Map<String, Object> p = project(store, ex.intParam("projectid", -1));
        if (p == null) {
            return "项目不存在";
        }
        if (!store.members.containsKey(ex.param("loginName"))) {
            return "请先登录";
        }
        if (!positive(ex.param("money")) || ex.param("Name").isEmpty() || !ex.param("Phone").matches("[0-9]{11}")
                || !ex.param("Email").contains("@")) {
            return "支持信息错误";
        }
        String tradeNo = String.format("ZC%06d", store.supports.size() + 1);
        Map<String, Object> order = Store.row("out_trade_no", tradeNo, "projectid", p.get("id"));
        for (String k : new String[] {"money", "Name", "Email", "Phone", "beizhu", "loginName"}) {
            order.put(k, ex.param(k));
        }
        store.supports.add(order);
        // The reply is an Alipay mobile payment order string with a fixed partner and seller and
        // no sign or sign_type fields, which a real Alipay order string carries. Its notify URL
        // goes to AlipayNotify, which handle does not route, so a request there gets a 404.
        ex.json(result("partner=\"2088000000000000\"&seller_id=\"pay@almetec.example\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + p.get("seoName") + "\"&total_fee=\"" + ex.param("money")
                + "\"&notify_url=\"http://" + PROJECTS + "/api/User/AlipayNotify\"&service=\"mobile.securitypay.pay\""));
        return null;
    }

    /** A forum post: kind huodong (event), poll (vote) or normal (article). */
    private static String post(Exchange ex, Store store, String kind) throws IOException {
        boolean forum = false;
        for (Map<String, Object> f : store.forums) {
            forum |= String.valueOf(f.get("ForumId")).equals(ex.param("ForumId"));
        }
        if (!forum || ex.intParam("UserId", 0) == 0
                || ex.intParam("UserId", 0) != forumUserId(store, ex.param("NickName"))) {
            return "论坛或用户错误";
        }
        if (ex.param("Subject").isEmpty() || ex.param("Content").isEmpty()
                || (!kind.equals("normal") && !ex.param("ExpireDays").matches("[1-9][0-9]*"))
                || (kind.equals("poll") && ex.param("PostItems").trim().isEmpty())) {
            return "内容不完整";
        }
        Map<String, Object> blog = Store.row("BlogId", store.blogs.size() + 1, "Kind", kind, "ForumId",
                ex.intParam("ForumId", 0));
        for (String k : new String[] {"Subject", "Content", "ExpireDays", "PostItems", "NickName"}) {
            blog.put(k, ex.params.get(k));
        }
        blog.put("UserId", ex.intParam("UserId", 0));
        store.blogs.add(blog);
        ex.json(result(Store.row("BlogId", blog.get("BlogId"))));
        return null;
    }

    /** The html5 pages, with the links the app reacts to. */
    private static String page(Exchange ex, Store store, String name) {
        StringBuilder b = new StringBuilder();
        String user = ex.param("username");
        Map<String, Object> p = project(store, ex.intParam("id", -1));
        if (name.equals("rmxm_index.html") || name.equals("hxm_index.html") || name.equals("my_hxm_index.html")) {
            for (Map<String, Object> q : store.projects) {
                boolean mine = q.get("loginName").equals(user);
                for (Map<String, Object> s : store.supports) {
                    mine |= s.get("projectid").equals(q.get("id")) && s.get("loginName").equals(user);
                }
                if (name.startsWith("rm") ? (Boolean) q.get("recommend") : name.startsWith("hxm") || mine) {
                    String details = name.startsWith("rm") ? "rmxm_details.html"
                            : name.startsWith("my") ? "fanhui_my_hxm_details.html" : "hxm_details.html";
                    b.append(link(details + "?id=" + q.get("id"), (String) q.get("LengName")));
                }
            }
        } else if ((name.equals("rmxm_details.html") || name.equals("hxm_details.html")) && p != null) {
            b.append("<h3>").append(p.get("LengName")).append("</h3><p>").append(p.get("address")).append(" 目标 ")
                    .append(p.get("target")).append(" 元</p>")
                    .append(link((name.startsWith("rm") ? "fanhui_details.html" : "fanhui_hxm_details.html")
                            + "?id=" + p.get("id"), "支持"));
        } else if (name.equals("dz_tab.html") || name.equals("my_dz_tab.html")) {
            for (Map<String, Object> blog : store.blogs) {
                if (name.startsWith("my") ? user.equals(blog.get("NickName")) : blog.get("ForumId").equals(ex.intParam("dz", 0))) {
                    b.append("<p><b>").append(blog.get("Subject")).append("</b> ").append(blog.get("NickName"))
                            .append("<br>").append(blog.get("Content")).append("</p>");
                }
            }
        } else {
            b.append("<p>页面不存在</p>");
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + b + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"/html5/" + href + "\">" + text + "</a></p>";
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(Exchange ex) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int at = ex.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String body = new String(ex.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + ex.contentType.substring(at + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (end > 0 && nameAt > 0 && nameAt < end) {
                String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)),
                        content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** A 24x24 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 24; y++) {
            raw.write(0);
            for (int x = 0; x < 24; x++) {
                raw.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 24, 0, 0, 0, 24, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
