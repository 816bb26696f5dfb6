/*
 * Models a result envelope of an int code, a message and a list of device configuration entries.
 * The outer class does not implement Serializable while the nested entry type does, so only
 * entries can go through Java serialization on their own. Each entry records a device number,
 * serial, type, a config_type marker, two config values and a boolean flag, with no checks between
 * them.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class WaterSourceWellConfigVO {

    /**
     * Reads 0 when never set, so an unset code cannot be told apart from a real 0.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setResponse is called, so callers need a null check before iterating.
     */
    private List<WaterSourceWellConfigDevVO> response;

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

    public List<WaterSourceWellConfigDevVO> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellConfigDevVO> response) {
        this.response = response;
    }

    public static class WaterSourceWellConfigDevVO implements Serializable {
        private String dev_bh;//设备编号
        private String dev_sn;//设备序列号
        private String dev_type;//设备类型
        /**
         * config_type, config_yc and config_gl are stored independently; nothing here ties the
         * marker to which value field is filled.
         */
        private String config_type;//配置类型: YC|GL
        private String config_yc;//量程
        private String config_gl;//功率
        /**
         * Defaults to false. Its getter is named isIs_config, so under JavaBeans naming the
         * property is is_config.
         */
        private boolean is_config;
        /**
         * Needed because declaring the one-argument constructor removes the implicit no-argument
         * one; this constructor leaves every string null and the flag false.
         */
        public WaterSourceWellConfigDevVO() {

        }

        /**
         * Sets only dev_type, so an entry built this way has null number, serial and config values
         * and is_config false until its setters run.
         */
        public WaterSourceWellConfigDevVO(String dev_type) {
            this.dev_type = dev_type;
        }

        public boolean isIs_config() {
            return is_config;
        }

        public void setIs_config(boolean is_config) {
            this.is_config = is_config;
        }

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public String getDev_sn() {
            return dev_sn;
        }

        public void setDev_sn(String dev_sn) {
            this.dev_sn = dev_sn;
        }

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
        }

        public String getConfig_type() {
            return config_type;
        }

        public void setConfig_type(String config_type) {
            this.config_type = config_type;
        }

        public String getConfig_yc() {
            return config_yc;
        }

        public void setConfig_yc(String config_yc) {
            this.config_yc = config_yc;
        }

        public String getConfig_gl() {
            return config_gl;
        }

        public void setConfig_gl(String config_gl) {
            this.config_gl = config_gl;
        }
    }
}
