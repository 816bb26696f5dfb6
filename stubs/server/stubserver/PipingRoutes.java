/*
 * Stand-in for the waterService routes of pipe valves, flow sensors and piping measuring points (their
 * configuration, live data, control and records); part of StubServer.
 *
 * valve (equs, dev_type "20"): {…, dev_bh_f (its measuring point), valve_status "0".."100", collect_time, on_line "1"|"0",
 *   dev_sn, dev_brand, valve_passage}
 * flow sensor (equs, dev_type "25"): {…, inst_flow, cumu_flow, collect_time, on_line, dev_sn, dev_brand}
 * valveRecords {dev_bh, collect_time, valve_status}; flowRecords {dev_bh, collect_time, inst_flow, cumu_flow};
 * faultRecords {dev_bh, collect_time, fault_code}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.EquRoutes.checked;
import static stubserver.EquRoutes.dev;
import static stubserver.StubServer.*;

class PipingRoutes {

    /** Records of a device between start_time and end_time (days, both included), newest first → [{datas}]. */
    static JsonObject records(Req q, String coll, String... fields) throws EquRoutes.Answer {
        JsonObject d = checked(q);
        // days are compared with days (the pages may send a time of day too)
        String start = q.has("start_time") ? q.s("start_time").substring(0, 10) : null;
        String end = q.has("end_time") ? q.s("end_time").substring(0, 10) : null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : newestFirst(where(coll, "dev_bh", str(d, "dev_bh")), "collect_time")) {
            String day = String.valueOf(str(r, "collect_time")).substring(0, 10);
            if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                JsonObject o = pick(r, fields);
                o.addProperty("collect_time", str(r, "collect_time"));
                l.add(o);
            }
        }
        JsonObject o = pick(d, "dev_bh", "dev_name");
        o.add("datas", array(l));
        return okOne(o);
    }

    static void register() {
        // PipingValveDetailActivity / PipingFlowSensorDetailActivity: {dev_bh} → [{dev_bh, dev_name}]; 2/3/4 as usual
        route("manage/pipingValve/findBaseInfo", q -> okOne(pick(checked(q, "20"), "dev_bh", "dev_name", "dev_sn", "bud_bh")));
        route("manage/pipingFlowSensor/findBaseInfo", q -> okOne(pick(checked(q, "25"), "dev_bh", "dev_name", "dev_sn", "bud_bh")));

        // {dev_bh} → [{valve_status, collect_time, on_line}]
        route("manage/pipingValve/findRealTimeData", q ->
                okOne(pick(checked(q, "20"), "dev_bh", "dev_name", "valve_status", "collect_time", "on_line")));

        // {dev_bh} → [{inst_flow, cumu_flow, collect_time, on_line}]
        route("manage/pipingFlowSensor/findRealTimeData", q -> {
            JsonObject d = checked(q, "25");
            JsonObject o = pick(d, "dev_bh", "dev_name", "collect_time", "on_line");
            o.addProperty("inst_flow", EquRoutes.f(dbl(d, "inst_flow", 0), 3) + " m³/s");
            o.addProperty("cumu_flow", EquRoutes.f(dbl(d, "cumu_flow", 0), 2) + " 万m³");
            return okOne(o);
        });

        // {dev_bh, valve_status "100" open | "0" close}
        route("manage/pipingValve/valveContr", q -> {
            JsonObject d = checked(q, "20");
            int v;
            try {
                v = Integer.parseInt(q.s("valve_status"));
            } catch (Exception e) {
                return missing("valve_status");
            }
            if (v < 0 || v > 100) {
                return res(-1, "开度超出范围");
            }
            if (!"1".equals(str(d, "on_line"))) {
                return res(0, "阀门不在线，无法控制");
            }
            d.addProperty("valve_status", String.valueOf(v));
            d.addProperty("collect_time", now());
            JsonObject r = new JsonObject();
            r.addProperty("dev_bh", str(d, "dev_bh"));
            r.addProperty("collect_time", now());
            r.addProperty("valve_status", String.valueOf(v));
            insert("valveRecords", r);
            return ok("指令已下发");
        });

        // the record fragments: {dev_bh, start_time, end_time} → [{datas[]}]
        route("manage/pipingValve/findOperateRecodeData", q -> records(q, "valveRecords", "valve_status"));
        route("manage/pipingFlowSensor/findFlowRecordData", q -> records(q, "flowRecords", "inst_flow", "cumu_flow"));
        route("manage/pipingValve/findFaultRecordData", q -> records(q, "faultRecords", "fault_code"));
        route("manage/pipingFlowSensor/findFaultRecordData", q -> records(q, "faultRecords", "fault_code"));

        // PipingMeasuringPointConfigActivity: {bud_bh} → [{bud_bh, bud_name, devices[ConfigDeviceVO]}]
        route("manage/equConfigManage/findPipingPointDeviceConfig", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(-1, "参数错误");
            }
            JsonObject o = pick(b, "bud_bh", "bud_name");
            JsonArray devs = new JsonArray();
            JsonObject point = dev(str(b, "dev_bh"));
            if (point != null) {
                for (JsonObject s : EquRoutes.sons(point)) {
                    if ("20".equals(str(s, "dev_type")) || "25".equals(str(s, "dev_type"))) {
                        JsonObject c = pick(s, "dev_type", "dev_name", "dev_sn", "valve_passage");
                        c.addProperty("bud_bh", str(b, "bud_bh"));
                        c.addProperty("dev_brand", isEmpty(s.get("dev_brand")) ? "1" : str(s, "dev_brand"));
                        c.addProperty("pj_bh", str(b, "pj_bh"));
                        devs.add(c);
                    }
                }
            }
            o.add("devices", devs);
            return okOne(o);
        });

        // PipingMeasuringPointConfigSensorActivity: one ConfigDeviceVO {bud_bh, dev_type "20" | "25", dev_brand, dev_name,
        // dev_sn, valve_passage, pj_bh} → adds or updates that device (by dev_sn) on the measuring point
        route("manage/equConfigManage/savePipingPointDeviceConfig", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(-1, "参数错误");
            }
            String type = q.s("dev_type");
            if (!"20".equals(type) && !"25".equals(type)) {
                return res(-1, "请选择设备类型");
            }
            if (!q.has("dev_sn")) {
                return missing("dev_sn");
            }
            if (!q.has("dev_name")) {
                return missing("dev_name");
            }
            JsonObject point = dev(str(b, "dev_bh"));
            JsonObject d = null;
            for (JsonObject x : where("equs", "dev_sn", q.s("dev_sn"))) {
                if (point == null || !same(str(x, "dev_bh_f"), str(point, "dev_bh"))) {
                    return res(0, "设备编号" + q.s("dev_sn") + "已被" + str(x, "dev_name") + "使用");
                }
                d = x;
            }
            if (point == null) {
                point = new JsonObject();
                point.addProperty("dev_bh", EquRoutes.newDevBh());
                point.addProperty("dev_name", str(b, "bud_name"));
                point.addProperty("dev_type", "19");
                point.addProperty("dep_bh", str(b, "dep_bh"));
                point.addProperty("bud_bh", str(b, "bud_bh"));
                point.addProperty("on_line_state", 1);
                insert("equs", point);
                b.addProperty("dev_bh", str(point, "dev_bh"));
                EquRoutes.setRela(q.user, str(point, "dev_bh"), "1");
            }
            if (d == null) {
                d = new JsonObject();
                d.addProperty("dev_bh", EquRoutes.newDevBh());
                d.addProperty("dev_bh_f", str(point, "dev_bh"));
                d.addProperty("dep_bh", str(b, "dep_bh"));
                d.addProperty("bud_bh", str(b, "bud_bh"));
                d.addProperty("on_line", "1");
                d.addProperty("on_line_state", 1);
                d.addProperty("collect_time", now());
                if ("20".equals(type)) {
                    d.addProperty("valve_status", "0");
                }
                insert("equs", d);
            }
            d.addProperty("dev_type", type);
            d.addProperty("dev_name", q.s("dev_name"));
            d.addProperty("dev_sn", q.s("dev_sn"));
            d.addProperty("dev_brand", q.s("dev_brand"));
            d.addProperty("valve_passage", q.s("valve_passage"));
            return ok("保存成功");
        });
    }
}
