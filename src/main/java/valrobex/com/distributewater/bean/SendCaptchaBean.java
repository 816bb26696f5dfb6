/*
 * Pairs the captcha reply (code and msg) with a nested request body type holding a user name and a
 * mobile number.
 */
package valrobex.com.distributewater.bean;

/**
 * 发送验证码bean
 * 请求：response{user_name, mobile_no}
 * 返回：{"code": 1, "msg": "..."}
 */
public class SendCaptchaBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static and lower-case named; it is created on its own as new SendCaptchaBean.response()
     * without an outer object, and the reply fields never touch it.
     */
    public static class response {
        private String user_name;
        private String mobile_no;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public void setMobile_no(String mobile_no) {
            this.mobile_no = mobile_no;
        }
    }
}
