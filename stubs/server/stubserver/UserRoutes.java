/*
 * Stand-in for the waterService routes about the user, organisations (deps), staff, regions and the
 * "about/help/feedback" pages; part of StubServer.
 *
 * users: {user_bh, user_name (phone), full_name, photo_path, dep_bh (null = none), dep_role (1 admin, 2 normal,
 *         3 负责人/owner), apply_dep_bh (a pending application to join an organisation)}
 * deps:  {dep_bh, dep_name, dep_addre, region_bh, pj_bh}
 * regions: {region_bh, region_name, region_level (1 province … 4 county), father_bh}
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class UserRoutes {

    static final String[] ROLE_NAMES = {"", "管理员", "普通用户", "负责人"};

    static JsonObject depOf(JsonObject user) {
        return find("deps", "dep_bh", str(user, "dep_bh"));
    }

    static int role(JsonObject user) {
        return depOf(user) == null ? 0 : num(user, "dep_role", 2);
    }

    static boolean isAdmin(JsonObject user) {
        int r = role(user);
        return r == 1 || r == 3;
    }

    static List<JsonObject> members(String dep_bh) {
        return where("users", "dep_bh", dep_bh);
    }

    /** The owner (负责人) of an organisation, or its first admin. */
    static JsonObject owner(String dep_bh) {
        JsonObject admin = null;
        for (JsonObject u : members(dep_bh)) {
            if (num(u, "dep_role", 2) == 3) {
                return u;
            }
            if (admin == null && num(u, "dep_role", 2) == 1) {
                admin = u;
            }
        }
        return admin;
    }

    /** The home list's dep_status: 0 no organisation, 1 member, 2 application waiting for approval. */
    static int depStatus(JsonObject user) {
        if (depOf(user) != null) {
            return 1;
        }
        return isEmpty(user.get("apply_dep_bh")) ? 0 : 2;
    }

    /** Is the region, or one of its parents, the wanted one? */
    static boolean inRegion(Object region_bh, int wanted) {
        String r = String.valueOf(region_bh);
        for (int guard = 0; guard < 10 && r != null; guard++) {
            if (r.equals(String.valueOf(wanted))) {
                return true;
            }
            JsonObject row = find("regions", "region_bh", r);
            r = row == null ? null : str(row, "father_bh");
        }
        return false;
    }

    static JsonObject userRow(JsonObject viewer, JsonObject u) {
        JsonObject o = pick(u, "user_bh", "full_name", "user_name");
        int r = num(u, "dep_role", 2);
        o.addProperty("role_type", ROLE_NAMES[r >= 1 && r <= 3 ? r : 2]);
        int me = role(viewer);
        int flag;
        if (same(str(u, "user_bh"), str(viewer, "user_bh"))) {
            flag = me == 3 ? 2 : 1;
        } else if (me == 3 || (me == 1 && r == 2)) {
            flag = 0;
        } else {
            flag = 3;
        }
        o.addProperty("role_flag", flag);
        return o;
    }

    static void register() {
        /* ---------------------------------------------------------------- me (PersonalCenterActivity) */

        // dep_status: "2" an application waits for approval, else "1" (with no dep_bh for a user without an
        // organisation: the app then opens the organisation search from the units row)
        route("manage/userManage/userInfo/findUserInfo", q -> {
            JsonObject u = q.user;
            JsonObject o = pick(u, "photo_path", "full_name", "user_name");
            JsonObject dep = depOf(u);
            JsonObject applied = find("deps", "dep_bh", str(u, "apply_dep_bh"));
            if (applied != null) {
                o.addProperty("dep_bh", str(applied, "dep_bh"));
                o.addProperty("dep_name", str(applied, "dep_name"));
                o.addProperty("dep_status", "2");
            } else {
                if (dep != null) {
                    o.addProperty("dep_bh", str(dep, "dep_bh"));
                    o.addProperty("dep_name", str(dep, "dep_name"));
                }
                o.addProperty("dep_status", "1");
            }
            if (dep != null) {
                o.addProperty("dep_role", String.valueOf(role(u)));
                o.addProperty("users_manage", members(str(dep, "dep_bh")).size() + "人");
            }
            return okOne(o);
        });

        route("manage/userManage/userInfo/modifyName", q -> {
            String name = q.s("full_name");
            if (name == null || name.trim().isEmpty()) {
                return res(0, "姓名不能为空");
            }
            q.user.addProperty("full_name", name.trim());
            return ok("修改成功");
        });

        // multipart: part "file" (the picture) + part "JSON"
        route("manage/userManage/userInfo/modifyPhoto", q -> {
            if (q.files.isEmpty()) {
                return res(0, "请选择头像图片");
            }
            Part p = q.files.get(0);
            if (p.data.length == 0) {
                return res(0, "图片无效，请重新选择");
            }
            q.user.addProperty("photo_path", store(p));
            return ok("头像修改成功");
        });

        route("manage/userManage/userInfo/modifyPhone/findIdentifyingCode", q -> {
            String phone = q.s("user_name");
            if (phone == null || phone.isEmpty()) {
                return missing("user_name");
            }
            if (find("users", "user_name", phone) != null) {
                return res(0, "该手机号已被使用");
            }
            sms("phone:" + str(q.user, "user_bh") + ":" + phone, phone);
            return ok("验证码发送成功");
        });

        route("manage/userManage/userInfo/modifyPhone", q -> {
            String phone = q.s("user_name");
            String code = q.s("code");
            if (phone == null || phone.isEmpty()) {
                return missing("user_name");
            }
            String key = "phone:" + str(q.user, "user_bh") + ":" + phone;
            if (code == null || !code.equals(captchas.get(key))) {
                return res(502, "验证码错误");
            }
            if (find("users", "user_name", phone) != null) {
                return res(0, "该手机号已被使用");
            }
            captchas.remove(key);
            q.user.addProperty("user_name", phone);
            return ok("手机号修改成功");
        });

        /* ---------------------------------------------------------------- organisations */

        // CreateManageOrganizationActivity: {dep_name, full_name, region_bh, region_detail_addre}
        // → NewManagementGetBean [{user_bh, pj_bh, role_bh}] + a new tn header
        route("manage/userManage/userInfo/createUserDep", q -> {
            if (!q.has("dep_name")) {
                return missing("dep_name");
            }
            if (!q.has("full_name")) {
                return missing("full_name");
            }
            if (q.i("region_bh") == 0 || find("regions", "region_bh", q.i("region_bh")) == null) {
                return res(0, "请选择正确的地区");
            }
            if (role(q.user) == 3) {
                return res(0, "当前账号已是组织机构负责人，不能重复创建");
            }
            for (JsonObject d : rows("deps")) {
                if (q.s("dep_name").equals(str(d, "dep_name"))) {
                    return res(0, "组织机构名称已存在");
                }
            }
            JsonObject dep = new JsonObject();
            String dep_bh = String.valueOf(nextId("deps", "dep_bh"));
            dep.addProperty("dep_bh", dep_bh);
            dep.addProperty("dep_name", q.s("dep_name"));
            dep.addProperty("dep_addre", q.s("region_detail_addre"));
            dep.addProperty("region_bh", q.i("region_bh"));
            dep.addProperty("pj_bh", "PJ" + dep_bh);
            insert("deps", dep);
            q.user.addProperty("dep_bh", dep_bh);
            q.user.addProperty("dep_role", 3);
            q.user.add("apply_dep_bh", nul());
            q.user.addProperty("full_name", q.s("full_name"));
            tokens.remove(q.tn);
            issueToken(q, q.user);
            JsonObject o = pick(q.user, "user_bh");
            o.addProperty("pj_bh", str(dep, "pj_bh"));
            o.addProperty("role_bh", 3);
            return okOne(o);
        });

        // QueryManagementResultActivity: ManagementUnitsPostBean{region_bh, dep_name, dep_bh (own, left out)}
        route("manage/userManage/userInfo/modifyUserDep/findDeps", q -> {
            int region = q.i("region_bh");
            String name = q.s("dep_name");
            String own = q.s("dep_bh");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : rows("deps")) {
                if (region != 0 && !inRegion(str(d, "region_bh"), region)) {
                    continue;
                }
                if (name != null && !name.isEmpty() && !String.valueOf(str(d, "dep_name")).contains(name)) {
                    continue;
                }
                if (same(str(d, "dep_bh"), own) || same(str(d, "dep_bh"), str(q.user, "dep_bh"))) {
                    continue;
                }
                JsonObject o = pick(d, "dep_bh", "dep_name", "dep_addre");
                JsonObject boss = owner(str(d, "dep_bh"));
                if (boss != null) {
                    o.addProperty("dep_user_bh", num(boss, "user_bh", 0));
                    o.addProperty("dep_user_name", str(boss, "full_name"));
                    o.addProperty("dep_user_phone", str(boss, "user_name"));
                }
                l.add(o);
            }
            return okList(page(l, q));
        });

        // apply to join {dep_bh}: the admins of that organisation get an approval event (push_type "1")
        route("manage/userManage/userInfo/modifyUserDep", q -> {
            JsonObject dep = find("deps", "dep_bh", q.s("dep_bh"));
            if (dep == null) {
                return res(0, "组织机构不存在");
            }
            if (same(str(dep, "dep_bh"), str(q.user, "dep_bh"))) {
                return res(0, "您已在该组织机构中");
            }
            if (role(q.user) == 3) {
                return res(0, "当前账号为负责人, 无法申请其他组织机构");
            }
            if (!isEmpty(q.user.get("apply_dep_bh"))) {
                return res(0, "正在审批中, 请勿重复操作");
            }
            q.user.addProperty("apply_dep_bh", str(dep, "dep_bh"));
            for (JsonObject admin : members(str(dep, "dep_bh"))) {
                if (num(admin, "dep_role", 2) == 1 || num(admin, "dep_role", 2) == 3) {
                    JsonObject e = EventRoutes.newEvent(admin, "1",
                            str(q.user, "full_name") + "(" + str(q.user, "user_name") + ")申请加入" + str(dep, "dep_name"));
                    e.addProperty("op_type", "7");
                    e.addProperty("op_action", "1");
                    e.addProperty("op_obj", str(dep, "dep_name"));
                    e.addProperty("full_name", str(q.user, "full_name"));
                    e.addProperty("user_name", str(q.user, "user_name"));
                    e.addProperty("apply_user_bh", num(q.user, "user_bh", 0));
                    e.addProperty("apply_dep_bh", str(dep, "dep_bh"));
                }
            }
            return ok("申请已提交，请等待管理员审批");
        });

        route("manage/userManage/userInfo/modifyUserDep/rollback", q -> {
            if (isEmpty(q.user.get("apply_dep_bh"))) {
                return res(0, "当前没有待审批的申请");
            }
            EventRoutes.closeApplication(q.user, str(q.user, "apply_dep_bh"));
            q.user.add("apply_dep_bh", nul());
            return ok("已撤回申请");
        });

        /* ---------------------------------------------------------------- staff (ManageUserInfoActivity …) */

        route("manage/usersManage/findUsers", q -> {
            JsonObject dep = depOf(q.user);
            if (dep == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : members(str(dep, "dep_bh"))) {
                l.add(userRow(q.user, u));
            }
            return okList(page(l, q));
        });

        // AddUserActivity: {role_type 1 admin | 2 normal, full_name, user_name (phone)}
        route("manage/usersManage/addUsers", q -> {
            JsonObject dep = depOf(q.user);
            if (dep == null) {
                return res(2, "当前暂无组织机构，请先创建或申请");
            }
            if (!isAdmin(q.user)) {
                return res(2, "当前用户不是管理员，暂无权限进行添加新用户！");
            }
            if (!q.has("full_name")) {
                return missing("full_name");
            }
            if (!q.has("user_name")) {
                return missing("user_name");
            }
            int roleType = q.i("role_type");
            if (roleType != 1 && roleType != 2) {
                return res(0, "请选择用户角色");
            }
            JsonObject u = find("users", "user_name", q.s("user_name"));
            if (u != null && depOf(u) != null) {
                return res(0, "该手机号已在组织机构" + str(depOf(u), "dep_name") + "中");
            }
            if (u == null) {
                u = new JsonObject();
                u.addProperty("user_bh", nextId("users", "user_bh"));
                u.addProperty("user_name", q.s("user_name"));
                u.addProperty("photo_path", "");
                insert("users", u);
            }
            u.addProperty("full_name", q.s("full_name"));
            u.addProperty("dep_bh", str(dep, "dep_bh"));
            u.addProperty("dep_role", roleType);
            u.add("apply_dep_bh", nul());
            return ok("添加成功");
        });

        // {user_bh}: yourself = leave the organisation; another member = remove (needs role_flag 0)
        route("manage/usersManage/removeUsers", q -> {
            JsonObject u = find("users", "user_bh", q.i("user_bh"));
            if (u == null || depOf(q.user) == null || !same(str(u, "dep_bh"), str(q.user, "dep_bh"))) {
                return res(0, "该用户不在您的组织机构中");
            }
            int flag = num(userRow(q.user, u), "role_flag", 3);
            if (flag == 2) {
                return res(0, "负责人不能退出，请先移交权限");
            }
            if (flag == 3) {
                return res(0, "暂无权限");
            }
            u.add("dep_bh", nul());
            u.addProperty("dep_role", 0);
            return ok(flag == 1 ? "退出成功" : "删除成功");
        });

        // HandOverPermissionAvtivity: a code by SMS to the owner's phone, then the member list, then the transfer
        route("manage/usersManage/transferAuth/fingAuthCode", q -> {
            if (role(q.user) != 3) {
                return res(0, "只有负责人可以移交权限");
            }
            if (!same(q.s("user_name"), str(q.user, "user_name"))) {
                return res(0, "手机号与当前账号不符");
            }
            sms("auth:" + str(q.user, "user_bh"), str(q.user, "user_name"));
            return ok("验证码发送成功");
        });

        route("manage/usersManage/transferAuth/fingAllUsers", q -> {
            String code = captchas.get("auth:" + str(q.user, "user_bh"));
            if (code == null || !code.equals(q.s("auth_code"))) {
                return res(502, "验证码错误");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : members(str(q.user, "dep_bh"))) {
                if (!same(str(u, "user_bh"), str(q.user, "user_bh"))) {
                    JsonObject o = userRow(q.user, u);
                    o.addProperty("toCheck", false);
                    l.add(o);
                }
            }
            return okList(l);
        });

        route("manage/usersManage/transferAuth/lastCheck", q -> {
            String key = "auth:" + str(q.user, "user_bh");
            String code = captchas.get(key);
            if (code == null || !code.equals(q.s("auth_code"))) {
                return res(502, "验证码错误");
            }
            JsonObject u = find("users", "user_bh", q.i("user_bh"));
            if (u == null || !same(str(u, "dep_bh"), str(q.user, "dep_bh")) || same(str(u, "user_bh"), str(q.user, "user_bh"))) {
                return res(0, "请选择本组织机构的其他用户");
            }
            captchas.remove(key);
            u.addProperty("dep_role", 3);
            q.user.addProperty("dep_role", 1);
            return ok("权限移交成功");
        });

        /* ---------------------------------------------------------------- regions */

        // DirectorPostBean{region_level, region_bh (parent, 0 for provinces), page, page_size}
        route("manage/otherManage/region/findRegions", q -> {
            int level = q.i("region_level");
            int father = q.i("region_bh");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : rows("regions")) {
                if (num(r, "region_level", 0) == level && (level == 1 || num(r, "father_bh", 0) == father)) {
                    l.add(pick(r, "region_bh", "region_name"));
                }
            }
            return okList(page(l, q));
        });

        /* ---------------------------------------------------------------- about / help / feedback */

        route("otherManage/softAbout/findHelpInfo", q -> {
            JsonObject h = db.getAsJsonObject("help");
            return okOne(pick(h, "tel", "qq", "weChat", "email"));
        });

        openRoute("otherManage/softAbout/findHelpFile", q -> {
            q.html = htmlPage(db.getAsJsonObject("help"), "help_file");
            return null;
        });

        openRoute("otherManage/softAbout/findAgreementFile/*", q -> {
            q.html = htmlPage(db.getAsJsonObject("agreements"), q.s("id"));
            return null;
        });

        // MineCommentsActivity: {sw_bh, user_bh, feedback_content}
        route("manage/otherManage/softAbout/softFeedback", q -> {
            String text = q.s("feedback_content");
            if (text == null || text.trim().isEmpty()) {
                return res(0, "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("user_bh", num(q.user, "user_bh", 0));
            f.addProperty("sw_bh", q.s("sw_bh"));
            f.addProperty("feedback_content", text);
            f.addProperty("time", now());
            insert("feedbacks", f);
            return ok("提交成功，感谢您的反馈");
        });
    }

    /** An HTML page from a {key: {title, body}} table. */
    static String htmlPage(JsonObject table, String key) {
        JsonObject p = table == null ? null : table.getAsJsonObject(key);
        if (p == null) {
            return "<html><body><p>文件不存在</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + str(p, "title") + "</title></head><body><h3>"
                + str(p, "title") + "</h3>" + str(p, "body") + "</body></html>";
    }
}
