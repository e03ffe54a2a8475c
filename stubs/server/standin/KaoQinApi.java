/*
 * Part of the stand-in server (stubs/server): the OA Web API's attendance and applications,
 * api/KaoQin/ (clock in and out, today's state, the approvers, applications and their lists).
 */
package standin;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KaoQinApi implements Api {
    /** The clock codes' types: DengJiTime1/2 上下班, 3/4 签到, 5/6 记工 (odd starts, even ends). */
    static final List<String> TYPES = Arrays.asList("shangxiaban", "qiandao", "jigong");
    static final List<String> APPLY_TYPES = Arrays.asList("QingJia", "GongXiu", "ChuFang");
    static final String WAITING = "待审批";

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String name = ex.lastSegment();
        if (name.equals("GetKaoQinStatus")) {
            status(ex, store);
        } else if (name.equals("ModifyKaoQinStatus") && ex.method.equals("POST")) {
            clock(ex, store);
        } else if (name.equals("GetUserList")) {
            List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : store.staff) {
                if (u.get("MenDianId").equals(ex.param("companyID"))) {
                    Map<String, Object> p = new LinkedHashMap<String, Object>();
                    p.put("ID", String.valueOf(u.get("Id")));
                    p.put("Name", u.get("TrueName"));
                    people.add(p);
                }
            }
            ex.json(answer(true, "", people));
        } else if (name.equals("AddApply") && ex.method.equals("POST")) {
            apply(ex, store);
        } else if (name.equals("GetMyApplyList") || name.equals("GetMyApprovalList")) {
            list(ex, store, name.equals("GetMyApplyList"));
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    private static void status(Exchange ex, Store store) throws IOException {
        int user = ex.intParam("userID", -1);
        int type = TYPES.indexOf(ex.param("kaoqinType"));
        if (store.staffById(user) == null || type < 0) {
            ex.json(answer(false, "用户或考勤类型不存在", null));
            return;
        }
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("StartStatus", today(store, user, type * 2 + 1));
        state.put("EndStatus", today(store, user, type * 2 + 2));
        ex.json(answer(true, "", state));
    }

    /** The time of the user's clocking with this code today, or "" if there is none. */
    private static String today(Store store, int user, int code) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Map<String, Object> c : store.clockings) {
            if (c.get("UserID").equals(user) && c.get("DengJiTime").equals(code) && c.get("Date").equals(date)) {
                return (String) c.get("Time");
            }
        }
        return "";
    }

    private static void clock(Exchange ex, Store store) throws IOException {
        int user = ex.intParam("UserID", -1);
        Map<String, Object> u = store.staffById(user);
        String code = ex.param("DengJiTime");
        int n = code.matches("DengJiTime[1-6]") ? code.charAt(10) - '0' : 0;
        String error = null;
        if (u == null || !u.get("MenDianId").equals(ex.param("CompanyID"))) {
            error = "用户不存在";
        } else if (n == 0) {
            error = "考勤类型错误";
        } else if (!ex.param("Latitude").matches("-?[0-9.]+") || !ex.param("Longitude").matches("-?[0-9.]+")) {
            error = "未能定位，请稍后再试";
        } else if (!today(store, user, n).isEmpty()) {
            error = "今天已登记过";
        }
        if (error == null) {
            Date now = new Date();
            store.addClocking(user, n, new SimpleDateFormat("yyyy-MM-dd").format(now),
                    new SimpleDateFormat("HH:mm").format(now), ex.param("Latitude"), ex.param("Longitude"));
        }
        ex.json(answer(error == null, error == null ? "登记成功" : error, null));
    }

    private static void apply(Exchange ex, Store store) throws IOException {
        int user = ex.intParam("UserName", -1);
        Map<String, Object> approver = null;
        for (Map<String, Object> u : store.staff) {
            if (u.get("TrueName").equals(ex.param("ShenPiRen")) && store.staffById(user) != null
                    && u.get("MenDianId").equals(store.staffById(user).get("MenDianId"))) {
                approver = u;
            }
        }
        Date start = day(ex.param("StartTime"));
        Date end = day(ex.param("EndTime"));
        String error = null;
        if (store.staffById(user) == null) {
            error = "用户不存在";
        } else if (!APPLY_TYPES.contains(ex.param("TypeName"))) {
            error = "申请类型错误";
        } else if (approver == null || approver.get("Id").equals(user)) {
            error = "请选择本公司的其他人为审批人";
        } else if (ex.param("BackInfo").trim().isEmpty()) {
            error = "请填写申请原因";
        } else if (start == null || end == null) {
            error = "请选择开始和结束日期";
        } else if (end.before(start)) {
            error = "结束日期不能早于开始日期";
        }
        if (error == null) {
            store.addApply(user, (Integer) approver.get("Id"), ex.param("TypeName"), ex.param("StartTime"),
                    ex.param("EndTime"), ex.param("BackInfo").trim(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        ex.json(answer(error == null, error == null ? "提交成功" : error, null));
    }

    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            return text.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}") ? format.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /** My applications, or those waiting for my approval, of one type, newest first, by page (from 1). */
    private static void list(Exchange ex, Store store, boolean mine) throws IOException {
        int user = ex.intParam("userID", -1);
        int size = ex.intParam("pageSize", 0);
        int page = ex.intParam("pageIndex", 0);
        if (store.staffById(user) == null || size < 1 || page < 1) {
            // the lists read "message" as an object
            ex.json(answer(false, Collections.singletonMap("Message", "参数错误"), null));
            return;
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : store.applies) {
            boolean mineOrWaiting = mine ? a.get("UserName").equals(user)
                    : a.get("ShenPiRenId").equals(user) && WAITING.equals(a.get("StateNow"));
            if (mineOrWaiting && a.get("TypeName").equals(ex.param("typeName"))) {
                found.add(0, a);
            }
        }
        int from = Math.min(found.size(), (page - 1) * size);
        ex.json(answer(true, "", found.subList(from, Math.min(found.size(), from + size))));
    }

    private static Map<String, Object> answer(boolean status, Object message, Object result) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("message", message);
        m.put("result", result);
        return m;
    }
}
