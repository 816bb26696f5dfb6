/*
 * Stand-in for the waterService routes of water-source wells and their pumps, and of measuring sections (water
 * levels): details, supply records, alarms, pump control, configuration, manual collection; part of StubServer.
 *
 * well (equs, dev_type "22"): {…, close_status 1 sealed, pump_on_line_status 1 online, pump_running 0|1,
 *   is_exist_pump_equ, is_exist_cam, water_level, flow, pressure, voltage, electric_current,
 *   year_permitted_production, configs [{dev_type "4" pump | "27" meter | "26" | "25" | "14" | "28", dev_bh, dev_sn,
 *   config_type, config_yc, config_gl, is_config}]}
 * supplies: {dev_bh, time "yyyy-MM-dd", water_supply_time (h), water_intake (m³), electricity_consumption (kW·h)}
 * pumpRecords: {dev_bh, type 1 manual | 2 remote | 3 serial, time, name, status 0 off | 1 on}
 * alarms: {alarm_bh, dev_bh, type 1..6, time, content, status 0 open | 1 handled}
 * section (equs, dev_type "14"): {…, water_level, instantaneous_flow, cum_flow, voltage, cal_type, fitting_index,
 *   fitting_coefficient, a, b, c, max_water_level, warning_water_level, config {sensor_uid, dev_brand, …}}
 * levels: {dev_bh, time "yyyy-MM-dd HH:mm", water_level, flow, is_alarm, image_1}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.EquRoutes.checked;
import static stubserver.EquRoutes.dev;
import static stubserver.EquRoutes.f;
import static stubserver.StubServer.*;

class WellRoutes {

    static JsonObject pumpData(JsonObject well) {
        JsonObject o = pick(well, "dev_bh", "close_status", "is_exist_pump_equ", "pump_on_line_status");
        o.addProperty("pump_run_time_status", num(well, "pump_running", 0));
        boolean on = num(well, "pump_running", 0) == 1;
        o.addProperty("voltage", f(dbl(well, "voltage", 0), 1) + " V");
        o.addProperty("electric_current", f(on ? dbl(well, "electric_current", 0) : 0, 2) + " A");
        o.addProperty("pressure", f(on ? dbl(well, "pressure", 0) : 0, 2) + " MPa");
        o.addProperty("flow", f(on ? dbl(well, "flow", 0) : 0, 2) + " m³/h");
        double[] t = totals(str(well, "dev_bh"), null);
        o.addProperty("water_intake", f(t[1], 1) + " m³");
        o.addProperty("electricity_consumption", f(t[2], 1) + " kW·h");
        o.addProperty("water_supply_time", f(t[0], 1) + " h");
        return o;
    }

    /** {supply hours, intake, electricity} of a well, for one year ("yyyy") or all. */
    static double[] totals(String dev_bh, String year) {
        double[] s = new double[3];
        for (JsonObject r : where("supplies", "dev_bh", dev_bh)) {
            if (year == null || String.valueOf(str(r, "time")).startsWith(year)) {
                s[0] += dbl(r, "water_supply_time", 0);
                s[1] += dbl(r, "water_intake", 0);
                s[2] += dbl(r, "electricity_consumption", 0);
            }
        }
        return s;
    }

    static JsonObject section(Req q) throws EquRoutes.Answer {
        JsonObject d = dev(q.s("dev_bh"));
        if (d == null || !"14".equals(str(d, "dev_type")) || !same(str(d, "dep_bh"), str(q.user, "dep_bh"))) {
            throw new EquRoutes.Answer(res(0, "设备不存在"));
        }
        return d;
    }

    static void register() {
        // WaterSourceWellActivity: {dev_bh} → WaterSourceWellDetailVO [..]
        route("manage/waterSourceWell/findDetail", q -> {
            JsonObject well = checked(q, "22");
            JsonObject o = pick(well, "dev_bh", "dev_name", "close_status", "is_exist_pump_equ", "pump_on_line_status", "is_exist_cam");
            o.addProperty("pump_run_time_status", num(well, "pump_running", 0));
            boolean configured = false;
            for (JsonObject c : objs(arr(well, "configs"))) {
                configured |= "true".equals(str(c, "is_config"));
            }
            o.addProperty("is_config_any_device", configured ? 1 : 0);
            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            double[] all = totals(str(well, "dev_bh"), null);
            double[] y = totals(str(well, "dev_bh"), year);
            o.addProperty("cum_water_intake", f(all[1], 1) + " m³");
            o.addProperty("cum_electricity_consumption", f(all[2], 1) + " kW·h");
            o.addProperty("cum_water_supply_time", f(all[0], 1) + " h");
            o.addProperty("deadline", year + "-12-31");
            Calendar c = Calendar.getInstance();
            o.addProperty("year_progress", Math.round(c.get(Calendar.DAY_OF_YEAR) * 1000.0 / c.getActualMaximum(Calendar.DAY_OF_YEAR)) / 10.0);
            o.addProperty("year_permitted_production", f(dbl(well, "year_permitted_production", 0), 0) + " m³");
            o.addProperty("year_water_intake", f(y[1], 1) + " m³");
            o.addProperty("year_electricity_consumption", f(y[2], 1) + " kW·h");
            o.addProperty("year_water_supply_time", f(y[0], 1) + " h");
            o.addProperty("water_levle", f(dbl(well, "water_level", 0), 2) + " m");
            JsonArray months = new JsonArray();
            for (int m = 1; m <= 12; m++) {
                double[] t = totals(str(well, "dev_bh"), year + "-" + (m < 10 ? "0" : "") + m);
                JsonObject mo = new JsonObject();
                mo.addProperty("moth", m);
                mo.addProperty("moth_water_intake", t[1]);
                months.add(mo);
            }
            o.add("moth_water", months);
            return okOne(o);
        });

        // WaterSourceWellSupplyRecordActivity: {dev_bh, find_time (a year; null = newest), size (years)}
        route("manage/waterSourceWell/findSupplyRecord", q -> {
            JsonObject well = checked(q, "22");
            String before = q.s("find_time");
            TreeMap<String, Map<String, double[]>> years = new TreeMap<>();
            for (JsonObject r : where("supplies", "dev_bh", str(well, "dev_bh"))) {
                String t = str(r, "time");
                String yr = t.substring(0, 4);
                if (before != null && yr.compareTo(before) >= 0) {
                    continue;
                }
                Map<String, double[]> ms = years.computeIfAbsent(yr, k -> new TreeMap<>());
                double[] s = ms.computeIfAbsent(t.substring(0, 7), k -> new double[3]);
                s[0] += dbl(r, "water_supply_time", 0);
                s[1] += dbl(r, "water_intake", 0);
                s[2] += dbl(r, "electricity_consumption", 0);
            }
            List<JsonObject> l = new ArrayList<>();
            for (String yr : years.descendingKeySet()) {
                double[] y = totals(str(well, "dev_bh"), yr);
                JsonObject o = new JsonObject();
                o.addProperty("year", yr);
                o.addProperty("year_water_intake", f(y[1], 1) + " m³");
                o.addProperty("year_electricity_consumption", f(y[2], 1) + " kW·h");
                o.addProperty("year_water_supply_time", f(y[0], 1) + " h");
                JsonArray ds = new JsonArray();
                for (Map.Entry<String, double[]> e : years.get(yr).entrySet()) {
                    JsonObject d = new JsonObject();
                    d.addProperty("time", e.getKey());
                    d.addProperty("water_supply_time", f(e.getValue()[0], 1) + " h");
                    d.addProperty("water_intake", f(e.getValue()[1], 1) + " m³");
                    d.addProperty("electricity_consumption", f(e.getValue()[2], 1) + " kW·h");
                    ds.add(d);
                }
                o.add("yearDatas", ds);
                l.add(o);
            }
            return okList(page(l, 1, q.i("size")));
        });

        // WaterSourceWellAlarmRecordActivity: {dev_bh, page, page_size, type 0 all | 1..6}
        route("manage/waterSourceWell/findAlarmRecord", q -> {
            JsonObject well = checked(q, "22");
            int type = q.i("type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : newestFirst(where("alarms", "dev_bh", str(well, "dev_bh")), "time")) {
                if (type == 0 || num(a, "type", 0) == type) {
                    l.add(pick(a, "alarm_bh", "type", "time", "content", "status"));
                }
            }
            return okList(page(l, q));
        });

        // {dev_bh, alarm_bh, alarm_is_all_handle 1 = every alarm of the well}
        route("manage/waterSourceWell/modifyAlarmStatus", q -> {
            JsonObject well = checked(q, "22");
            int n = 0;
            for (JsonObject a : where("alarms", "dev_bh", str(well, "dev_bh"))) {
                if (q.i("alarm_is_all_handle") == 1 || num(a, "alarm_bh", 0) == q.i("alarm_bh")) {
                    a.addProperty("status", 1);
                    n++;
                }
            }
            return n == 0 ? res(0, "报警记录不存在") : ok("处理成功");
        });

        // {dev_bh}: every alarm of the well
        route("manage/waterSourceWell/removeAlarms", q -> {
            JsonObject well = checked(q, "22");
            List<JsonObject> l = where("alarms", "dev_bh", str(well, "dev_bh"));
            if (l.isEmpty()) {
                return res(0, "暂无报警记录");
            }
            for (JsonObject a : l) {
                remove("alarms", a);
            }
            return ok("删除成功");
        });

        // WaterSourceWellConfigActivity: {bud_bh} → the well's configured devices
        route("manage/waterSourceWell/pumpConfig/findWaterSourceWellConfig", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            JsonObject well = b == null ? null : dev(str(b, "dev_bh"));
            if (b == null) {
                return res(0, "机井不存在");
            }
            List<JsonObject> l = well == null ? new ArrayList<>() : objs(arr(well, "configs"));
            return okList(l);
        });

        // WaterSourceWellConfigPumpActivity: {dev_bh (the well's bud_bh), config_type, dev_sn, config_yc, config_gl}
        route("manage/waterSourceWell/pumpConfig/saveWaterSourceWellConfigPump", q -> {
            if (!q.has("dev_bh")) {
                return missing("dev_bh");
            }
            JsonObject b = InfoRoutes.budrel(q, q.s("dev_bh"));
            JsonObject well = b == null ? dev(q.s("dev_bh")) : dev(str(b, "dev_bh"));
            if (well == null || !"22".equals(str(well, "dev_type"))) {
                return res(0, "机井不存在");
            }
            JsonObject pump = null;
            for (JsonObject c : objs(arr(well, "configs"))) {
                if ("4".equals(str(c, "dev_type"))) {
                    pump = c;
                }
            }
            if (pump == null) {
                pump = new JsonObject();
                pump.addProperty("dev_type", "4");
                pump.addProperty("dev_bh", str(well, "dev_bh") + "-P");
                arr(well, "configs").add(pump);
            }
            for (String k : new String[]{"config_type", "dev_sn", "config_yc", "config_gl"}) {
                if (q.has(k)) {
                    pump.addProperty(k, q.s(k));
                }
            }
            pump.addProperty("is_config", true);
            well.addProperty("is_exist_pump_equ", 1);
            return ok("保存成功");
        });

        // WaterSourceWellPumpContrActivity
        route("manage/waterSourceWell/pumpContr/findPumpData", q -> okOne(pumpData(checked(q, "22"))));
        route("manage/waterSourceWell/pumpContr/findPumpStatusOnly", q -> okOne(pumpData(checked(q, "22"))));

        route("manage/waterSourceWell/pumpContr/findPumpContrRecord", q -> {
            JsonObject well = checked(q, "22");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : newestFirst(where("pumpRecords", "dev_bh", str(well, "dev_bh")), "time")) {
                l.add(pick(r, "type", "time", "name", "status"));
            }
            return okList(page(l, q));
        });

        // {dev_bh, status 1 on | 0 off}
        route("manage/waterSourceWell/pumpContr/modifyPumpStatus", q -> {
            JsonObject well = checked(q, "22");
            int status = q.i("status");
            if (!q.has("status") || (status != 0 && status != 1)) {
                return missing("status");
            }
            if (num(well, "close_status", 0) == 1) {
                return res(0, "依法取水, 令行禁止!");
            }
            if (num(well, "is_exist_pump_equ", 0) != 1) {
                return res(0, "该机井未安装水泵控制设备");
            }
            if (num(well, "pump_on_line_status", 0) != 1) {
                return res(0, "水泵控制器不在线");
            }
            if (num(well, "pump_running", 0) == status) {
                return res(0, status == 1 ? "水泵已在运行" : "水泵已停止");
            }
            well.addProperty("pump_running", status);
            JsonObject r = new JsonObject();
            r.addProperty("dev_bh", str(well, "dev_bh"));
            r.addProperty("type", 2);
            r.addProperty("time", now());
            r.addProperty("name", str(q.user, "full_name"));
            r.addProperty("status", status);
            insert("pumpRecords", r);
            if (status == 0 && !isEmpty(well.get("pump_started"))) {
                // a finished run becomes a supply record
                double hours = Math.max(0.01, (System.currentTimeMillis() - well.get("pump_started").getAsLong()) / 3600000.0);
                JsonObject s = new JsonObject();
                s.addProperty("dev_bh", str(well, "dev_bh"));
                s.addProperty("time", today());
                s.addProperty("water_supply_time", GateRoutes.round(hours));
                s.addProperty("water_intake", GateRoutes.round(hours * dbl(well, "flow", 0)));
                s.addProperty("electricity_consumption", GateRoutes.round(hours * dbl(well, "power", 0)));
                insert("supplies", s);
                well.remove("pump_started");
            } else if (status == 1) {
                well.addProperty("pump_started", System.currentTimeMillis());
            }
            return ok(status == 1 ? "开泵指令已下发" : "关泵指令已下发");
        });

        /* ---------------------------------------------------------------- measuring sections / water levels */

        // WaterLevelDataManualCollectActivity: {dev_bh} → [{cal_type, fitting_*, a, b, c, max/warning_water_level, …}]
        route("manage/immContr/findWaterMeasSectionCurce", q -> {
            JsonObject d = section(q);
            return okOne(pick(d, "dev_bh", "dev_name", "bud_bh", "cal_type", "fitting_index", "fitting_coefficient", "a", "b", "c",
                    "max_water_level", "warning_water_level"));
        });

        // multipart "files" (optional) + JSON {dev_bh, level, flow}
        route("manage/immContr/addWaterMeasSectionCollectDatas", q -> {
            JsonObject d = section(q);
            if (!q.has("level")) {
                return missing("level");
            }
            // a depth over max_water_level is kept: the screen has the user confirm it before sending
            double level = q.d("level");
            JsonObject r = new JsonObject();
            r.addProperty("dev_bh", str(d, "dev_bh"));
            r.addProperty("time", now().substring(0, 16));
            r.addProperty("water_level", level);
            r.addProperty("flow", q.d("flow"));
            double warn = dbl(d, "warning_water_level", 0);
            r.addProperty("is_alarm", warn > 0 && level >= warn ? 1 : 0);
            if (!q.files.isEmpty()) {
                r.addProperty("image_1", store(q.files.get(0)));
            }
            r.addProperty("user_bh", num(q.user, "user_bh", 0));
            insert("levels", r);
            d.addProperty("water_level", level);
            d.addProperty("instantaneous_flow", q.d("flow"));
            return ok("提交成功");
        });

        // WaterMeasSectionRecordActivity: {dev_bh, find_time (a day; readings before it), size}
        route("manage/immContr/findWaterMeasSectionDatas", q -> {
            JsonObject d = checked(q, "14");
            String before = q.s("find_time");
            int size = q.i("size") <= 0 ? Integer.MAX_VALUE : q.i("size");
            Map<String, JsonObject> hours = new LinkedHashMap<>();
            int n = 0;
            String lastDay = null;
            for (JsonObject r : newestFirst(where("levels", "dev_bh", str(d, "dev_bh")), "time")) {
                String t = str(r, "time");
                String day = t.substring(0, 10);
                if (before != null && day.compareTo(before) >= 0) {
                    continue;
                }
                if (n >= size && !day.equals(lastDay)) {
                    break;
                }
                lastDay = day;
                String key = t.substring(0, 13);
                JsonObject h = hours.get(key);
                if (h == null) {
                    h = new JsonObject();
                    h.addProperty("time_y_m_d", day);
                    h.addProperty("time_y_m", day.substring(5));
                    h.addProperty("time_hour", t.substring(11, 13));
                    h.add("data", new JsonArray());
                    hours.put(key, h);
                }
                JsonObject x = pick(r, "is_alarm", "image_1");
                x.addProperty("time_h_m", t.substring(11, 16));
                x.addProperty("water_level", f(dbl(r, "water_level", 0), 2) + " m");
                x.addProperty("flow", f(dbl(r, "flow", 0), 3) + " m³/s");
                h.getAsJsonArray("data").add(x);
                n++;
            }
            JsonObject o = pick(d, "dev_bh", "dev_name", "bud_bh");
            JsonObject b = find("budrels", "bud_bh", str(d, "bud_bh"));
            double[] p = b == null ? null : InfoRoutes.position(b);
            o.addProperty("coor_x", p == null ? 0 : p[0]);
            o.addProperty("coor_y", p == null ? 0 : p[1]);
            o.add("hourDatas", array(new ArrayList<>(hours.values())));
            return okOne(o);
        });

        // {dev_bh} → [{bud_bh, water_level, inst_flow, cum_flow, is_on_line_memo, is_exist_dev, is_alarm}]
        route("manage/immContr/findWaterMeasSectionRealData", q -> {
            JsonObject d = checked(q, "14");
            JsonObject o = pick(d, "dev_bh", "dev_name", "bud_bh", "max_water_level", "warning_water_level");
            o.addProperty("water_level", f(dbl(d, "water_level", 0), 2) + " m");
            o.addProperty("inst_flow", f(dbl(d, "instantaneous_flow", 0), 3) + " m³/s");
            o.addProperty("cum_flow", f(dbl(d, "cum_flow", 0), 1) + " m³");
            boolean online = num(d, "on_line_state", 0) == 1;
            if (!online) {
                o.addProperty("is_on_line_memo", "设备不在线，数据可能不是最新");
            }
            o.addProperty("is_exist_dev", num(d, "is_exist_dev", 1));
            double warn = dbl(d, "warning_water_level", 0);
            o.addProperty("is_alarm", warn > 0 && dbl(d, "water_level", 0) >= warn ? 1 : 0);
            o.addProperty("is_config_param", isEmpty(d.get("cal_type")) ? 0 : 1);
            return okOne(o);
        });

        // WaterMeasSectionConfigActivity: {bud_bh} → [{bud_bh, bud_name, dev_brand, sensor_uid, signal_type, …}]; 2 = none
        route("manage/equConfigManage/findWaterMeasSectionConfigData", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(2, "信息不存在");
            }
            JsonObject d = dev(str(b, "dev_bh"));
            JsonObject o = d == null || !d.has("config") ? new JsonObject() : copy(d.getAsJsonObject("config"));
            o.addProperty("bud_bh", str(b, "bud_bh"));
            o.addProperty("bud_name", str(b, "bud_name"));
            if (!o.has("dev_brand")) {
                o.addProperty("dev_brand", "1");
            }
            if (d != null) {
                o.addProperty("warning_water_level", str(d, "warning_water_level"));
                o.addProperty("max_water_level", str(d, "max_water_level"));
            }
            return okOne(o);
        });

        // the same fields → configures (creating if need be) the water-level device on the point; 12 = refused
        route("manage/equConfigManage/addWaterMeasSectionConfigRela", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(2, "信息不存在");
            }
            if (!q.has("sensor_uid")) {
                return res(12, "请填写传感器编号");
            }
            for (JsonObject other : where("equs", "dev_type", "14")) {
                JsonObject c = other.getAsJsonObject("config");
                if (c != null && same(str(c, "sensor_uid"), q.s("sensor_uid")) && !same(str(other, "bud_bh"), str(b, "bud_bh"))
                        && num(c, "sensor_is_public", 0) == 0) {
                    return res(12, "传感器" + q.s("sensor_uid") + "已被" + str(other, "dev_name") + "使用");
                }
            }
            JsonObject d = dev(str(b, "dev_bh"));
            if (d == null) {
                d = new JsonObject();
                d.addProperty("dev_bh", EquRoutes.newDevBh());
                d.addProperty("dev_name", str(b, "bud_name"));
                d.addProperty("dev_type", "14");
                d.addProperty("dep_bh", str(b, "dep_bh"));
                d.addProperty("bud_bh", str(b, "bud_bh"));
                d.addProperty("on_line_state", 1);
                d.addProperty("water_level", 0);
                insert("equs", d);
                b.addProperty("dev_bh", str(d, "dev_bh"));
                EquRoutes.setRela(q.user, str(d, "dev_bh"), "1");
            }
            JsonObject c = copy(q.body);
            c.remove("bud_name");
            d.add("config", c);
            for (String k : new String[]{"warning_water_level", "max_water_level"}) {
                if (q.has(k)) {
                    d.addProperty(k, q.d(k));
                }
            }
            return ok("保存成功");
        });
    }
}
