/*
 * Wraps a list of regions. Each region has an int number and a name, as in the sample, plus an
 * is_check flag that does not appear in the sample payload. Because region_bh is an int, a number
 * such as 110000 fits easily, and it reads 0 when absent.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 行政区划查询返回bean
 * "response": [{"region_bh": 110000, "region_name": "北京市"}]
 */
public class DirectorGetBean {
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

    public static class Response {
        private int region_bh;
        private String region_name;
        /**
         * Plain int, so every item starts at 0, unselected, until a caller sets it to 1.
         */
        private int is_check;//列表中是否选中 0：未选中 1：选中（客户端使用）

        public int getRegion_bh() {
            return region_bh;
        }

        public void setRegion_bh(int region_bh) {
            this.region_bh = region_bh;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }
    }
}
