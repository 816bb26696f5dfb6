/*
 * Serves as request and reply. page and page_size drive the listing, user_bh names the person to
 * delete, and code, msg and response come back. Each Response pairs server data with a toCheck
 * flag. The outer user_bh and Response.user_bh are separate fields, so setting one leaves the
 * other untouched.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 人员管理bean：查询人员（page、page_size）、删除人员（user_bh）的请求和返回
 * "response": [{"user_bh": 4801, "full_name": "", "user_name": "13800000000", "role_type": "管理员", "role_flag": 0}]
 */
public class ManageUserInfoPostBean {
    private int page;
    private int page_size;
    private int user_bh;
    private int code;
    private String msg;
    /**
     * Null until set. The getter returns this list itself, so toggling toCheck on an element
     * changes the data held here.
     */
    private List<Response> response;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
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

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    public static class Response {
        private int user_bh;
        private String full_name;//姓名
        private String user_name;//手机号
        private String role_type;//角色名称，直接显示
        /**
         * An int code; the sample row, user 4801 with role_flag 0, is a delete row.
         */
        private int role_flag;//0：删除 1：退出 2：移交 3：无权限
        /**
         * Public and also exposed through isToCheck and setToCheck, so reads and writes through
         * either path reach the same boolean. It starts false for every row.
         */
        public boolean toCheck;//移交权限列表中是否选中（客户端使用）

        public int getUser_bh() {
            return user_bh;
        }

        public void setUser_bh(int user_bh) {
            this.user_bh = user_bh;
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

        public String getRole_type() {
            return role_type;
        }

        public void setRole_type(String role_type) {
            this.role_type = role_type;
        }

        public int getRole_flag() {
            return role_flag;
        }

        public void setRole_flag(int role_flag) {
            this.role_flag = role_flag;
        }

        public boolean isToCheck() {
            return toCheck;
        }

        public void setToCheck(boolean toCheck) {
            this.toCheck = toCheck;
        }
    }
}
