/* Part of the stand-in server (stubs/server): the OA login, the staff's head photos and html5 pages, a meeting notice by id. */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class OaApi implements Api {
    /** The path prefixes this class answers on the OA host. */
    public static final String[] PATHS = {"/api/Employee/Login", "/Upload/", "/html5/", "/api/Meeting/GetReceivedMeetingInfo/"};

    /** The html5 pages by file name: their titles. */
    private static final Map<String, String> PAGES = new LinkedHashMap<String, String>();
    static {
        PAGES.put("employee_mg_index.html", "员工资料");
        PAGES.put("house_mg_myindex.html", "宿舍管理");
        PAGES.put("salary_manage_index.html", "工资表");
        PAGES.put("workflow_index.html", "流程审批");
        PAGES.put("client_mg_mainList.html", "客户管理");
        PAGES.put("score_mg_myindex.html", "积分管理");
    }

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        if (ex.path.equals("/api/Employee/Login")) {
            login(ex, store);
        } else if (ex.path.startsWith("/api/Meeting/GetReceivedMeetingInfo/")) {
            meeting(ex, store);
        } else if (ex.path.startsWith("/Upload/")) {
            photo(ex, store);
        } else if (PAGES.containsKey(ex.lastSegment())) {
            page(ex, store);
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    /** POST userName, userPwd: the staff member without the password, or why not. */
    private static void login(Exchange ex, Store store) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        Map<String, Object> user = null;
        for (Map<String, Object> u : store.staff) {
            if (u.get("UserName").equals(ex.param("userName")) && u.get("UserPwd").equals(ex.param("userPwd"))) {
                user = new LinkedHashMap<String, Object>(u);
                user.remove("UserPwd");
            }
        }
        reply.put("status", user != null);
        reply.put("message", user != null ? "" : "用户名或密码错误");
        reply.put("result", user);
        ex.json(reply);
    }

    /** api/Meeting/GetReceivedMeetingInfo/{id}: the meeting notice without its receivers, or why not. */
    private static void meeting(Exchange ex, Store store) throws IOException {
        Map<String, Object> notice = null;
        for (Map<String, Object> m : store.meetings) {
            if (m.get("Id").equals(ex.lastSegment())) {
                notice = new LinkedHashMap<String, Object>(m);
                notice.remove("Receivers");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", notice != null);
        reply.put("message", notice != null ? "" : "会议不存在");
        reply.put("result", notice);
        ex.json(reply);
    }

    /** The head photo a staff member's PeoplePhoto names: a small JPEG of the member's colour. */
    private static void photo(Exchange ex, Store store) throws IOException {
        String url = "http://" + ex.host + ":" + ex.port + ex.path;
        for (Map<String, Object> u : store.staff) {
            if (url.equals(u.get("PeoplePhoto"))) {
                BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 24; x++) {
                    for (int y = 0; y < 24; y++) {
                        image.setRGB(x, y, Color.HSBtoRGB((Integer) u.get("Id") / 8f, 0.6f, 0.9f));
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                ex.send(200, "image/jpeg", out.toByteArray());
                return;
            }
        }
        ex.send(404, "text/plain", new byte[0]);
    }

    /** An html5 page for ?userid=: the user's name, a backERP link; the staff page lists the company with tel: and sms: links. */
    private static void page(Exchange ex, Store store) throws IOException {
        Map<String, Object> user = store.staffById(ex.intParam("userid", -1));
        if (user == null) {
            ex.send(404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(PAGES.get(ex.lastSegment())).append("</title></head><body><a href=\"backERP\">返回</a><h3>")
                .append(PAGES.get(ex.lastSegment())).append("：").append(user.get("TrueName")).append("</h3>");
        if (ex.lastSegment().equals("employee_mg_index.html")) {
            for (Map<String, Object> u : store.staff) {
                if (u.get("MenDianId").equals(user.get("MenDianId"))) {
                    html.append("<p>").append(u.get("TrueName")).append(" ").append(u.get("Department"))
                            .append(" <a href=\"tel:").append(u.get("Phone")).append("\">电话</a> <a href=\"sms:")
                            .append(u.get("Phone")).append("\">短信</a></p>");
                }
            }
        }
        ex.html(html.append("</body></html>").toString());
    }
}
