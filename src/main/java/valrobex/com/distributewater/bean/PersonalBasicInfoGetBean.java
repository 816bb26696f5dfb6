/*
 * Models the personal-information reply as a status code, a message and a list of Response
 * records, each carrying profile, department and management fields as strings. The list is null
 * until setResponse runs, so a reader must check it before calling get(0); CheckUtil.IsEmpty
 * covers both null and empty.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 个人信息返回bean
 * "response": [{"photo_path": "/upload/head/1.png", "full_name": "", "user_name": "13800000000",
 * "dep_bh": "993189", "dep_name": "", "dep_status": "1", "dep_role": "1", "users_manage": ""}]
 */
public class PersonalBasicInfoGetBean {
    /**
     * An int, so a reply without this key reads as 0 here.
     */
    private int code;
    private String msg;
    private List<Response> response;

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

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    /**
     * All fields are String, including the numeric-looking ones, so comparisons need equals rather
     * than == or numeric checks.
     */
    public static class Response {
        private String photo_path;//头像路径（相对服务器地址）
        private String full_name;
        private String user_name;//手机号
        /**
         * Kept as text, so any leading zeros survive.
         */
        private String dep_bh;
        private String dep_name;
        /**
         * Compared as text: check with "1".equals(...); null, when the key is absent, matches
         * neither listed state.
         */
        private String dep_status;//1：已加入组织机构 2：审批中
        /**
         * Also text, so role checks compare against "1", "2" or "3" as strings.
         */
        private String dep_role;//1、2、3
        private String users_manage;//管理用户

        public String getPhoto_path() {
            return photo_path;
        }

        public void setPhoto_path(String photo_path) {
            this.photo_path = photo_path;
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

        public String getDep_bh() {
            return dep_bh;
        }

        public void setDep_bh(String dep_bh) {
            this.dep_bh = dep_bh;
        }

        public String getDep_name() {
            return dep_name;
        }

        public void setDep_name(String dep_name) {
            this.dep_name = dep_name;
        }

        public String getDep_status() {
            return dep_status;
        }

        public void setDep_status(String dep_status) {
            this.dep_status = dep_status;
        }

        public String getDep_role() {
            return dep_role;
        }

        public void setDep_role(String dep_role) {
            this.dep_role = dep_role;
        }

        public String getUsers_manage() {
            return users_manage;
        }

        public void setUsers_manage(String users_manage) {
            this.users_manage = users_manage;
        }
    }
}
