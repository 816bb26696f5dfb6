/*
 * Holds the server's pipe-network flow readings: a status code, a message and one Response per
 * device. Each Response gives the device number and name, collection time, instantaneous and
 * cumulative flow, and online state. Both the bean and Response implement Serializable.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器发送的管网流量读数 对象
 */
public class PipingFlowRealTimeDataGetBean implements Serializable {
    private int code;
    private String msg;
    private List<PipingFlowRealTimeDataGetBean.Response> response;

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
     * A non-static inner class, so Java serialization of a Response also writes its enclosing bean
     * through the hidden outer reference. That works only because the bean is Serializable too.
     */
    public class Response implements Serializable {
        private String dev_bh;

        private String dev_name;

        private String collect_time;
        /**
         * Flow values and on_line are kept as strings, so any arithmetic or comparison needs
         * parsing first.
         */
        private String inst_flow;
        private String cumu_flow;
        private String on_line;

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

        public String getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(String collect_time) {
            this.collect_time = collect_time;
        }

        public String getInst_flow() {
            return inst_flow;
        }

        public void setInst_flow(String inst_flow) {
            this.inst_flow = inst_flow;
        }

        public String getCumu_flow() {
            return cumu_flow;
        }

        public void setCumu_flow(String cumu_flow) {
            this.cumu_flow = cumu_flow;
        }

        public String getOn_line() {
            return on_line;
        }

        public void setOn_line(String on_line) {
            this.on_line = on_line;
        }
    }
}
