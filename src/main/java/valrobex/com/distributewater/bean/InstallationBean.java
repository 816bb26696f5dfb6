/*
 * Holds the reply for an installation plan query: a code, a message and a list of response
 * entries. Each entry is a device with dev_bh, dev_name, rela_state, dev_type, coordinates and
 * paging values. Both classes are Serializable without a declared serialVersionUID, so changing
 * their fields changes the default ID and breaks reading back earlier serialized instances.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 物联网设备安装计划
 */

public class InstallationBean implements Serializable {
    public int code;
    public String msg;

    /**
     * Null until set, and the getter returns the stored list itself, so edits through it change
     * this bean.
     */
    private List<InstallationBean.response> response;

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

    public List<InstallationBean.response> getResponse() {
        return response;
    }

    public void setResponse(List<InstallationBean.response> response) {
        this.response = response;
    }

    public static class response implements  Serializable{
        private String dev_bh,dev_name,rela_state,dev_type;
        /**
         * Boxed Doubles, so a device without coordinates gives null. Unboxing, as in double x =
         * getCoor_x(), then throws NullPointerException.
         */
        private Double coor_x,coor_y;
        /**
         * Unlike coor_x and coor_y, these are primitives that read 0 when absent. They repeat on
         * every entry rather than sitting on the reply.
         */
        private int page,page_size;

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
        }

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

        public String getRela_state() {
            return rela_state;
        }

        public void setRela_state(String rela_state) {
            this.rela_state = rela_state;
        }

        public Double getCoor_x() {
            return coor_x;
        }

        public void setCoor_x(Double coor_x) {
            this.coor_x = coor_x;
        }

        public Double getCoor_y() {
            return coor_y;
        }

        public void setCoor_y(Double coor_y) {
            this.coor_y = coor_y;
        }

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
    }
}
