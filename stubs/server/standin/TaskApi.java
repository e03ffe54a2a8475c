/* Part of the stand-in server (stubs/server): the OA Web API's tasks, api/Task/. */
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskApi implements Api {
    /** GetMyTaskList's taskType: the task's field that holds the user. */
    private static final String[] ROLE = {null, "ReceiveUser", "DistributeUser", "SuperviseUser"};

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String op = ex.lastSegment();
        if (op.equals("GetMyTaskList")) {
            int type = ex.intParam("taskType", 0);
            String user = ex.param("userID");
            if (type < 1 || type >= ROLE.length) {
                ex.json(reply(false, "任务类型错误", null));
            } else if (store.staffById(ex.intParam("userID", 0)) == null) {
                ex.json(reply(false, "用户不存在", null));
            } else {
                int size = ex.intParam("pageSize", 20), index = ex.intParam("pageIndex", 1);
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                int n = 0;
                for (Map<String, Object> t : store.tasks) {
                    if (user.equals(t.get(ROLE[type])) && n++ >= (index - 1) * size && page.size() < size) {
                        page.add(withNames(t, store));
                    }
                }
                ex.json(reply(true, "", page));
            }
        } else if (op.equals("GetMyTask")) {
            Map<String, Object> t = store.taskById(ex.param("taskID"));
            String user = ex.param("userid");
            if (t == null || !(user.equals(t.get("ReceiveUser")) || user.equals(t.get("DistributeUser"))
                    || user.equals(t.get("SuperviseUser")))) {
                ex.json(reply(false, "任务不存在", null));
            } else {
                ex.json(reply(true, "", withNames(t, store)));
            }
        } else if (op.equals("GetUserList")) {
            List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : store.staff) {
                if (u.get("MenDianId").equals(ex.param("companyID"))) {
                    Map<String, Object> p = new LinkedHashMap<String, Object>();
                    p.put("ID", String.valueOf(u.get("Id")));
                    p.put("Name", u.get("TrueName"));
                    people.add(p);
                }
            }
            ex.json(people.isEmpty() ? reply(false, "公司不存在", null) : reply(true, "", people));
        } else if (op.equals("PostSupervise") && ex.method.equals("POST")) {
            Map<String, Object> t = store.taskById(ex.param("taskID"));
            if (t == null || !Store.SUBMITTED.equals(t.get("Status"))) {
                ex.json(reply(false, "任务未提交", null));
            } else {
                t.put("Status", Store.DONE);
                t.put("CompleteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                ex.json(reply(true, "", null));
            }
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    /** The task as the API gives it: its fields and the names of its people. */
    private static Map<String, Object> withNames(Map<String, Object> t, Store store) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(t);
        for (String role : new String[] {"ReceiveUser", "DistributeUser", "SuperviseUser"}) {
            String id = (String) t.get(role);
            Map<String, Object> u = id.isEmpty() ? null : store.staffById(Integer.parseInt(id));
            r.put(role + "Name", u == null ? "" : u.get("TrueName"));
        }
        return r;
    }

    static Map<String, Object> reply(boolean status, String message, Object result) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("message", message);
        r.put("result", result);
        return r;
    }
}
