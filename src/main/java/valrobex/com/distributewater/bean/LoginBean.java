/*
 * Holds the login reply: a status code, a message and a list of user records. Field names follow
 * the keys of the sample reply in the class Javadoc, and that sample carries one record in the
 * list.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 登陆周bean
 */
public class LoginBean {
    public int code;
    public String msg;
    /**
     * Shares its name with the nested class below. Java keeps field names and type names apart, so
     * List<response> here resolves to the nested record class.
     */
    public List<response> response;

    /**
     *  "code": 200, //200:成功    500：参数异常    501：查找不到该对象  502：验证码错误
     "msg": "操作成功",//操作成功，系统异常，验证码错误
     "response": [
         {
             "captchaInput":"12345",//验证码
             "appBH": "webapp:2",
             "mobile_no": "",
             "user_bh": 4801,
             "full_name": "",
             "dep_bh": "993189",
             "pj_bh": "",
             "role_bh": 1,
             "user_name": "",
             "tn":""

         }
     ]
     */

    public static class response {
        /**
         * Each record mixes public fields with getters and setters, so most values can be read
         * either way. full_name and dep_bh are private, so they are reachable only through their
         * accessors.
         */
        public String captchaInput;
        public String appBH;

        public String tn;
        public String mobile_no;

        public String pj_bh;
        /**
         * role_bh and user_bh are ints, matching the bare numbers in the sample (1 and 4801). The
         * other identifiers, dep_bh among them, stay strings even when the sample value is all
         * digits.
         */
        public int role_bh;

        private String full_name;
        public int user_bh;
        public String user_name;

        private String dep_bh;

        public String getDep_bh() {
            return dep_bh;
        }

        public void setDep_bh(String dep_bh) {
            this.dep_bh = dep_bh;
        }

        public String getFull_name() {
            return full_name;

        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCaptchaInput() {
            return captchaInput;
        }

        public void setCaptchaInput(String captchaInput) {
            this.captchaInput = captchaInput;
        }

        public String getAppBH() {
            return appBH;
        }

        public void setAppBH(String appBH) {
            this.appBH = appBH;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public void setMobile_no(String mobile_no) {
            this.mobile_no = mobile_no;
        }

        public int getUser_bh() {
            return user_bh;
        }

        public void setUser_bh(int user_bh) {
            this.user_bh = user_bh;
        }

        public String getPj_bh() {
            return pj_bh;
        }

        public void setPj_bh(String pj_bh) {
            this.pj_bh = pj_bh;
        }

        public int getRole_bh() {
            return role_bh;
        }

        public void setRole_bh(int role_bh) {
            this.role_bh = role_bh;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }
    }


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
     * Returns the stored list itself, not a copy, so edits made through it change this bean; it is
     * null until set.
     */
    public List<LoginBean.response> getResponse() {
        return response;
    }

    public void setResponse(List<LoginBean.response> response) {
        this.response = response;
    }
}
