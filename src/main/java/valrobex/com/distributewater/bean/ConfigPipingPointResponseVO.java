/*
 * Nests the data in two levels: the outer bean carries code, msg and a list of Response, and each
 * Response names one point by bud_bh and bud_name and lists its ConfigDeviceVO entries.
 * ConfigDeviceVO is the only nested type that implements Serializable, so a single device can be
 * serialized on its own. The outer bean and Response do not implement Serializable. Every device
 * field is a String, including the coded ones, so checks against codes such as "20" or "25" must
 * use string equality.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 管道监测点设备配置bean
 * 查询返回："response": [{"bud_bh": "", "bud_name": "", "devices": [ConfigDeviceVO...]}]
 * 保存时提交单个ConfigDeviceVO，返回code、msg
 */
public class ConfigPipingPointResponseVO {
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
        private String bud_bh;
        private String bud_name;
        /**
         * Null until set, so check it before iterating.
         */
        private List<ConfigDeviceVO> devices;

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public List<ConfigDeviceVO> getDevices() {
            return devices;
        }

        public void setDevices(List<ConfigDeviceVO> devices) {
            this.devices = devices;
        }
    }

    /**
     * 监测点上配置的一个传感器（在Intent中以Serializable传递）
     */
    public static class ConfigDeviceVO implements Serializable {
        /**
         * Repeats the point number at device level, so a device submitted on its own still names
         * the point it belongs to.
         */
        private String bud_bh;
        /**
         * Compared as text: "20" and "25" are strings here, so comparing with an Integer 20
         * through equals never matches.
         */
        private String dev_type;//设备类型 20：电动阀 25：流量计
        private String dev_brand;//设备品牌 1：自主研发 2：厦门四信RTU
        private String dev_name;
        private String dev_sn;//设备序列号
        private String valve_passage;//阀门通道 2、3
        private String pj_bh;

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
        }

        public String getDev_brand() {
            return dev_brand;
        }

        public void setDev_brand(String dev_brand) {
            this.dev_brand = dev_brand;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public String getDev_sn() {
            return dev_sn;
        }

        public void setDev_sn(String dev_sn) {
            this.dev_sn = dev_sn;
        }

        public String getValve_passage() {
            return valve_passage;
        }

        public void setValve_passage(String valve_passage) {
            this.valve_passage = valve_passage;
        }

        public String getPj_bh() {
            return pj_bh;
        }

        public void setPj_bh(String pj_bh) {
            this.pj_bh = pj_bh;
        }
    }
}
