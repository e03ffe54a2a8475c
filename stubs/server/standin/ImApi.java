/* Part of the stand-in server (stubs/server): the OA staff list for IM contacts and the IM token service. */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImApi implements Api {
    public static final String TOKEN_HOST = "203.0.113.20:80";

    public static void routes(StandInServer server) {
        server.route(StandInServer.OA, "/api/Employee/GetEmployeeList", new ImApi());
        server.route(TOKEN_HOST, "/chatim/token.php", new ImApi());
    }

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        if (ex.path.startsWith("/chatim/token.php")) {
            token(ex, store);
        } else if (ex.path.equalsIgnoreCase("/api/Employee/GetEmployeeList")) {
            employees(ex, store);
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    /** The company's staff, paged (PageIndex from 1, Pagesize), without passwords: {status, total, result}. */
    private static void employees(Exchange ex, Store store) throws IOException {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : store.staff) {
            if (String.valueOf(u.get("MenDianId")).equals(ex.param("CompanyID"))) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(u);
                copy.remove("UserPwd");
                all.add(copy);
            }
        }
        int size = Math.max(1, ex.intParam("Pagesize", 10));
        int from = Math.max(0, (ex.intParam("PageIndex", 1) - 1) * size);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", true);
        r.put("total", all.size());
        r.put("result", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        ex.json(r);
    }

    /** RongCloud's getToken reply for uid and name: {code:200, userId, token}; the token starts with the uid. */
    private static void token(Exchange ex, Store store) throws IOException {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        String uid = ex.param("uid");
        if (uid.isEmpty() || ex.param("name").isEmpty()) {
            r.put("code", 1002);
            r.put("errorMessage", "uid and name are required");
        } else {
            String token = uid + "@" + UUID.randomUUID().toString().replace("-", "");
            store.imTokens.put(token, uid);
            r.put("code", 200);
            r.put("userId", uid);
            r.put("token", token);
        }
        ex.json(r);
    }
}
