/*
 * Stand-in for the waterService routes of the home device list and of the user-device relations ("我的设备");
 * also the device helpers the other route groups share. Part of StubServer.
 *
 * equs:  one row per device: {dev_bh, dev_name, dev_type ("12" gate, "14" measuring section / water level,
 *        "16" gate group, "19" piping measuring point, "20" pipe valve, "22" motor-pumped well, "23" pumping
 *        station, "25" flow sensor, "26" pressure sensor), dep_bh, bud_bh, dev_bh_f (the group / measuring point
 *        holding it), on_line_state, ... the readings of its kind}
 * relas: {user_bh, dev_bh, rela_state "1" related | "0" switched off}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.*;

class EquRoutes {

    static JsonObject dev(String dev_bh) {
        return find("equs", "dev_bh", dev_bh);
    }

    /** A device number not used yet. */
    static String newDevBh() {
        for (int i = rows("equs").size() + 1; ; i++) {
            String bh = "D" + String.format("%04d", i);
            if (dev(bh) == null) {
                return bh;
            }
        }
    }

    /** The devices a device holds (gates of a group, sensors of a piping measuring point). */
    static List<JsonObject> sons(JsonObject dev) {
        return where("equs", "dev_bh_f", str(dev, "dev_bh"));
    }

    static JsonObject rela(JsonObject user, String dev_bh) {
        for (JsonObject r : where("relas", "dev_bh", dev_bh)) {
            if (same(str(r, "user_bh"), str(user, "user_bh"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * The checks every device screen's first request makes (codes the screens turn into dialogs):
     * 2 no organisation, 3 device not related to the user, 4 relation switched off; 0 unknown device.
     * A device held by a group or measuring point is related through its holder.
     */
    static JsonObject check(Req q, JsonObject dev) {
        if (dev == null) {
            return res(0, "设备不存在");
        }
        if (UserRoutes.depOf(q.user) == null) {
            return res(2, "当前暂无组织机构，请先创建或申请");
        }
        if (!same(str(dev, "dep_bh"), str(q.user, "dep_bh"))) {
            return res(0, "该设备不属于您的组织机构");
        }
        JsonObject top = dev;
        while (!isEmpty(top.get("dev_bh_f")) && dev(str(top, "dev_bh_f")) != null && rela(q.user, str(top, "dev_bh")) == null) {
            top = dev(str(top, "dev_bh_f"));
        }
        JsonObject r = rela(q.user, str(top, "dev_bh"));
        if (r == null) {
            return res(3, "您尚未关联设备“" + str(top, "dev_name") + "”，是否关联？");
        }
        if (!"1".equals(str(r, "rela_state"))) {
            return res(4, "设备“" + str(top, "dev_name") + "”的关联已关闭，是否重新开启？");
        }
        return null;
    }

    /** The device named by the request's dev_bh, checked; throws the error answer. */
    static JsonObject checked(Req q) throws Answer {
        JsonObject d = dev(q.s("dev_bh"));
        JsonObject err = check(q, d);
        if (err != null) {
            throw new Answer(err);
        }
        return d;
    }

    /** As checked, for a device of one kind. */
    static JsonObject checked(Req q, String dev_type) throws Answer {
        JsonObject d = checked(q);
        if (!dev_type.equals(str(d, "dev_type"))) {
            throw new Answer(res(-1, "设备类型不符"));
        }
        return d;
    }

    /** An answer thrown from a helper. */
    static class Answer extends Exception {
        final JsonObject answer;

        Answer(JsonObject answer) {
            super(str(answer, "msg"), null, false, false);
            this.answer = answer;
        }
    }

    static String f(double v, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    /** The home list's text for a device's plan: the next gate plan waiting to run, or the kind's state. */
    static String planState(JsonObject dev) {
        String type = str(dev, "dev_type");
        if ("12".equals(type) || "16".equals(type)) {
            JsonObject next = GateRoutes.nextPlan(str(dev, "dev_bh"));
            if (next != null) {
                return "计划 " + str(next, "plan_time") + " 开高" + str(next, "plan_hight") + "m";
            }
            return "暂无计划";
        }
        if ("14".equals(type)) {
            double level = dbl(dev, "water_level", 0);
            double warn = dbl(dev, "warning_water_level", 0);
            return warn > 0 && level >= warn ? "水位超警戒" : "水位正常";
        }
        return str(dev, "plan_state") == null ? "暂无计划" : str(dev, "plan_state");
    }

    /** One row of the home list (EquipmentListBean.Equ / GateGroupSon): display texts per kind. */
    static JsonObject listRow(JsonObject dev) {
        GateRoutes.runDuePlans();
        String type = str(dev, "dev_type");
        JsonObject o = pick(dev, "dev_type", "dev_bh", "dev_bh_f", "dev_name", "on_line_state", "flow_seed");
        o.addProperty("plan_state", planState(dev));
        switch (type) {
            case "12": {
                JsonObject g = GateRoutes.firstHole(dev);
                o.addProperty("open_hight", f(g == null ? 0 : dbl(g, "gate_open_hight", 0), 2) + " m");
                o.addProperty("open_degree", f(g == null ? 0 : dbl(g, "gate_open_degree", 0), 1) + " %");
                o.addProperty("instantaneous_flow", f(dbl(dev, "instantaneous_flow", 0), 2) + " m³/s");
                break;
            }
            case "14":
                o.addProperty("open_hight", f(dbl(dev, "water_level", 0), 2) + " m");
                o.addProperty("open_degree", f(dbl(dev, "voltage", 0), 1) + " V");
                o.addProperty("instantaneous_flow", f(dbl(dev, "instantaneous_flow", 0), 2) + " m³/s");
                break;
            case "16":
            case "19": {
                JsonArray sons = new JsonArray();
                for (JsonObject s : sons(dev)) {
                    sons.add(listRow(s));
                }
                o.add("gateGroupSons", sons);
                if ("16".equals(type)) {
                    JsonArray cams = arr(dev, "cams").deepCopy();
                    o.add("cams", cams);
                    if (cams.size() > 0) {
                        o.addProperty("work_pump_num", cams.size() + "个摄像头");
                    }
                }
                break;
            }
            case "20":
                o.addProperty("open_degree", num(dev, "valve_status", 0) + " %");
                o.addProperty("open_hight", f(dbl(dev, "voltage", 0), 1) + " V");
                break;
            case "25":
                o.addProperty("open_hight", f(dbl(dev, "voltage", 0), 1) + " V");
                o.addProperty("instantaneous_flow", f(dbl(dev, "inst_flow", 0), 2) + " m³/s");
                break;
            case "26":
                o.addProperty("open_degree", f(dbl(dev, "pressure", 0), 2) + " MPa");
                break;
            case "22":
                o.addProperty("work_state", num(dev, "close_status", 0) == 1 ? 2 : num(dev, "pump_running", 0));
                o.addProperty("open_hight", f(dbl(dev, "water_level", 0), 2) + " m");
                o.addProperty("open_degree", f(dbl(dev, "flow", 0), 2) + " m³/h");
                break;
            case "23":
                o.addProperty("work_state", num(dev, "work_pump_num", 0) > 0 ? 1 : 0);
                o.addProperty("work_pump_num", num(dev, "work_pump_num", 0) + "台");
                o.addProperty("instantaneous_flow", f(dbl(dev, "instantaneous_flow", 0), 2) + " m³/h");
                break;
            default:
                break;
        }
        return o;
    }

    /** Top-level devices of an organisation (the ones a user relates to). */
    static List<JsonObject> topDevices(String dep_bh) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : where("equs", "dep_bh", dep_bh)) {
            if (isEmpty(d.get("dev_bh_f"))) {
                l.add(d);
            }
        }
        return l;
    }

    static boolean nameMatches(JsonObject d, String name) {
        return name == null || name.isEmpty() || String.valueOf(str(d, "dev_name")).contains(name);
    }

    static void register() {
        // EquipmentListFragment: {page, page_size, dev_name} → response {dep_status, equs[]} (an object)
        route("manage/homePage/listMode/findUserEqus", q -> {
            JsonObject o = new JsonObject();
            int status = UserRoutes.depStatus(q.user);
            o.addProperty("dep_status", status);
            List<JsonObject> l = new ArrayList<>();
            if (status == 1) {
                for (JsonObject d : topDevices(str(q.user, "dep_bh"))) {
                    JsonObject r = rela(q.user, str(d, "dev_bh"));
                    if (r != null && "1".equals(str(r, "rela_state")) && nameMatches(d, q.s("dev_name"))) {
                        l.add(listRow(d));
                    }
                }
            }
            o.add("equs", array(page(l, q)));
            return ok("操作成功", o);
        });

        // MainAddInstallationActivity: {dev_name, page, page_size} → [{dev_bh, dev_name, dev_type, coor_x, coor_y}]
        route("manage/equRelaManage/findUserEqus/noRelaEqu", q -> {
            if (UserRoutes.depOf(q.user) == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : topDevices(str(q.user, "dep_bh"))) {
                JsonObject r = rela(q.user, str(d, "dev_bh"));
                if ((r == null || !"1".equals(str(r, "rela_state"))) && nameMatches(d, q.s("dev_name"))) {
                    l.add(withPosition(d));
                }
            }
            return okList(page(l, q));
        });

        // {devBhs:[…]}
        route("manage/equRelaManage/findUserEqus/addRelaEqu", q -> {
            if (UserRoutes.depOf(q.user) == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            List<String> ids = q.body.has("devBhs") && q.body.get("devBhs").isJsonArray()
                    ? strs(q.body.getAsJsonArray("devBhs")) : new ArrayList<>();
            if (ids.isEmpty()) {
                return res(0, "请选择要关联的设备");
            }
            for (String id : ids) {
                JsonObject d = dev(id);
                if (d == null || !same(str(d, "dep_bh"), str(q.user, "dep_bh"))) {
                    return res(0, "设备" + id + "不属于您的组织机构");
                }
            }
            for (String id : ids) {
                setRela(q.user, id, "1");
            }
            return ok("关联成功");
        });

        // MainInstallationActivity: {page, page_size} → [{dev_bh, dev_name, rela_state, dev_type, coor_x, coor_y}]
        route("manage/equRelaManage/findUserEqus/alyRelaEqus", q -> {
            if (UserRoutes.depOf(q.user) == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : topDevices(str(q.user, "dep_bh"))) {
                JsonObject r = rela(q.user, str(d, "dev_bh"));
                if (r != null && "1".equals(str(r, "rela_state"))) {
                    JsonObject o = withPosition(d);
                    o.addProperty("rela_state", "1");
                    l.add(o);
                }
            }
            return okList(page(l, q));
        });

        // {dev_bh, rela_state "1" | "0"}
        route("manage/equRelaManage/findUserEqus/modfiyEquRela", q -> {
            if (UserRoutes.depOf(q.user) == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            JsonObject d = dev(q.s("dev_bh"));
            if (d == null || !same(str(d, "dep_bh"), str(q.user, "dep_bh"))) {
                return res(0, "设备不存在");
            }
            String state = q.s("rela_state");
            if (!"0".equals(state) && !"1".equals(state)) {
                return missing("rela_state");
            }
            setRela(q.user, q.s("dev_bh"), state);
            return ok("1".equals(state) ? "已开启关联" : "已关闭关联");
        });
    }

    static void setRela(JsonObject user, String dev_bh, String state) {
        JsonObject r = rela(user, dev_bh);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("user_bh", num(user, "user_bh", 0));
            r.addProperty("dev_bh", dev_bh);
            insert("relas", r);
        }
        r.addProperty("rela_state", state);
    }

    static JsonObject withPosition(JsonObject d) {
        JsonObject o = pick(d, "dev_bh", "dev_name", "dev_type");
        JsonObject b = find("budrels", "bud_bh", str(d, "bud_bh"));
        double[] p = b == null ? null : InfoRoutes.position(b);
        if (p != null) {
            o.addProperty("coor_x", p[0]);
            o.addProperty("coor_y", p[1]);
        }
        return o;
    }
}
