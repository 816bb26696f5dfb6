/*
 * Stand-in for the waterService login routes (SMS captcha, login, auto-login); part of StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

class LoginRoutes {

    static void register() {
        // LoginActivity.postJson: SendCaptchaBean.response{user_name, mobile_no} → {code 1 | other + msg}
        openRoute("loginManage/findIdentifyingCode", q -> {
            String phone = q.s("user_name");
            if (phone == null || phone.isEmpty()) {
                return missing("user_name");
            }
            if (find("users", "user_name", phone) == null) {
                return res(501, "该手机号未注册，请联系管理员添加");
            }
            sms(phone, phone);
            return ok("验证码已发送");
        });

        // LoginActivity.postJson1: LoginBean.response{user_name, captchaInput, appBH, mobile_no}
        // → LoginBean{code 1, response[0]{user_name, full_name, user_bh, pj_bh, role_bh, dep_bh}} + header tn
        openRoute("loginManage/userLogin", q -> {
            String phone = q.s("user_name");
            String captcha = q.s("captchaInput");
            if (phone == null || phone.isEmpty()) {
                return missing("user_name");
            }
            if (captcha == null || captcha.isEmpty()) {
                return missing("captchaInput");
            }
            JsonObject user = find("users", "user_name", phone);
            if (user == null) {
                return res(501, "查找不到该用户");
            }
            String sent = captchas.get(phone);
            if (sent == null || !sent.equals(captcha)) {
                return res(502, "验证码错误");
            }
            captchas.remove(phone);
            // the device id the app keeps; auto-login (directLogin) is accepted only from this device
            user.addProperty("mobile_no", q.s("mobile_no"));
            user.addProperty("appBH", q.s("appBH"));
            issueToken(q, user);
            return okOne(loginRecord(user));
        });

        // LoginActivity.postJson2: {user_bh, appBH, mobile_no} (+ the old tn) → as userLogin; 2 = log in again
        openRoute("manage/loginManage/directLogin", q -> {
            JsonObject user = find("users", "user_bh", q.i("user_bh"));
            if (user == null || q.i("user_bh") == 0) {
                return res(2, "用户不存在，请重新登录");
            }
            String device = str(user, "mobile_no");
            if (device == null || !device.equals(q.s("mobile_no"))) {
                return res(2, "设备已变更，请重新登录");
            }
            String old = q.requestHeaders.getFirst("tn");
            if (old != null) {
                tokens.remove(old);
            }
            issueToken(q, user);
            return okOne(loginRecord(user));
        });
    }

    /** What the login answers show of a user (LoginBean.response). */
    static JsonObject loginRecord(JsonObject user) {
        JsonObject o = pick(user, "user_bh", "user_name", "full_name", "mobile_no", "appBH");
        JsonObject dep = UserRoutes.depOf(user);
        o.addProperty("role_bh", UserRoutes.role(user));
        o.addProperty("dep_bh", dep == null ? "" : str(dep, "dep_bh"));
        o.addProperty("pj_bh", dep == null ? "" : str(dep, "pj_bh"));
        return o;
    }
}
