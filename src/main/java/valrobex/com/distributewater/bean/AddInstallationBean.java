/*
 * Holds a server reply of code, message and a device list; each device has a number, name,
 * coordinates and type. Each device also has fields the client fills itself: a checked flag, page
 * and page size, and a list of device numbers. Both levels are Serializable, so a whole reply can
 * travel in an Intent or Bundle.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class AddInstallationBean implements Serializable {
    /**
     * code : 1
     * msg :
     * response : [{"dev_bh":"120066","dev_name":"闸门4237","coor_x":121.0000000,"coor_y":39.0000000},{"dev_bh":"120070","dev_name":"闸门6189","coor_x":121.0000000,"coor_y":39.0000000},{"dev_bh":"120082","dev_name":"闸门9354","coor_x":121.0000000,"coor_y":39.0000000},{"dev_bh":"120175","dev_name":"闸门6131","coor_x":0.0000000,"coor_y":0.0000000}]
     */

    public int code;
    public String msg;
    /**
     * dev_bh : 120066
     * dev_name : 闸门4237
     * coor_x : 121.0000000
     * coor_y : 39.0000000
     */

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

    public List<response> getResponse() {
        return response;
    }

    public void setResponse(List<response> response) {
        this.response = response;
    }

    /**
     * Must be Serializable as well, or serializing the outer bean fails with
     * NotSerializableException once the list holds entries.
     */
    public static class response implements Serializable {
        private List<String> devBhs;
        /**
         * Boxed, so an unset flag is null rather than false; unboxing getCheck() into a boolean
         * then throws NullPointerException.
         */
        private Boolean isCheck;
        private String dev_bh;
        private String dev_name;
        /**
         * Boxed coordinates stay null when absent instead of defaulting to 0.0.
         */
        private Double coor_x;
        private Double coor_y;
        private String dev_type;
        /**
         * Primitive paging fields default to 0 when unset.
         */
        private int page;
        private int page_size;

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


        /**
         * Returns a raw List although the field is List<String>, so callers get unchecked
         * elements.
         */
        public List getDevBhs() {
            return devBhs;
        }

        public void setDevBhs(List<String> devBhs) {
            this.devBhs = devBhs;
        }


        public Boolean getCheck() {
            return isCheck;
        }

        public void setCheck(Boolean check) {
            isCheck = check;
        }

    }
}
