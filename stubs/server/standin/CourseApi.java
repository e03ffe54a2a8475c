/* Part of the stand-in server (stubs/server): the micro-class course API (:8020 api/User/). */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseApi implements Api {
    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String action = ex.path.substring("/api/User/".length());
        if (action.equals("GetCategories")) {
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> c : store.courseCategories) {
                Map<String, Object> cat = new LinkedHashMap<String, Object>();
                cat.put("u1", c.get("u1"));
                cat.put("kechengList", coursesOf(store, c.get("id")));
                result.add(cat);
            }
            ex.json(Collections.singletonMap("result", result));
        } else if (action.equals("GetMyCourses")) {
            if (!store.members.containsKey(ex.param("username"))) {
                fail(ex, 404, "no such member or course");
                return;
            }
            List<Object> result = new ArrayList<Object>();
            Set<Integer> mine = collection(store, ex.param("username"));
            for (Map<String, Object> course : store.courses) {
                if (mine.contains(course.get("id"))) {
                    result.add(summary(course));
                }
            }
            ex.json(Collections.singletonMap("result", result));
        } else if (action.startsWith("GetChapters/")) {
            Map<String, Object> course = store.course(ex.lastSegment());
            if (course == null) {
                fail(ex, 404, "no such member or course");
                return;
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("HasCollect", collection(store, ex.param("username")).contains(course.get("id")));
            result.put("zhangs", course.get("zhangs"));
            ex.json(Collections.singletonMap("result", result));
        } else if (action.equals("AddCollection") && ex.method.equals("POST")) {
            Map<String, Object> course = store.course(ex.param("KeChengBianHao"));
            String add = ex.param("AddCollection");
            if (!store.members.containsKey(ex.param("UserName")) || course == null
                    || !(add.equals("true") || add.equals("false"))) {
                fail(ex, 400, "bad member, course or AddCollection");
                return;
            }
            Set<Integer> mine = collection(store, ex.param("UserName"));
            if (add.equals("true")) {
                mine.add((Integer) course.get("id"));
            } else {
                mine.remove(course.get("id"));
            }
            store.courseCollections.put(ex.param("UserName"), mine);
            ex.json(Collections.singletonMap("result", mine.contains(course.get("id"))));
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    private static void fail(Exchange ex, int status, String why) throws IOException {
        ex.send(status, "text/plain; charset=utf-8", why.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static List<Object> coursesOf(Store store, Object categoryId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> course : store.courses) {
            if (course.get("category").equals(categoryId)) {
                list.add(summary(course));
            }
        }
        return list;
    }

    private static Map<String, Object> summary(Map<String, Object> course) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("id", course.get("id"));
        s.put("biaoti", course.get("biaoti"));
        s.put("suoluetu", course.get("suoluetu"));
        return s;
    }

    private static Set<Integer> collection(Store store, String member) {
        Set<Integer> mine = store.courseCollections.get(member);
        return mine == null ? new LinkedHashSet<Integer>() : mine;
    }
}
