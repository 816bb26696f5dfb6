/*
 * Stand-in for the waterService basic-information collection routes (manage/infoAcqu/...): the map's buildings
 * and points, read and saved with their items, corner nodes and photos; parents and children; gate groups.
 * Part of StubServer.
 *
 * budrels: {bud_bh, bud_name, bud_type ("5" gate, "6" water source, "7" channel, "8" piped irrigation area,
 *   "9" channel building, "10" measuring weir, "11" irrigated district, "12" monitoring station, "13" gate group,
 *   "14" pipe network, "15" piping measuring point), sonType, dep_bh, pj_bh, father_bud_bh, dev_bh (the device
 *   configured on it, "0" none), gate_group_bh (a gate's group), is_update (1 = no longer editable),
 *   nodeList [{number, coor_x, coor_y, status}], itemList [{item_type, item_name, memo}],
 *   itemPicList [{item_type, item_name, memo (picture path)}], and whatever else a collector saved}
 * budrelNumbers: {bud_bh, dep_bh} numbers handed to new-point screens by getGate / getGateGroup, taken by their save.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class InfoRoutes {

    static String typeName(String bud_type) {
        switch (String.valueOf(bud_type)) {
            case "5": return "闸门";
            case "6": return "水源";
            case "7": return "渠道";
            case "8": return "管灌小区";
            case "9": return "渠系建筑物";
            case "10": return "量水堰";
            case "11": return "灌区";
            case "12": return "测站";
            case "13": return "闸门群组";
            case "14": return "管路";
            case "15": return "量水点";
            default: return "设施";
        }
    }

    /** The map points of the user's organisation. */
    static List<JsonObject> budrelsOf(JsonObject user) {
        return where("budrels", "dep_bh", str(user, "dep_bh"));
    }

    static JsonObject budrel(Req q, String bud_bh) {
        JsonObject b = find("budrels", "bud_bh", bud_bh);
        return b != null && same(str(b, "dep_bh"), str(q.user, "dep_bh")) ? b : null;
    }

    /** The first corner node's coordinates, or null. */
    static double[] position(JsonObject b) {
        List<JsonObject> nodes = objs(arr(b, "nodeList"));
        if (nodes.isEmpty()) {
            return null;
        }
        return new double[]{dbl(nodes.get(0), "coor_x", 0), dbl(nodes.get(0), "coor_y", 0)};
    }

    /** A budrel as the collectors read it (CollectBudrelResponseVO / MeasuringStationVO / CollFirstInfoGetBean). */
    static JsonObject record(JsonObject b) {
        JsonObject o = copy(b);
        if (!o.has("is_update")) {
            o.addProperty("is_update", 0);
        }
        arr(o, "itemList");
        arr(o, "itemPicList");
        arr(o, "nodeList");
        o.addProperty("up_bud_bh", str(b, "father_bud_bh"));
        JsonObject father = find("budrels", "bud_bh", str(b, "father_bud_bh"));
        if (father != null) {
            o.addProperty("up_bud_name", str(father, "bud_name"));
        }
        JsonArray sons = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonObject son : where("budrels", "father_bud_bh", str(b, "bud_bh"))) {
            sons.add(pick(son, "bud_bh", "bud_name"));
            names.append(names.length() == 0 ? "" : "、").append(str(son, "bud_name"));
        }
        o.add("sonbudList", sons);
        o.addProperty("son_bud_name", names.toString());
        o.remove("sonList");
        return o;
    }

    /**
     * Saves what a collector sent (the JSON part, with itemList / nodeList), plus its photos ("files") as new
     * itemPicList entries. A new point (no bud_bh) gets a number. Item entries that repeat a stored photo keep it.
     */
    static JsonObject save(Req q, String defaultType) {
        if (!q.has("bud_name")) {
            return res(-1, "请输入名称");
        }
        JsonObject b = null;
        String number = null;
        if (q.has("bud_bh")) {
            b = budrel(q, q.s("bud_bh"));
            if (b == null) {
                JsonObject reserved = find("budrelNumbers", "bud_bh", q.s("bud_bh"));
                if (reserved == null || !same(str(reserved, "dep_bh"), str(q.user, "dep_bh"))) {
                    return res(0, "该设施不存在");
                }
                number = q.s("bud_bh"); // a new point under the number its screen was given
            } else if (num(b, "is_update", 0) == 1) {
                return res(13, "该设施已详勘，数据不可修改");
            }
        }
        if (b == null && (!q.has("nodeList") || objs(q.body.getAsJsonArray("nodeList")).isEmpty())) {
            return res(-1, "请先采集经纬度");
        }
        String type = q.has("bud_type") ? q.s("bud_type") : b == null || isEmpty(b.get("bud_type")) ? defaultType : str(b, "bud_type");
        for (JsonObject other : budrelsOf(q.user)) {
            if (other != b && same(str(other, "bud_type"), type) && same(str(other, "bud_name"), q.s("bud_name"))) {
                return res(2, "名称已存在");
            }
        }
        for (Part p : q.files) {
            if (p.data.length == 0) {
                return res(3, "照片无效：" + p.filename);
            }
        }
        if (b == null) {
            b = new JsonObject();
            b.addProperty("bud_bh", number != null ? number : newNumber());
            b.addProperty("dep_bh", str(q.user, "dep_bh"));
            JsonObject dep = UserRoutes.depOf(q.user);
            b.addProperty("pj_bh", dep == null ? null : str(dep, "pj_bh"));
            b.addProperty("dev_bh", "0");
            b.addProperty("is_update", 0);
            insert("budrels", b);
        }
        // copy the simple fields the collector sent
        for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
            String k = e.getKey();
            if (k.equals("bud_bh") || k.equals("itemList") || k.equals("itemPicList") || k.equals("user_bh")
                    || k.equals("dep_bh") || k.equals("dev_bh") || k.equals("is_update") || e.getValue().isJsonNull()) {
                continue;
            }
            b.add(k, e.getValue().deepCopy());
        }
        b.addProperty("bud_type", type);
        // the children named in sonList now hang under this point, and only they
        if (q.body.has("sonList") && q.body.get("sonList").isJsonArray()) {
            List<String> kept = strs(q.body.getAsJsonArray("sonList"));
            for (JsonObject x : where("budrels", "father_bud_bh", str(b, "bud_bh"))) {
                if (!kept.contains(str(x, "bud_bh"))) {
                    x.add("father_bud_bh", nul());
                }
            }
            for (String son : kept) {
                JsonObject x = budrel(q, son);
                if (x != null && x != b) {
                    x.addProperty("father_bud_bh", str(b, "bud_bh"));
                }
            }
        }
        // items: the ones naming a stored photo keep that photo; the rest are the collected values
        List<JsonObject> pics = objs(arr(b, "itemPicList"));
        JsonArray items = new JsonArray();
        if (q.body.has("itemList") && q.body.get("itemList").isJsonArray()) {
            for (JsonObject it : objs(q.body.getAsJsonArray("itemList"))) {
                boolean pic = false;
                for (JsonObject p : pics) {
                    pic |= same(str(p, "memo"), str(it, "memo")) && same(str(p, "item_type"), str(it, "item_type"));
                }
                if (!pic) {
                    items.add(it.deepCopy());
                }
            }
            b.add("itemList", items);
        }
        JsonArray picArr = arr(b, "itemPicList");
        for (Part p : q.files) {
            JsonObject pic = new JsonObject();
            pic.addProperty("item_type", String.valueOf(11 + picArr.size()));
            pic.addProperty("item_name", p.filename);
            pic.addProperty("memo", store(p));
            picArr.add(pic);
        }
        b.addProperty("user_bh", num(q.user, "user_bh", 0));
        b.addProperty("update_time", now());
        JsonObject o = ok("保存成功", null);
        JsonArray r = new JsonArray();
        r.add(record(b));
        o.add("response", r);
        return o;
    }

    /** A number for a new point, past those in use and those already handed to new-point screens. */
    static String newNumber() {
        return String.valueOf(Math.max(nextId("budrels", "bud_bh"), nextId("budrelNumbers", "bud_bh")));
    }

    /**
     * A new point's screen (opened from the map's addBud_bh, no bud_bh) asks for its record first: it gets an empty
     * record under a new number, which its save then creates.
     */
    static JsonObject newRecord(Req q, String bud_type) {
        JsonObject n = new JsonObject();
        n.addProperty("bud_bh", newNumber());
        n.addProperty("dep_bh", str(q.user, "dep_bh"));
        insert("budrelNumbers", n);
        JsonObject o = new JsonObject();
        o.addProperty("bud_bh", str(n, "bud_bh"));
        o.addProperty("bud_type", bud_type);
        o.addProperty("is_update", 0);
        o.add("itemList", new JsonArray());
        o.add("itemPicList", new JsonArray());
        o.add("nodeList", new JsonArray());
        return o;
    }

    /** Candidates for a parent or child: the organisation's points near (lngX, latY), optionally by name. */
    static JsonObject nodes(Req q, String... types) {
        String self = q.s("bud_bh");
        String content = q.s("content");
        double x = q.d("lngX");
        double y = q.d("latY");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : budrelsOf(q.user)) {
            if (same(str(b, "bud_bh"), self)) {
                continue;
            }
            if (types.length > 0 && !java.util.Arrays.asList(types).contains(str(b, "bud_type"))) {
                continue;
            }
            if (content != null && !content.isEmpty() && !String.valueOf(str(b, "bud_name")).contains(content)) {
                continue;
            }
            JsonObject o = pick(b, "bud_bh", "bud_name", "bud_type");
            o.addProperty("irri_system_default_name", typeName(str(b, "bud_type")));
            double[] p = position(b);
            o.addProperty("distance", p == null ? Double.MAX_VALUE : EventRoutes.distance(x, y, p[0], p[1]));
            l.add(o);
        }
        Collections.sort(l, (a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        for (JsonObject o : l) {
            o.remove("distance");
        }
        return okList(page(l, q.i("page"), q.i("size")));
    }

    static void register() {
        // every collector: {bud_bh (empty for a new point), bud_type} → [record]
        route("manage/infoAcqu/getGate", q -> {
            if (!q.has("bud_bh")) {
                return okOne(newRecord(q, q.s("bud_type")));
            }
            JsonObject b = budrel(q, q.s("bud_bh"));
            return b == null ? res(0, "该设施不存在") : okOne(record(b));
        });

        // BasicsInfoCollectGateGroupActivity: {bud_bh} → [record + suboGateList[{bud_bh, bud_name, gate_type}]]
        route("manage/infoAcqu/getGateGroup", q -> {
            if (!q.has("bud_bh")) {
                JsonObject o = newRecord(q, "13");
                o.add("suboGateList", new JsonArray());
                return okOne(o);
            }
            JsonObject b = budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(0, "闸群不存在");
            }
            JsonObject o = record(b);
            JsonArray gates = new JsonArray();
            for (JsonObject g : where("budrels", "gate_group_bh", str(b, "bud_bh"))) {
                JsonObject gate = pick(g, "bud_bh", "bud_name", "gate_type");
                for (JsonObject it : objs(arr(g, "itemList"))) {
                    if ("0".equals(str(it, "item_type")) && !isEmpty(it.get("memo"))) {
                        gate.addProperty("gate_type", str(it, "memo")); // the collected 闸门类型
                    }
                }
                gates.add(gate);
            }
            o.add("suboGateList", gates);
            return okOne(o);
        });

        // {gate_group_bh, bud_bh}
        route("manage/gateGroupAux/removeGateBudrelRela", q -> {
            JsonObject g = budrel(q, q.s("bud_bh"));
            if (g == null || !same(str(g, "gate_group_bh"), q.s("gate_group_bh"))) {
                return res(0, "该闸门不在闸群中");
            }
            g.add("gate_group_bh", nul());
            return ok("移除成功");
        });

        // the savers, by the point type each one collects
        String[][] savers = {
                {"saveGate", "5"}, {"saveGateGroup", "13"}, {"saveWaterReservoir", "6"},
                {"saveChannelVo", "7"}, {"saveTheConduit", "8"}, {"saveBuilding", "9"}, {"saveCrossSection", "10"},
                {"saveIrriDistInfo", "11"}, {"saveMonitStation", "12"}, {"saveTheConduitValve", "14"},
                {"saveTheConduitMoniStation", "15"}};
        for (String[] s : savers) {
            String type = s[1];
            route("manage/infoAcqu/" + s[0], q -> save(q, type));
        }

        // distribution_map.html ticks a gate into a gate group: {bud_bh, bud_name, bud_type "5", gate_group_bh}; only the
        // link is stored, so a gate whose own data is locked can still join a group
        route("manage/infoAcqu/saveGateGroupGate", q -> {
            JsonObject g = budrel(q, q.s("bud_bh"));
            JsonObject group = budrel(q, q.s("gate_group_bh"));
            if (g == null || !"5".equals(str(g, "bud_type"))) {
                return res(0, "该闸门不存在");
            }
            if (group == null || !"13".equals(str(group, "bud_type"))) {
                return res(0, "闸群不存在");
            }
            g.addProperty("gate_group_bh", str(group, "bud_bh"));
            return ok("保存成功");
        });

        // BasicsInfoCollectIrrigatedActivity: → the organisation's irrigated districts (the screen picks its own)
        route("manage/infoAcqu/getIrriDistInfo", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : budrelsOf(q.user)) {
                if ("11".equals(str(b, "bud_type"))) {
                    l.add(record(b));
                }
            }
            return okList(l);
        });

        // the map page (water_map.html): {pj_bh} → every point of the organisation with what the map's bridge
        // methods need (bud_bh, bud_name, bud_type, sonType, dev_bh, dev_type, dev_bh_f, nodeList, contr_area, …)
        route("manage/infoAcqu/findWaterChannel", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : budrelsOf(q.user)) {
                JsonObject o = record(b);
                JsonObject d = EquRoutes.dev(str(b, "dev_bh"));
                if (d != null && ("19".equals(str(d, "dev_type")) || "16".equals(str(d, "dev_type")))) {
                    // a measuring point's holder: the map opens the valve (20) or flow sensor (25) on it;
                    // a gate group: a gate (12) of the group, with the group as dev_bh_f (as the home list does)
                    for (JsonObject sensor : where("equs", "dev_bh_f", str(d, "dev_bh"))) {
                        if ("20".equals(str(sensor, "dev_type")) || "25".equals(str(sensor, "dev_type")) || "12".equals(str(sensor, "dev_type"))) {
                            d = sensor;
                            break;
                        }
                    }
                }
                o.addProperty("dev_bh", d == null ? "0" : str(d, "dev_bh"));
                if (d != null) {
                    o.addProperty("dev_type", str(d, "dev_type"));
                    o.addProperty("dev_bh_f", str(d, "dev_bh_f"));
                }
                for (JsonObject n : objs(arr(o, "nodeList"))) {
                    n.addProperty("bud_bh", str(b, "bud_bh"));
                }
                l.add(o);
            }
            return okList(l);
        });

        // FatherNodeVoChannelDialog / SonNodeVoChannelDialog: FatherNodeVoBean{bud_bh, bud_type, lngX, latY, page, size, content}
        route("manage/infoAcqu/getChannelFather", q -> nodes(q, "6", "7", "11"));
        route("manage/infoAcqu/getWaterFather", q -> nodes(q, "6", "7", "11"));
        route("manage/infoAcqu/getGateFather", q -> nodes(q, "7", "9", "11", "13"));
        route("manage/infoAcqu/getBuildingSonFather", q -> nodes(q));
        route("manage/infoAcqu/getChannelSon", q -> nodes(q, "5", "7", "9", "10", "12", "13"));
        route("manage/infoAcqu/getGateSon", q -> nodes(q, "7", "9", "10", "12"));
    }
}
