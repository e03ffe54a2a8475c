/* Part of the stand-in server (stubs/server): the OA Web API's meeting notices (api/Meeting/) and
 * group SMS (api/Message/), answered from the Store. */
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetingApi implements Api {
    /** The keys of an OA user as the app's OaUser.fromJSON reads them (all required). */
    private static final String[] USER_KEYS = ("Id UserName UserPwd TrueName Serils Department JiaoSe ActiveTime"
            + " ZhiWei ZaiGang EmailStr IfLogin Sex BackInfo BirthDay MingZu SFZSerils HunYing ZhengZhiMianMao JiGuan"
            + " HuKou XueLi ZhiCheng BiYeYuanXiao ZhuanYe CanJiaGongZuoTime JiaRuBenDanWeiTime JiaTingDianHua"
            + " JiaTingAddress GangWeiBianDong JiaoYueBeiJing GongZuoJianLi SheHuiGuanXi JiangChengJiLu ZhiWuQingKuang"
            + " PeiXunJiLu DanBaoJiLu NaoDongHeTong SheBaoJiaoNa TiJianJiLu BeiZhuStr FuJian POP3UserName POP3UserPwd"
            + " POP3Server POP3Port SMTPUserName SMTPUserPwd SMTPServer SMTPFromEmail TiXingTime IfTiXing MenDianId"
            + " Jifen JinJiLianXiRen JinJiLianXiDianHua DiXin JiFenLiWu PeoplePhoto Token MenDian BuMen ZhiWu").split(" ");

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String name = ex.path.replaceFirst("^/api/(Meeting|Message)/", "").replaceFirst("/.*", "");
        int userId = ex.intParam("userID", -1);
        List<Object> result = new ArrayList<Object>();
        if (name.equals("GetMyReceivedMeetingList") || name.equals("GetSendedMeetingList")) {
            if (store.staffById(userId) == null) {
                ex.json(reply(false, "用户不存在", null));
                return;
            }
            boolean sent = name.equals("GetSendedMeetingList");
            for (int i = store.meetings.size() - 1; i >= 0; i--) {
                Map<String, Object> m = store.meetings.get(i);
                if (sent ? m.get("FromUser").equals(String.valueOf(userId))
                        : ((List<?>) m.get("Receivers")).contains(userId)) {
                    Map<String, Object> notice = new LinkedHashMap<String, Object>(m);
                    notice.remove("Receivers");
                    result.add(notice);
                }
            }
            int size = Math.max(1, ex.intParam("pageSize", 10));
            int from = Math.max(0, (ex.intParam("pageIndex", 1) - 1) * size);
            ex.json(reply(true, "", result.subList(Math.min(from, result.size()), Math.min(from + size, result.size()))));
        } else if (name.equals("GetDepartmentList") || name.equals("GetUserList")) {
            if (!ex.param("companyID").equals(Store.COMPANY_ID)) {
                ex.json(reply(false, "公司不存在", null));
                return;
            }
            if (name.equals("GetUserList")) {
                for (Map<String, Object> u : store.staff) {
                    Map<String, Object> s = new LinkedHashMap<String, Object>();
                    s.put("ID", String.valueOf(u.get("Id")));
                    s.put("Name", u.get("TrueName"));
                    result.add(s);
                }
            }
            for (int i = 0; name.equals("GetDepartmentList") && i < store.departments.size(); i++) {
                result.add(department(store, store.departments.get(i)));
            }
            ex.json(reply(true, "", result));
        } else if (name.equals("SendMeetingNotice")) {
            String title = ex.param("title").trim();
            String content = ex.param("content").trim();
            Map<String, Object> m = title.isEmpty() || content.isEmpty() ? null
                    : store.addMeeting(ex.intParam("fromUser", -1), ex.param("type"), ex.param("toReceive"), title, content);
            ex.json(m == null ? reply(false, title.isEmpty() || content.isEmpty() ? "标题和内容不能为空" : "接收对象不存在", null)
                    : reply(true, "发送成功", m.get("Id")));
        } else if (name.equals("GetAuthorityList")) {
            for (Map<String, Object> g : store.msgGroups) {
                if (((List<?>) g.get("Users")).contains(userId)) {
                    Map<String, Object> a = new LinkedHashMap<String, Object>();
                    a.put("Id", g.get("Id"));
                    a.put("Name", g.get("Name"));
                    result.add(a);
                }
            }
            ex.json(reply(true, "", result));
        } else if (name.equals("GetUserPhoneList")) {
            List<String> ids = Arrays.asList(ex.param("AuthorityIDs").split(","));
            boolean found = false;
            for (Map<String, Object> g : store.msgGroups) {
                if (ids.contains(g.get("Id"))) {
                    found = true;
                    for (Object id : (List<?>) g.get("Members")) {
                        result.add(user(store.staffById((Integer) id)));
                    }
                }
            }
            ex.json(found ? reply(true, "", result) : reply(false, "分组不存在", null));
        } else if (name.equals("SendMessage")) {
            List<Integer> to = new ArrayList<Integer>();
            for (String id : ex.param("ToUserIDS").split(",")) {
                if (id.trim().matches("\\d+") && store.staffById(Integer.parseInt(id.trim())) != null) {
                    to.add(Integer.parseInt(id.trim()));
                } else {
                    to.clear();
                    break;
                }
            }
            if (store.staffById(ex.intParam("FromUserID", -1)) == null || to.isEmpty()) {
                ex.json(reply(false, "发送对象不存在", null));
                return;
            }
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("FromUserID", ex.intParam("FromUserID", -1));
            s.put("ToUserIDS", to);
            s.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store.smsSends.add(s);
            ex.json(reply(true, "发送成功", null));
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, Object> reply(boolean status, String message, Object result) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("message", message);
        r.put("result", result);
        return r;
    }

    /** A department with the eleven keys the app's Department reads. */
    private static Map<String, Object> department(Store store, Map<String, Object> d) {
        StringBuilder users = new StringBuilder();
        int count = 0;
        for (Map<String, Object> u : store.staff) {
            if (u.get("DepartmentID").equals(d.get("ID"))) {
                users.append(count++ == 0 ? "" : ",").append(u.get("Id"));
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("Id", String.valueOf(d.get("ID")));
        r.put("BuMenName", d.get("Name"));
        for (String k : "ChargeMan TelStr ChuanZhen BackInfo ERPDanWeiInfoId Jifen".split(" ")) {
            r.put(k, "");
        }
        r.put("DirId", Store.COMPANY_ID);
        r.put("UserList", users.toString());
        r.put("CountUser", String.valueOf(count));
        return r;
    }

    /** A staff member with every key of an OA user; the phone is the number the SMS goes to. */
    private static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String k : USER_KEYS) {
            r.put(k, u.containsKey(k) ? u.get(k) : "");
        }
        r.put("UserPwd", "");
        if (!u.containsKey("JiaTingDianHua")) {
            r.put("JiaTingDianHua", u.get("Phone"));
        }
        return r;
    }
}
