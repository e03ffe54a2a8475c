/* Part of the stand-in server (stubs/server): the mall's mobile API (login, register, SMS code). */
package standin;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class MallApi implements Api {
    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String act = ex.param("act");
        String op = ex.param("op");
        if (act.equals("login") && op.equals("register")) {
            ex.json(datas(register(ex, store)));
        } else if (act.equals("login")) {
            Map<String, String> member = store.members.get(ex.param("username"));
            if (member == null || !member.get("password").equals(ex.param("password"))) {
                ex.json(datas(Collections.singletonMap("error", "用户名或密码错误")));
            } else {
                member.put("key", store.newKey());
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("username", ex.param("username"));
                d.put("key", member.get("key"));
                ex.json(datas(d));
            }
        } else if (act.equals("member_security") && op.equals("send_modify_mobile")) {
            String mobile = ex.param("mobile");
            boolean ok = mobile.matches("[0-9]{11}");
            if (ok) {
                store.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
            }
            ex.json(Collections.singletonMap("status", ok));
        } else if (act.equals("member") && op.equals("getUserInfo")) {
            ex.json(CrowdApi.memberInfo(ex, store));
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, Object> register(Exchange ex, Store store) {
        String name = ex.param("username");
        String error = null;
        if (name.isEmpty() || store.members.containsKey(name)) {
            error = "用户名已存在";
        } else if (!ex.param("code").equals(store.smsCodes.get(ex.param("mobile")))) {
            error = "验证码错误";
        } else if (ex.param("password").length() < 6 || !ex.param("password").equals(ex.param("password_confirm"))) {
            error = "密码不一致";
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        if (error != null) {
            d.put("error", error);
            return d;
        }
        store.addMember(name, ex.param("password"), ex.param("mobile"), ex.param("email")).put("key", store.newKey());
        d.put("username", name);
        d.put("key", store.members.get(name).get("key"));
        return d;
    }

    private static Map<String, Object> datas(Object d) {
        return Collections.singletonMap("datas", d);
    }
}
