/*
 * Stand-in for the waterService gate routes: details, remote control, manual collection with photos, history,
 * photo lists, plans and calendar, gate configuration; part of StubServer.
 *
 * A gate is an equs row of dev_type "12": {…, is_exist_equ 0|1, open_close_hight (full opening, m),
 *   hight_range (tolerance, %), instantaneous_flow, up_water_level, low_water_level (or the water-level devices
 *   up_water_level_dev_bh / low_water_level_dev_bh), warning_water_level, max_water_level (thresholds of the gate's
 *   own levels), battery_voltage, battery_current,
 *   cumulative_power_consumption, tips, cameras[{camera_uid, camera_name, camera_login_name, camera_login_pass}],
 *   gates[{gate_bh, gate_no, gate_sn, gate_state, gate_open_hight, gate_open_degree, open_close_hight}]}
 * readings: {dev_bh, collect_time, up_water_level, low_water_level, open_hight, inst_flow} (history)
 * gateImages: {upload_bh, dev_bh, data_type 1 before-gate | 2 after-gate | 3 opening, value, full_name, user_name,
 *   image_addre, photo_date, photo_time, photo_at}
 * plans: {plan_bh, dev_bh, plan_time "yyyy-MM-dd HH:mm", plan_hight, plan_degree, plan_flow,
 *   plan_state "0" waiting acceptance | "1" to run | "2" running | "3" done | "4" refused, plan_type "1" added by a user | "2" recommended}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.EquRoutes.checked;
import static stubserver.EquRoutes.dev;
import static stubserver.EquRoutes.f;
import static stubserver.StubServer.*;

class GateRoutes {

    static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The checked device of the request, which must be a gate. */
    static JsonObject gate(Req q) throws EquRoutes.Answer {
        JsonObject d = checked(q);
        if (!"12".equals(str(d, "dev_type"))) {
            throw new EquRoutes.Answer(res(0, "该设备不是闸门"));
        }
        return d;
    }

    static JsonObject firstHole(JsonObject gate) {
        List<JsonObject> holes = objs(arr(gate, "gates"));
        return holes.isEmpty() ? null : holes.get(0);
    }

    /** The gate holding a hole. */
    static JsonObject gateOfHole(String gate_bh) {
        for (JsonObject d : where("equs", "dev_type", "12")) {
            for (JsonObject h : objs(arr(d, "gates"))) {
                if (same(str(h, "gate_bh"), gate_bh)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** A water level: the linked water-level device's, else the gate's own (manually collected) value. */
    static double level(JsonObject gate, String which) {
        JsonObject sensor = dev(str(gate, which + "_dev_bh"));
        return sensor != null ? dbl(sensor, "water_level", 0) : dbl(gate, which, 0);
    }

    /** 0 normal, 1 at the warning level, 2 at the top level: the linked device's thresholds, else the gate's own. */
    static int warning(JsonObject gate, String which) {
        JsonObject sensor = dev(str(gate, which + "_dev_bh"));
        JsonObject limits = sensor != null ? sensor : gate;
        double l = level(gate, which);
        double max = dbl(limits, "max_water_level", 0);
        double warn = dbl(limits, "warning_water_level", 0);
        return max > 0 && l >= max ? 2 : warn > 0 && l >= warn ? 1 : 0;
    }

    static JsonArray holes(JsonObject gate) {
        JsonArray a = new JsonArray();
        for (JsonObject h : objs(arr(gate, "gates"))) {
            JsonObject o = pick(h, "gate_bh", "gate_no", "gate_state");
            o.addProperty("gate_open_hight", f(dbl(h, "gate_open_hight", 0), 3));
            o.addProperty("gate_open_degree", f(dbl(h, "gate_open_degree", 0), 1));
            o.addProperty("open_close_hight", dbl(h, "open_close_hight", dbl(gate, "open_close_hight", 0)));
            a.add(o);
        }
        return a;
    }

    /** The fields GateDetailGetBean and GateControlDetailGetBean share. */
    static JsonObject detail(JsonObject gate) {
        runDuePlans();
        JsonObject o = pick(gate, "dev_bh", "dev_name", "bud_bh", "on_line_state", "on_line_state_memo", "is_exist_equ",
                "open_close_hight", "tips");
        o.addProperty("up_water_level", f(level(gate, "up_water_level"), 2) + " m");
        o.addProperty("low_water_level", f(level(gate, "low_water_level"), 2) + " m");
        o.addProperty("up_water_level_warning", warning(gate, "up_water_level"));
        o.addProperty("low_water_level_warning", warning(gate, "low_water_level"));
        o.addProperty("instantaneous_flow", f(dbl(gate, "instantaneous_flow", 0), 3) + " m³/s");
        boolean open = false;
        for (JsonObject h : objs(arr(gate, "gates"))) {
            open |= dbl(h, "gate_open_hight", 0) > 0;
        }
        o.addProperty("is_open_gate", open ? 11 : 0);
        o.add("gates", holes(gate));
        return o;
    }

    static void addReading(JsonObject gate) {
        JsonObject h = firstHole(gate);
        JsonObject r = new JsonObject();
        r.addProperty("dev_bh", str(gate, "dev_bh"));
        r.addProperty("collect_time", now());
        r.addProperty("up_water_level", level(gate, "up_water_level"));
        r.addProperty("low_water_level", level(gate, "low_water_level"));
        r.addProperty("open_hight", h == null ? 0 : dbl(h, "gate_open_hight", 0));
        r.addProperty("inst_flow", dbl(gate, "instantaneous_flow", 0));
        insert("readings", r);
    }

    /** Moves holes to an opening (all holes, or the one named). */
    static void setOpening(JsonObject gate, String gate_bh, double hight, double degree) {
        for (JsonObject h : objs(arr(gate, "gates"))) {
            if (gate_bh == null || same(str(h, "gate_bh"), gate_bh)) {
                h.addProperty("gate_open_hight", hight);
                h.addProperty("gate_open_degree", degree);
                h.addProperty("gate_state", hight > 0 ? "1" : "0");
            }
        }
        // the flow follows the opening (a simple orifice rule with the gate's coefficient)
        double total = 0;
        for (JsonObject h : objs(arr(gate, "gates"))) {
            total += dbl(h, "gate_open_hight", 0);
        }
        double head = Math.max(0, level(gate, "up_water_level") - level(gate, "low_water_level"));
        gate.addProperty("instantaneous_flow", Math.round(dbl(gate, "flow_seed", 0.6) * total * Math.sqrt(2 * 9.81 * head) * 1000) / 1000.0);
        addReading(gate);
    }

    /* ---------------------------------------------------------------- plans */

    static Date parseTime(String s) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d H:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return null;
    }

    static String fmt(Date d, String p) {
        return new SimpleDateFormat(p).format(d);
    }

    /** Plans whose time has come are carried out: the gate moves to the planned opening. */
    static void runDuePlans() {
        Date now = new Date();
        for (JsonObject p : rows("plans")) {
            Date t = parseTime(str(p, "plan_time"));
            if ("1".equals(str(p, "plan_state")) && t != null && !t.after(now)) {
                JsonObject gate = dev(str(p, "dev_bh"));
                if (gate != null) {
                    setOpening(gate, null, dbl(p, "plan_hight", 0), dbl(p, "plan_degree", 0));
                }
                p.addProperty("plan_state", "3");
            }
        }
    }

    static JsonObject nextPlan(String dev_bh) {
        JsonObject best = null;
        for (JsonObject p : where("plans", "dev_bh", dev_bh)) {
            if ("1".equals(str(p, "plan_state")) && (best == null || str(p, "plan_time").compareTo(str(best, "plan_time")) < 0)) {
                best = p;
            }
        }
        return best;
    }

    static JsonObject planRow(JsonObject p) {
        JsonObject o = pick(p, "plan_bh", "plan_state", "plan_type");
        Date t = parseTime(str(p, "plan_time"));
        o.addProperty("plan_time_h_m", t == null ? "" : fmt(t, "HH:mm"));
        o.addProperty("plan_hight", f(dbl(p, "plan_hight", 0), 3) + "m");
        o.addProperty("plan_degree", f(dbl(p, "plan_degree", 0), 1) + "%");
        o.addProperty("plan_flow", str(p, "plan_flow"));
        return o;
    }

    static void register() {
        // GateDetailActivity: {dev_bh} → GateDetailGetBean [{… gates, cameras, plan_time, plan_hight}]
        route("manage/immContr/findEquDetail", q -> {
            JsonObject gate = gate(q);
            JsonObject o = detail(gate);
            // the detail page shows the hole openings as they come (its pager strips "%" to draw the bar)
            for (JsonObject h : objs(o.getAsJsonArray("gates"))) {
                h.addProperty("gate_open_hight", str(h, "gate_open_hight") + " m");
                h.addProperty("gate_open_degree", str(h, "gate_open_degree") + " %");
            }
            o.add("cameras", arr(gate, "cameras").deepCopy());
            JsonObject next = nextPlan(str(gate, "dev_bh"));
            if (next != null) {
                o.addProperty("plan_time", str(next, "plan_time"));
                o.addProperty("plan_hight", f(dbl(next, "plan_hight", 0), 3) + " m");
            }
            return okOne(o);
        });

        // GateControlActivity / NoEqumentGateControlActivity: {dev_bh} → GateControlDetailGetBean
        route("manage/immContr/gateContr/findEquDetail", q -> {
            JsonObject gate = gate(q);
            JsonObject o = detail(gate);
            o.addProperty("battery_voltage", f(dbl(gate, "battery_voltage", 0), 1) + " V");
            o.addProperty("battery_current", f(dbl(gate, "battery_current", 0), 2) + " A");
            o.addProperty("cumulative_power_consumption", f(dbl(gate, "cumulative_power_consumption", 0), 1) + " kW·h");
            o.addProperty("hight_range", dbl(gate, "hight_range", 1));
            JsonObject h = firstHole(gate);
            o.addProperty("open_hight", h == null ? 0 : dbl(h, "gate_open_hight", 0));
            o.addProperty("open_degree", h == null ? 0 : dbl(h, "gate_open_degree", 0));
            for (String side : new String[]{"up_water_level", "low_water_level"}) {
                JsonObject sensor = dev(str(gate, side + "_dev_bh"));
                if (sensor != null) {
                    o.addProperty(side + "_dev_bh", str(sensor, "dev_bh"));
                    o.addProperty(side + "_dev_name", str(sensor, "dev_name"));
                }
            }
            List<JsonObject> cams = objs(arr(gate, "cameras"));
            if (!cams.isEmpty()) {
                o.add("camera_uid", cams.get(0).get("camera_uid"));
                o.add("camera_name", cams.get(0).get("camera_name"));
                o.add("camera_login_name", cams.get(0).get("camera_login_name"));
                o.add("camera_login_pass", cams.get(0).get("camera_login_pass"));
            }
            return okOne(o);
        });

        // GateControlPostBean{dev_bh (not always sent), gate_bh, open_hight, open_degree, operation_type 1 one hole | 2 all}
        route("manage/immContr/gateContr/openClose", q -> {
            JsonObject gate = q.has("dev_bh") ? dev(q.s("dev_bh")) : gateOfHole(q.s("gate_bh"));
            JsonObject err = EquRoutes.check(q, gate);
            if (err != null) {
                return err;
            }
            if (!UserRoutes.isAdmin(q.user)) {
                return res(0, "暂无控制权限");
            }
            if (num(gate, "is_exist_equ", 0) != 1) {
                return res(0, "当前闸门暂未安装智能闸孔设备");
            }
            if (num(gate, "on_line_state", 0) != 1) {
                return res(0, "设备不在线，无法控制");
            }
            int type = q.i("operation_type");
            String hole = type == 2 ? null : q.s("gate_bh");
            if (type != 2 && gateOfHole(hole) != gate) {
                return res(-1, "闸孔不存在");
            }
            double hight = q.d("open_hight");
            double max = dbl(gate, "open_close_hight", 0);
            if (hight < 0 || (max > 0 && hight > max + 1e-9)) {
                return res(0, "开高超出范围(0~" + max + "m)");
            }
            double degree = q.has("open_degree") ? q.d("open_degree") : (max > 0 ? hight * 100 / max : 0);
            setOpening(gate, hole, hight, degree);
            return ok("指令已下发");
        });

        // {dev_bh, gate_bh, operation_type} → [{open_hight, open_degree, hight_range}]
        route("manage/immContr/refreshGateOpening", q -> {
            JsonObject gate = q.has("dev_bh") ? dev(q.s("dev_bh")) : gateOfHole(q.s("gate_bh"));
            JsonObject err = EquRoutes.check(q, gate);
            if (err != null) {
                return err;
            }
            JsonObject h = null;
            for (JsonObject x : objs(arr(gate, "gates"))) {
                if (h == null || same(str(x, "gate_bh"), q.s("gate_bh"))) {
                    h = x;
                }
            }
            if (h == null) {
                return res(-1, "闸孔不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("dev_bh", str(gate, "dev_bh"));
            o.addProperty("open_hight", dbl(h, "gate_open_hight", 0));
            o.addProperty("open_degree", dbl(h, "gate_open_degree", 0));
            o.addProperty("hight_range", dbl(gate, "hight_range", 1));
            return okOne(o);
        });

        // NoEqumentGateControlActivity: multipart "files" + JSON TakePhotoPostBean{dev_bh, data_type 1 before |
        // 2 after | 3 opening | 4 flow, befer_gate_hight, after_gate_hight, gate_hight, instantaneous_flow, coor_x, coor_y}
        route("manage/immContr/gateContr/imageUpload", q -> {
            JsonObject gate = gate(q);
            int type = q.i("data_type");
            if (type < 1 || type > 4) {
                return res(-1, "参数错误：data_type");
            }
            if (type != 4 && q.files.isEmpty()) {
                return res(2, "请上传采集照片");
            }
            String[] fields = {null, "befer_gate_hight", "after_gate_hight", "gate_hight", "instantaneous_flow"};
            if (!q.has(fields[type]) || q.d(fields[type]) < 0) {
                return missing(fields[type]);
            }
            double v = q.d(fields[type]);
            String value;
            switch (type) {
                case 1:
                    gate.addProperty("up_water_level", v);
                    value = v + " m";
                    break;
                case 2:
                    gate.addProperty("low_water_level", v);
                    value = v + " m";
                    break;
                case 3: {
                    double max = dbl(gate, "open_close_hight", 0);
                    if (max > 0 && v > max) {
                        return res(0, "开高超出闸门最大开高" + max + "m");
                    }
                    // a gate with smart equipment reports its own opening: the photo only records the reading
                    if (num(gate, "is_exist_equ", 0) != 1) {
                        for (JsonObject h : objs(arr(gate, "gates"))) {
                            h.addProperty("gate_open_hight", v);
                            h.addProperty("gate_open_degree", max > 0 ? Math.round(v * 1000 / max) / 10.0 : 0);
                        }
                    }
                    value = v + " m";
                    break;
                }
                default:
                    gate.addProperty("instantaneous_flow", v);
                    value = v + " m³/s";
                    break;
            }
            addReading(gate);
            Date now = new Date();
            long upload = nextId("gateImages", "upload_bh");
            for (Part p : q.files) {
                JsonObject img = new JsonObject();
                img.addProperty("upload_bh", upload);
                img.addProperty("dev_bh", str(gate, "dev_bh"));
                img.addProperty("data_type", type);
                img.addProperty("value", value);
                img.addProperty("full_name", str(q.user, "full_name"));
                img.addProperty("user_name", str(q.user, "user_name"));
                img.addProperty("image_addre", store(p));
                img.addProperty("photo_date", fmt(now, "yyyy-MM-dd"));
                img.addProperty("photo_time", fmt(now, "HH:mm"));
                img.addProperty("photo_at", fmt(now, "yyyy-MM-dd HH:mm:ss"));
                insert("gateImages", img);
            }
            return ok("上传成功");
        });

        // {dev_bh, day_water_data, day_water_time "yyyy-MM-dd"}
        route("manage/immContr/addGateDayWaterData", q -> {
            JsonObject gate = gate(q);
            if (!q.has("day_water_data")) {
                return missing("day_water_data");
            }
            try {
                Double.parseDouble(q.s("day_water_data"));
            } catch (NumberFormatException e) {
                return res(-1, "日水量格式错误");
            }
            Date day = parseTime(q.s("day_water_time"));
            if (day == null) {
                return res(-1, "请选择日期");
            }
            if (day.after(new Date())) {
                return res(0, "日期不能晚于今天");
            }
            String d = fmt(day, "yyyy-MM-dd");
            for (JsonObject r : where("dayWater", "dev_bh", str(gate, "dev_bh"))) {
                if (d.equals(str(r, "day"))) {
                    remove("dayWater", r);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("dev_bh", str(gate, "dev_bh"));
            r.addProperty("day", d);
            r.addProperty("day_water_data", q.s("day_water_data"));
            r.addProperty("user_bh", num(q.user, "user_bh", 0));
            insert("dayWater", r);
            return ok("保存成功");
        });

        // Gate*PhotoListFragment: PhotoListPostBean{dev_bh, data_type 0 all | 1 闸前 | 2 闸高 | 3 闸后 (the list tabs;
        // uploads are 1 before | 2 after | 3 opening), find_time (tomorrow), time_type -1, page, size}
        // → [{dev_bh, dev_name, all_images[{photo_time (day), befer_gate_images | gate_hight_images | after_gate_images
        // [{value, full_name, user_name, image_addre, photo_time}]}]}], one entry per upload, newest first
        route("manage/immContr/gateContr/findImages", q -> {
            JsonObject gate = gate(q);
            int[] uploadType = {0, 1, 3, 2};
            int type = q.i("data_type");
            if (type < 0 || type > 3) {
                return missing("data_type");
            }
            String before = q.s("find_time");
            Map<Long, JsonObject> groups = new LinkedHashMap<>();
            String[] lists = {null, "befer_gate_images", "after_gate_images", "gate_hight_images"};
            for (JsonObject img : newestFirst(where("gateImages", "dev_bh", str(gate, "dev_bh")), "photo_at")) {
                int t = num(img, "data_type", 0);
                if ((type != 0 && t != uploadType[type]) || t < 1 || t > 3) {
                    continue;
                }
                String day = str(img, "photo_date");
                if (before != null && day.compareTo(before) >= 0) {
                    continue;
                }
                JsonObject g = groups.get(num(img, "upload_bh", 0) * 10L + t);
                if (g == null) {
                    g = new JsonObject();
                    g.addProperty("photo_time", day);
                    for (int i = 1; i <= 3; i++) {
                        g.add(lists[i], new JsonArray());
                    }
                    groups.put(num(img, "upload_bh", 0) * 10L + t, g);
                }
                g.getAsJsonArray(lists[t]).add(pick(img, "value", "full_name", "user_name", "image_addre", "photo_time"));
            }
            JsonObject o = pick(gate, "dev_bh", "dev_name");
            o.add("all_images", array(page(new ArrayList<>(groups.values()), q.i("page"), q.i("size"))));
            return okOne(o);
        });

        // GateHistoryActivity: {dev_bh, data_type 0 readings | 1 hourly | 2 daily | 3 monthly means, find_time,
        // time_type -1 (before find_time), page, size}: find_time is the cursor (tomorrow, then the last row's
        // collect_time), so each answer is the first size rows before it (page only counts along)
        route("manage/immContr/findEquHistoryDatas", q -> {
            JsonObject gate = gate(q);
            int type = q.i("data_type");
            int keyLen = type == 1 ? 13 : type == 2 ? 10 : type == 3 ? 7 : 19;
            String keyEnd = type == 1 ? ":00" : "";
            String before = q.s("find_time");
            Map<String, double[]> groups = new LinkedHashMap<>();
            for (JsonObject r : newestFirst(where("readings", "dev_bh", str(gate, "dev_bh")), "collect_time")) {
                String t = str(r, "collect_time");
                if (before != null && t.compareTo(before) >= 0) {
                    continue;
                }
                String key = (t.length() >= keyLen ? t.substring(0, keyLen) : t) + keyEnd;
                double[] s = groups.get(key);
                if (s == null) {
                    groups.put(key, s = new double[5]);
                }
                s[0] += dbl(r, "up_water_level", 0);
                s[1] += dbl(r, "low_water_level", 0);
                s[2] += dbl(r, "open_hight", 0);
                s[3] += dbl(r, "inst_flow", 0);
                s[4]++;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : groups.entrySet()) {
                double[] s = e.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("collect_time", e.getKey());
                o.addProperty("up_water_level", round(s[0] / s[4]));
                o.addProperty("low_water_level", round(s[1] / s[4]));
                o.addProperty("open_hight", round(s[2] / s[4]));
                o.addProperty("inst_flow", round(s[3] / s[4]));
                o.addProperty("diff_water_level", round((s[0] - s[1]) / s[4]));
                rows.add(o);
            }
            JsonObject o = pick(gate, "dev_bh", "dev_name");
            o.add("datas", array(page(rows, 1, q.i("size"))));
            return okOne(o);
        });

        /* ---------------------------------------------------------------- plans */

        // PlantListActivity: {dev_bh, find_time "yyyy-MM-dd", size (days), time_type 1 from | -1 before}
        route("manage/planContr/findEquPlans", q -> {
            JsonObject gate = gate(q);
            runDuePlans();
            // after deleting a plan the list asks again without a find_time: from today
            Date from = q.has("find_time") ? parseTime(q.s("find_time")) : new Date();
            if (from == null) {
                return res(-1, "参数错误：find_time");
            }
            String start = fmt(from, "yyyy-MM-dd");
            boolean back = q.i("time_type") < 0;
            Map<String, List<JsonObject>> days = new java.util.TreeMap<>();
            for (JsonObject p : where("plans", "dev_bh", str(gate, "dev_bh"))) {
                String day = String.valueOf(str(p, "plan_time")).substring(0, 10);
                if (back ? day.compareTo(start) < 0 : day.compareTo(start) >= 0) {
                    days.computeIfAbsent(day, k -> new ArrayList<>()).add(p);
                }
            }
            List<String> keys = new ArrayList<>(days.keySet());
            int size = q.i("size") <= 0 ? keys.size() : q.i("size");
            keys = back ? keys.subList(Math.max(0, keys.size() - size), keys.size()) : keys.subList(0, Math.min(size, keys.size()));
            JsonArray all = new JsonArray();
            Calendar c = Calendar.getInstance();
            for (String day : keys) {
                List<JsonObject> ps = days.get(day);
                Collections.sort(ps, (a, b) -> str(a, "plan_time").compareTo(str(b, "plan_time")));
                JsonObject d = new JsonObject();
                c.setTime(parseTime(day));
                d.addProperty("plan_time_week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                d.addProperty("plan_time_y_m_d", day);
                d.addProperty("plan_time_m_d", day.substring(5));
                JsonArray pl = new JsonArray();
                for (JsonObject p : ps) {
                    pl.add(planRow(p));
                }
                d.add("plans", pl);
                all.add(d);
            }
            JsonObject o = pick(gate, "dev_bh", "dev_name", "open_close_hight");
            o.add("allDayPlans", all);
            return okOne(o);
        });

        // CalendarActivity: {dev_bh, find_time "yyyy-MM", size (months), time_type 1 | -1}
        route("manage/planContr/findEquPlans/monthlyCalendar", q -> {
            JsonObject gate = gate(q);
            Date month = null;
            try {
                month = new SimpleDateFormat("yyyy-MM").parse(q.s("find_time"));
            } catch (Exception ignored) {
            }
            if (month == null) {
                return res(-1, "参数错误：find_time");
            }
            int size = Math.max(1, q.i("size"));
            Calendar c = Calendar.getInstance();
            c.setTime(month);
            if (q.i("time_type") < 0) {
                c.add(Calendar.MONTH, -(size - 1));
            }
            JsonArray months = new JsonArray();
            for (int i = 0; i < size; i++) {
                String ym = fmt(c.getTime(), "yyyy-MM");
                java.util.TreeSet<Integer> ds = new java.util.TreeSet<>();
                for (JsonObject p : where("plans", "dev_bh", str(gate, "dev_bh"))) {
                    String t = str(p, "plan_time");
                    if (t != null && t.startsWith(ym)) {
                        ds.add(Integer.parseInt(t.substring(8, 10)));
                    }
                }
                JsonObject m = new JsonObject();
                m.addProperty("time_y_m", ym);
                JsonArray da = new JsonArray();
                for (int d : ds) {
                    JsonObject x = new JsonObject();
                    x.addProperty("day", d);
                    da.add(x);
                }
                m.add("days", da);
                months.add(m);
                c.add(Calendar.MONTH, 1);
            }
            JsonObject o = new JsonObject();
            o.add("monthly_calendars", months);
            return okOne(o);
        });

        // {plan_bh}
        route("manage/planContr/findEquPlans/deletePlan", q -> {
            JsonObject p = find("plans", "plan_bh", q.i("plan_bh"));
            if (p == null) {
                return res(0, "计划不存在");
            }
            JsonObject err = EquRoutes.check(q, dev(str(p, "dev_bh")));
            if (err != null) {
                return err;
            }
            if ("2".equals(str(p, "plan_state")) || "3".equals(str(p, "plan_state"))) {
                return res(0, "计划已执行，不能删除");
            }
            remove("plans", p);
            return ok("删除成功");
        });

        // {plan_bh, handle_state 1 refuse | 2 accept} on a recommended plan waiting for acceptance
        route("manage/planContr/findEquPlans/planHandle", q -> {
            JsonObject p = find("plans", "plan_bh", q.i("plan_bh"));
            if (p == null) {
                return res(0, "计划不存在");
            }
            JsonObject err = EquRoutes.check(q, dev(str(p, "dev_bh")));
            if (err != null) {
                return err;
            }
            if (!"0".equals(str(p, "plan_state"))) {
                return res(0, "该计划已处理");
            }
            int h = q.i("handle_state");
            if (h != 1 && h != 2) {
                return missing("handle_state");
            }
            p.addProperty("plan_state", h == 2 ? "1" : "4");
            return ok(h == 2 ? "已接收计划" : "已拒绝计划");
        });

        // AddPlantActivity: {dev_bh} → [{open_close_hight}]
        route("manage/planContr/addPlan/findOpenCloseHight", q -> {
            JsonObject gate = gate(q);
            JsonObject o = pick(gate, "dev_bh", "open_close_hight");
            return okOne(o);
        });

        // {dev_bh, plan_time "yyyy-M-d H:mm", plan_hight, plan_degree, plan_flow}
        route("manage/planContr/addPlan", q -> {
            JsonObject gate = gate(q);
            if (!UserRoutes.isAdmin(q.user)) {
                return res(0, "暂无权限添加计划");
            }
            Date t = parseTime(q.s("plan_time"));
            if (t == null) {
                return res(-1, "请选择计划时间");
            }
            if (t.before(new Date(System.currentTimeMillis() - 60000))) {
                return res(0, "计划时间不能早于当前时间");
            }
            double hight = q.d("plan_hight");
            double max = dbl(gate, "open_close_hight", 0);
            if (hight < 0 || (max > 0 && hight > max + 1e-9)) {
                return res(0, "开高超出范围(0~" + max + "m)");
            }
            String when = fmt(t, "yyyy-MM-dd HH:mm");
            for (JsonObject p : where("plans", "dev_bh", str(gate, "dev_bh"))) {
                if (when.equals(str(p, "plan_time")) && !"4".equals(str(p, "plan_state"))) {
                    return res(0, "该时间已有计划");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("plan_bh", nextId("plans", "plan_bh"));
            p.addProperty("dev_bh", str(gate, "dev_bh"));
            p.addProperty("plan_time", when);
            p.addProperty("plan_hight", hight);
            p.addProperty("plan_degree", q.d("plan_degree"));
            p.addProperty("plan_flow", q.d("plan_flow"));
            p.addProperty("plan_state", "1");
            p.addProperty("plan_type", "1");
            p.addProperty("user_bh", num(q.user, "user_bh", 0));
            insert("plans", p);
            return ok("计划添加成功");
        });

        /* ---------------------------------------------------------------- configuration */

        // GateDeployActivity: {bud_bh} (a gate on the map) → [{bud_bh, bud_name, gate_number, is_measurement_water,
        // befer/after_sensor_uid(+_name), cam_uids, budrels (water-level points nearby), gates[{gate_bh, gate_sn, …}]}]
        route("manage/equConfigManage/findGateNumber", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(0, "闸门不存在");
            }
            JsonObject gate = dev(str(b, "dev_bh"));
            JsonObject o = pick(b, "bud_bh", "bud_name");
            int n = Math.max(1, num(b, "gate_number", gate == null ? 1 : arr(gate, "gates").size()));
            o.addProperty("gate_number", n);
            // a gate collected as measuring water (is_meas_water, saveGate) or already linked to a water-level point
            o.addProperty("is_measurement_water", num(b, "is_meas_water", 0) == 1
                    || gate != null && !isEmpty(gate.get("up_water_level_dev_bh")) ? 1 : 0);
            if (gate != null) {
                for (String[] side : new String[][]{{"up_water_level_dev_bh", "befer_sensor_uid"}, {"low_water_level_dev_bh", "after_sensor_uid"}}) {
                    JsonObject s = dev(str(gate, side[0]));
                    if (s != null) {
                        o.addProperty(side[1], str(s, "bud_bh"));
                        o.addProperty(side[1] + "_name", str(s, "dev_name"));
                    }
                }
                JsonArray cams = new JsonArray();
                for (JsonObject c : objs(arr(gate, "cameras"))) {
                    cams.add(str(c, "camera_uid"));
                }
                o.add("cam_uids", cams);
            }
            JsonArray gs = new JsonArray();
            List<JsonObject> holes = gate == null ? new ArrayList<>() : objs(arr(gate, "gates"));
            for (int i = 0; i < n; i++) {
                JsonObject g = pick(b, "bud_bh", "bud_name", "gate_type");
                g.addProperty("dev_bh", gate == null ? "0" : str(gate, "dev_bh"));
                g.addProperty("gate_bh", i + 1);
                if (i < holes.size()) {
                    g.addProperty("gate_sn", str(holes.get(i), "gate_sn"));
                }
                gs.add(g);
            }
            o.add("gates", gs);
            // the sections nearest the gate first, with their distance in metres (as the quick photo's budrels)
            double[] at = InfoRoutes.position(b);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject x : InfoRoutes.budrelsOf(q.user)) {
                double[] p = InfoRoutes.position(x);
                if (("10".equals(str(x, "bud_type")) || "12".equals(str(x, "bud_type"))) && at != null && p != null) {
                    JsonObject v = pick(x, "bud_bh", "bud_name");
                    v.addProperty("bud_type", InfoRoutes.typeName(str(x, "bud_type")));
                    v.addProperty("distance", Math.round(EventRoutes.distance(at[0], at[1], p[0], p[1])));
                    near.add(v);
                }
            }
            Collections.sort(near, (x, y) -> Long.compare(x.get("distance").getAsLong(), y.get("distance").getAsLong()));
            o.add("budrels", array(near));
            return okOne(o);
        });

        // {bud_bh, gates[{gate_bh, gate_sn}], befer_sensor_uid, after_sensor_uid (bud_bh of water-level points), cam_uids}
        route("manage/equConfigManage/disWaterEquConfig", q -> {
            JsonObject b = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (b == null) {
                return res(0, "闸门不存在");
            }
            if (!UserRoutes.isAdmin(q.user)) {
                return res(0, "暂无配置权限");
            }
            List<JsonObject> gs = q.body.has("gates") && q.body.get("gates").isJsonArray() ? objs(q.body.getAsJsonArray("gates")) : new ArrayList<>();
            if (gs.isEmpty()) {
                return missing("gates");
            }
            for (JsonObject g : gs) {
                if (isEmpty(g.get("gate_sn"))) {
                    return res(0, num(g, "gate_bh", 0) + "号闸孔未配置设备编号");
                }
            }
            // a section is linked through its water-level device: one without a device can't be saved
            for (String side : new String[]{"befer_sensor_uid", "after_sensor_uid"}) {
                JsonObject sb = find("budrels", "bud_bh", q.s(side));
                if (q.has(side) && (sb == null || dev(str(sb, "dev_bh")) == null)) {
                    return res(0, (sb == null ? "量水断面" : str(sb, "bud_name")) + "未安装水位设备，无法关联");
                }
            }
            JsonObject gate = dev(str(b, "dev_bh"));
            if (gate == null) {
                gate = new JsonObject();
                gate.addProperty("dev_bh", EquRoutes.newDevBh());
                gate.addProperty("dev_name", str(b, "bud_name"));
                gate.addProperty("dev_type", "12");
                gate.addProperty("dep_bh", str(b, "dep_bh"));
                gate.addProperty("bud_bh", str(b, "bud_bh"));
                gate.addProperty("on_line_state", 1);
                gate.addProperty("open_close_hight", dbl(b, "open_close_hight", 2.0));
                gate.addProperty("hight_range", 1.0);
                JsonObject group = find("budrels", "bud_bh", str(b, "gate_group_bh"));
                if (group != null && dev(str(group, "dev_bh")) != null) {
                    gate.addProperty("dev_bh_f", str(group, "dev_bh"));
                }
                insert("equs", gate);
                b.addProperty("dev_bh", str(gate, "dev_bh"));
            }
            gate.addProperty("is_exist_equ", 1);
            JsonArray holes = new JsonArray();
            for (JsonObject g : gs) {
                JsonObject h = new JsonObject();
                h.addProperty("gate_bh", str(gate, "dev_bh") + "-" + num(g, "gate_bh", 0));
                h.addProperty("gate_no", String.valueOf(num(g, "gate_bh", 0)));
                h.addProperty("gate_sn", str(g, "gate_sn"));
                h.addProperty("gate_state", "0");
                h.addProperty("gate_open_hight", 0);
                h.addProperty("gate_open_degree", 0);
                h.addProperty("open_close_hight", dbl(gate, "open_close_hight", 0));
                holes.add(h);
            }
            gate.add("gates", holes);
            for (String[] side : new String[][]{{"befer_sensor_uid", "up_water_level_dev_bh"}, {"after_sensor_uid", "low_water_level_dev_bh"}}) {
                JsonObject sb = find("budrels", "bud_bh", q.s(side[0]));
                if (sb != null && dev(str(sb, "dev_bh")) != null) {
                    gate.addProperty(side[1], str(sb, "dev_bh"));
                }
            }
            if (q.body.has("cam_uids") && q.body.get("cam_uids").isJsonArray()) {
                JsonArray cams = new JsonArray();
                for (String uid : strs(q.body.getAsJsonArray("cam_uids"))) {
                    JsonObject c = null;
                    for (JsonObject old : objs(arr(gate, "cameras"))) {
                        if (uid.equals(str(old, "camera_uid"))) {
                            c = old;
                        }
                    }
                    if (c == null) {
                        c = new JsonObject();
                        c.addProperty("camera_uid", uid);
                        c.addProperty("camera_name", str(gate, "dev_name") + "摄像头");
                        c.addProperty("camera_login_name", "admin");
                        c.addProperty("camera_login_pass", uid.length() > 6 ? uid.substring(uid.length() - 6) : uid);
                    }
                    cams.add(c);
                }
                gate.add("cameras", cams);
            }
            EquRoutes.setRela(q.user, str(gate, "dev_bh"), "1");
            return ok("配置成功");
        });

        // GateGroupDeployActivity: {bud_bh} (a gate group on the map) → [{gate_group_name, gate_group_bud_bh, gate_number, gates[]}]
        route("manage/equConfigManage/gateGroupConfig/getGates", q -> {
            if (!q.has("bud_bh")) {
                return res(-1, "参数错误");
            }
            JsonObject g = InfoRoutes.budrel(q, q.s("bud_bh"));
            if (g == null || !"13".equals(str(g, "bud_type"))) {
                return res(-1, "参数错误：闸群不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("gate_group_name", str(g, "bud_name"));
            o.addProperty("gate_group_bud_bh", str(g, "bud_bh"));
            JsonArray gates = new JsonArray();
            for (JsonObject b : where("budrels", "gate_group_bh", str(g, "bud_bh"))) {
                JsonObject x = pick(b, "bud_name", "bud_bh", "gate_type");
                x.addProperty("dev_bh", isEmpty(b.get("dev_bh")) ? "0" : str(b, "dev_bh"));
                gates.add(x);
            }
            o.addProperty("gate_number", gates.size());
            o.add("gates", gates);
            return okOne(o);
        });
    }

    static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

}
