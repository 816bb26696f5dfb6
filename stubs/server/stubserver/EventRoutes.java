/*
 * Stand-in for the waterService routes of pushed events ("我的事件", approvals) and of the casual photographs
 * ("随手拍", uploads with pictures); part of StubServer.
 *
 * events: {push_bh, user_bh (receiver), push_type "0" warning | "1" approval | "2" reminder | "3" ordinary, is_read 0|1,
 *          push_time, push_memo, op_type, op_action, op_obj, full_name, user_name (who caused it),
 *          apply_user_bh, apply_dep_bh (approval events), status (the approval's answer)}
 * photos: {record_bh, user_bh, dep_bh, full_name, user_name, title, record_content, data_time, is_read "0"|"1",
 *          is_handler "0"|"1", event_type 1..8, level, notice_type, bud_bh, coor_x, coor_y, images [host-relative paths]}
 *
 * Also stands in for the EZVIZ cloud's token service (https://open.ys7.com/api/lapp/token/get, zf/ys7Activity): an
 * https listener on 127.0.0.1:443 (stubs/hosts maps open.ys7.com there) with the stub server's self-signed
 * certificate (StubServer.tls(), which names open.ys7.com too).
 * ys7Apps: {appKey, appSecret} the applications the cloud knows (a camera row carries appKey/appSecret).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import static stubserver.StubServer.*;

class EventRoutes {

    /** Adds an event for a receiver and returns it. */
    static JsonObject newEvent(JsonObject receiver, String push_type, String memo) {
        JsonObject e = new JsonObject();
        e.addProperty("push_bh", nextId("events", "push_bh"));
        e.addProperty("user_bh", num(receiver, "user_bh", 0));
        e.addProperty("push_type", push_type);
        e.addProperty("is_read", 0);
        e.addProperty("push_time", now());
        e.addProperty("push_memo", memo);
        insert("events", e);
        return e;
    }

    /** An application was answered or withdrawn: its approval events are read by everyone. */
    static void closeApplication(JsonObject applicant, String dep_bh) {
        for (JsonObject e : rows("events")) {
            if (same(str(e, "apply_user_bh"), str(applicant, "user_bh")) && same(str(e, "apply_dep_bh"), dep_bh)
                    && isEmpty(e.get("status"))) {
                e.addProperty("is_read", 1);
                e.addProperty("status", "closed");
            }
        }
    }

    static List<JsonObject> myEvents(Req q) {
        List<JsonObject> l = where("events", "user_bh", str(q.user, "user_bh"));
        return newestFirst(l, "push_time");
    }

    /** The events a remove/read request names: one push_bh, or (push_bh 0) all of push_type (-1 = all). */
    static List<JsonObject> named(Req q) {
        List<JsonObject> l = new ArrayList<>();
        int push_bh = q.i("push_bh");
        String type = q.s("push_type");
        for (JsonObject e : myEvents(q)) {
            if (push_bh != 0 ? push_bh == num(e, "push_bh", 0)
                    : (type == null || "-1".equals(type) || type.equals(str(e, "push_type")))) {
                l.add(e);
            }
        }
        return l;
    }

    static JsonObject eventRow(JsonObject e) {
        JsonObject o = copy(e);
        o.remove("apply_user_bh");
        o.remove("apply_dep_bh");
        return o;
    }

    static void register() {
        startYs7();

        // IncidentActivity: IncidentBean.response{sw_bh, page, page_size}
        route("manage/eventManage/findUserEvents", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : page(myEvents(q), q)) {
                l.add(eventRow(e));
            }
            return okList(l);
        });

        // + push_type
        route("manage/eventManage/findUserEventsType", q -> {
            String type = q.s("push_type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : myEvents(q)) {
                if (type == null || "-1".equals(type) || type.equals(str(e, "push_type"))) {
                    l.add(eventRow(e));
                }
            }
            return okList(page(l, q));
        });

        // IncidentDetailsActivity: {user_bh, push_bh}
        route("manage/eventManage/findUserEventsDetails", q -> {
            for (JsonObject e : myEvents(q)) {
                if (num(e, "push_bh", 0) == q.i("push_bh")) {
                    return okOne(eventRow(e));
                }
            }
            return res(0, "事件不存在");
        });

        route("manage/eventManage/modifyPushEventRead", q -> {
            List<JsonObject> l = named(q);
            if (l.isEmpty()) {
                return res(0, "没有可标记的事件");
            }
            for (JsonObject e : l) {
                e.addProperty("is_read", 1);
            }
            return ok("已标记为已读");
        });

        route("manage/eventManage/removePushEvent", q -> {
            List<JsonObject> l = named(q);
            if (l.isEmpty()) {
                return res(0, "没有可删除的事件");
            }
            for (JsonObject e : l) {
                remove("events", e);
            }
            return ok("删除成功");
        });

        // {push_bh, status "1" approve | "0" reject} on an approval event of an organisation's admin
        route("manage/eventManage/depApproval", q -> {
            JsonObject e = null;
            for (JsonObject x : myEvents(q)) {
                if (num(x, "push_bh", 0) == q.i("push_bh")) {
                    e = x;
                }
            }
            if (e == null || !"1".equals(str(e, "push_type"))) {
                return res(0, "审批事件不存在");
            }
            if (!"0".equals(q.s("status")) && !"1".equals(q.s("status"))) {
                return missing("status");
            }
            if (!isEmpty(e.get("status"))) {
                return res(0, "该申请已处理");
            }
            JsonObject applicant = find("users", "user_bh", str(e, "apply_user_bh"));
            String dep_bh = str(e, "apply_dep_bh");
            if (applicant == null || !same(str(applicant, "apply_dep_bh"), dep_bh)) {
                e.addProperty("is_read", 1);
                e.addProperty("status", "closed");
                return res(0, "该申请已撤回");
            }
            if (!UserRoutes.isAdmin(q.user) || !same(str(q.user, "dep_bh"), dep_bh)) {
                return res(0, "暂无审批权限");
            }
            closeApplication(applicant, dep_bh);
            e.addProperty("status", q.s("status"));
            applicant.add("apply_dep_bh", nul());
            JsonObject dep = find("deps", "dep_bh", dep_bh);
            if ("1".equals(q.s("status"))) {
                applicant.addProperty("dep_bh", dep_bh);
                applicant.addProperty("dep_role", 2);
                newEvent(applicant, "2", "您加入" + str(dep, "dep_name") + "的申请已通过");
                return ok("已同意");
            }
            newEvent(applicant, "2", "您加入" + str(dep, "dep_name") + "的申请未通过");
            return ok("已拒绝");
        });

        /* ---------------------------------------------------------------- casual photographs (随手拍) */

        // EasyPhotoActivity: {coor_x, coor_y} → [{coor_x, coor_y, eventTypes, eventLevels, budrels (nearest first)}]
        route("manage/otherManage/casuallyPhotograph/findEventTypes", q -> {
            if (!q.has("coor_x") || !q.has("coor_y")) {
                return res(-1, "未获取到当前位置");
            }
            double x = q.d("coor_x");
            double y = q.d("coor_y");
            JsonObject o = new JsonObject();
            o.addProperty("coor_x", x);
            o.addProperty("coor_y", y);
            o.add("eventTypes", coll("eventTypes").deepCopy());
            o.add("eventLevels", coll("eventLevels").deepCopy());
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject b : InfoRoutes.budrelsOf(q.user)) {
                double[] p = InfoRoutes.position(b);
                if (p == null) {
                    continue;
                }
                double d = distance(x, y, p[0], p[1]);
                if (d <= 5000) {
                    JsonObject v = pick(b, "bud_bh", "bud_name");
                    v.addProperty("bud_type", InfoRoutes.typeName(str(b, "bud_type")));
                    v.addProperty("distance", Math.round(d));
                    near.add(v);
                }
            }
            Collections.sort(near, (a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
            o.add("budrels", array(near));
            return okOne(o);
        });

        // multipart "files" + "JSON" EasyPhotoBean{coor_x, coor_y, title, content, event_type, level, notice_type, bud_bh}
        route("manage/otherManage/casuallyPhotograph/upload", q -> {
            if (q.files.isEmpty()) {
                return res(2, "请至少上传一张照片");
            }
            if (!q.has("title")) {
                return res(0, "请输入标题");
            }
            if (q.i("event_type") == 0) {
                return res(0, "请选择事件类型");
            }
            JsonObject dep = UserRoutes.depOf(q.user);
            JsonObject r = new JsonObject();
            r.addProperty("record_bh", nextId("photos", "record_bh"));
            r.addProperty("user_bh", num(q.user, "user_bh", 0));
            r.addProperty("dep_bh", dep == null ? null : str(dep, "dep_bh"));
            r.addProperty("full_name", str(q.user, "full_name"));
            r.addProperty("user_name", str(q.user, "user_name"));
            r.addProperty("title", q.s("title"));
            r.addProperty("record_content", q.s("content"));
            r.addProperty("data_time", now());
            r.addProperty("is_read", "0");
            r.addProperty("is_handler", "0");
            r.addProperty("event_type", q.i("event_type"));
            r.addProperty("level", q.s("level"));
            r.addProperty("notice_type", q.i("notice_type"));
            r.addProperty("bud_bh", q.s("bud_bh"));
            r.addProperty("coor_x", q.d("coor_x"));
            r.addProperty("coor_y", q.d("coor_y"));
            JsonArray images = new JsonArray();
            for (Part p : q.files) {
                images.add(store(p));
            }
            r.add("images", images);
            insert("photos", r);
            // notify: 1 the leaders (admins), 2 / 3 everyone of the organisation
            if (dep != null) {
                for (JsonObject u : UserRoutes.members(str(dep, "dep_bh"))) {
                    if (same(str(u, "user_bh"), str(q.user, "user_bh"))) {
                        continue;
                    }
                    if (q.i("notice_type") != 1 || UserRoutes.isAdmin(u)) {
                        JsonObject e = newEvent(u, "3", str(q.user, "full_name") + "：" + q.s("title"));
                        e.addProperty("full_name", str(q.user, "full_name"));
                        e.addProperty("user_name", str(q.user, "user_name"));
                        e.addProperty("op_obj", q.s("title"));
                    }
                }
            }
            return ok("上传成功");
        });

        // EasyPhotoListActivity: {page, page_size, type "0" all | "-1" mine | "1".."8" event type}
        route("manage/otherManage/casuallyPhotograph/findBudrelImages", q -> {
            String type = q.s("type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : newestFirst(rows("photos"), "data_time")) {
                boolean mine = same(str(r, "user_bh"), str(q.user, "user_bh"));
                if (!mine && !same(str(r, "dep_bh"), str(q.user, "dep_bh"))) {
                    continue;
                }
                if ("-1".equals(type) ? !mine : !(type == null || "0".equals(type) || type.equals(str(r, "event_type")))) {
                    continue;
                }
                l.add(r);
            }
            return okList(page(l, q));
        });

        // {record_bhs:[…]}
        route("manage/otherManage/casuallyPhotograph/optionIsRead", q -> mark(q, "is_read"));
        route("manage/otherManage/casuallyPhotograph/optionIsHandler", q -> mark(q, "is_handler"));
    }

    static JsonObject mark(Req q, String field) {
        List<String> ids = q.body.has("record_bhs") && q.body.get("record_bhs").isJsonArray()
                ? strs(q.body.getAsJsonArray("record_bhs")) : new ArrayList<>();
        if (ids.isEmpty()) {
            return missing("record_bhs");
        }
        int n = 0;
        for (String id : ids) {
            JsonObject r = find("photos", "record_bh", id);
            if (r != null) {
                r.addProperty(field, "1");
                n++;
            }
        }
        return n == 0 ? res(0, "记录不存在") : ok("操作成功");
    }

    /** Metres between two lon/lat points. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /* ---------------------------------------------------------------- EZVIZ cloud token service (open.ys7.com) */

    static HttpsServer ys7;

    /** Binds 127.0.0.1:443 and serves with the stub server's certificate; does nothing if the port is taken. */
    static synchronized void startYs7() {
        if (ys7 != null) {
            return;
        }
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            System.out.println("stubserver: 127.0.0.1:443 is taken (open.ys7.com already served, or no right to bind it)");
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            s.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (Exception e) {
            s.stop(0);
            System.out.println("stubserver: open.ys7.com is not served: " + e);
            return;
        }
        s.createContext("/", EventRoutes::ys7Exchange);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-ys7");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        ys7 = s;
    }

    /** POST /api/lapp/token/get with appKey and appSecret (query or form body). */
    static void ys7Exchange(HttpExchange ex) throws IOException {
        JsonObject answer;
        int status = 200;
        try {
            JsonObject fields = new JsonObject();
            if (ex.getRequestURI().getRawQuery() != null) {
                formFields(fields, ex.getRequestURI().getRawQuery());
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                formFields(fields, body);
            }
            if (!"/api/lapp/token/get".equals(ex.getRequestURI().getPath())) {
                status = 404;
                answer = ys7Res("404", "接口不存在");
            } else if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                answer = ys7Res("405", "请求方式错误");
            } else {
                synchronized (StubServer.class) {
                    answer = ys7Token(str(fields, "appKey"), str(fields, "appSecret"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = ys7Res("49999", "数据异常：" + e);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 200 with a new accessToken good for 7 days; 10001 missing field, 10017 unknown appKey, 10030 wrong secret. */
    static JsonObject ys7Token(String appKey, String appSecret) {
        if (blank(appKey) || blank(appSecret)) {
            return ys7Res("10001", "参数错误");
        }
        JsonObject app = find("ys7Apps", "appKey", appKey);
        if (app == null) {
            return ys7Res("10017", "appKey不存在");
        }
        if (!same(str(app, "appSecret"), appSecret)) {
            return ys7Res("10030", "appKey和appSecret不匹配");
        }
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", "at." + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime()));
        data.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        JsonObject o = ys7Res("200", "操作成功!");
        o.add("data", data);
        return o;
    }

    static JsonObject ys7Res(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }
}
