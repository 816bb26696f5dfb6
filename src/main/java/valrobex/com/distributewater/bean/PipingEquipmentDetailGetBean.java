/*
 * Models the basic-information reply for a pipe-network device: a status code, a message and a
 * list of records holding only a device number and name.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 管网设备（流量计、阀门）基本信息返回bean
 * "response": [{"dev_bh": "", "dev_name": ""}]
 */
public class PipingEquipmentDetailGetBean {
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
        /**
         * The same kind of key that the fault, flow and valve record replies are queried by, kept
         * as text.
         */
        private String dev_bh;
        /**
         * May be an empty string, as the sample reply shows, so display code should allow for a
         * blank name.
         */
        private String dev_name;

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }
    }
}
