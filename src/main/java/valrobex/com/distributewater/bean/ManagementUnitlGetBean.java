/*
 * Holds the server reply listing water-supply units: a status code, a message and one Response
 * entry per unit. Each entry gives the unit's number, name and address, its user's number, name
 * and phone, and a collect flag. Every field is private and reached only through its getter and
 * setter.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 服务端 返回供水单位的bean
 */
public class ManagementUnitlGetBean {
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

    /**
     * Returns the stored list directly; it is null until setResponse is called.
     */
    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    /**
     * Declared without static, so each Response is tied to an enclosing ManagementUnitlGetBean
     * instance. Creating one by hand needs outerInstance.new Response().
     */
    public class Response {
        private String dep_bh;
        private String dep_name;
        private String dep_addre;

        /**
         * The unit user's number is an int, while the unit number dep_bh stays a string.
         */
        private int dep_user_bh;
        private String dep_user_name;
        private String dep_user_phone;

        private int is_check; //是否能采集  0表示不能采集  1表示能采集的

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

        public String getDep_addre() {
            return dep_addre;
        }

        public void setDep_addre(String dep_addre) {
            this.dep_addre = dep_addre;
        }

        public int getDep_user_bh() {
            return dep_user_bh;
        }

        public void setDep_user_bh(int dep_user_bh) {
            this.dep_user_bh = dep_user_bh;
        }

        public String getDep_user_name() {
            return dep_user_name;
        }

        public void setDep_user_name(String dep_user_name) {
            this.dep_user_name = dep_user_name;
        }

        public String getDep_user_phone() {
            return dep_user_phone;
        }

        public void setDep_user_phone(String dep_user_phone) {
            this.dep_user_phone = dep_user_phone;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }
    }


}
