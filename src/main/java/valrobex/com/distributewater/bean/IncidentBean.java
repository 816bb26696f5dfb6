/*
 * Holds the reply of an event list: a code, a message and a list of response entries. Each entry
 * is an event record with a push number, type and time, user, operation fields, memo, status,
 * sw_bh, a read flag and paging values. Fields are public and also have accessors that read or
 * write them directly, with no checks. Neither class implements Serializable, unlike the gate and
 * installation beans here, so an IncidentBean cannot be passed through Java serialization.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 事件主页
 */

public class IncidentBean {
    /**
     * Public alongside their accessors, so code can bypass getCode and setCode. code is 0 until
     * set.
     */
    public int code;
    public String msg;
    private List<response> response;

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

    public List<IncidentBean.response> getResponse() {
        return response;
    }

    public void setResponse(List<IncidentBean.response> response) {
        this.response = response;
    }

    public static class response {
        /**
         * Boxed Integers can be null. Assigning getPush_bh() or getUser_bh() to an int when the
         * value is null throws NullPointerException.
         */
        public Integer push_bh,user_bh;
        /**
         * All of these are plain Strings. push_time, for instance, needs parsing before any date
         * comparison.
         */
        public String user_name, full_name,push_type,push_time,op_name,op_type,op_obj,op_action,push_memo,status,sw_bh;
        /**
         * page and page_size sit on every event entry, not on the reply. They are Integers and may
         * be null.
         */
        public Integer page, page_size;
        /**
         * is_read is a primitive int, so a missing value reads as 0 rather than null.
         */
        public int is_read;

        public Integer getPush_bh() {
            return push_bh;
        }

        public void setPush_bh(Integer push_bh) {
            this.push_bh = push_bh;
        }

        public Integer getUser_bh() {
            return user_bh;
        }

        public void setUser_bh(Integer user_bh) {
            this.user_bh = user_bh;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getPush_type() {
            return push_type;
        }

        public void setPush_type(String push_type) {
            this.push_type = push_type;
        }

        public String getPush_time() {
            return push_time;
        }

        public void setPush_time(String push_time) {
            this.push_time = push_time;
        }

        public String getOp_type() {
            return op_type;
        }

        public void setOp_type(String op_type) {
            this.op_type = op_type;
        }

        public String getOp_obj() {
            return op_obj;
        }

        public void setOp_obj(String op_obj) {
            this.op_obj = op_obj;
        }

        public String getOp_action() {
            return op_action;
        }

        public void setOp_action(String op_action) {
            this.op_action = op_action;
        }

        public String getOp_name() {
            return op_name;
        }

        public void setOp_name(String op_name) {
            this.op_name = op_name;
        }

        public String getPush_memo() {
            return push_memo;
        }

        public void setPush_memo(String push_memo) {
            this.push_memo = push_memo;
        }

        public Integer getPage() {
            return page;
        }

        public void setPage(Integer page) {
            this.page = page;
        }

        public Integer getPage_size() {
            return page_size;
        }

        public void setPage_size(Integer page_size) {
            this.page_size = page_size;
        }

        public String getSw_bh() {
            return sw_bh;
        }

        public void setSw_bh(String sw_bh) {
            this.sw_bh = sw_bh;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
