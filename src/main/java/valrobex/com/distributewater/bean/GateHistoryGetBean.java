/*
 * Holds the reply of a history query: a code, a message and a list of GateHistory entries. It also
 * declares three nested classes: Response holds a device with its collects, Collects groups
 * CollectHs values under a collect_time, and CollectHs holds one typed string value. The response
 * field is typed as GateHistory, not Response.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 历史数据
 */

public class GateHistoryGetBean {
    private int code;
    private String msg;
    /**
     * Null until set. Each element is a GateHistory whose readings are doubles.
     */
    private List<GateHistory> response;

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

    public List<GateHistory> getResponse() {
        return response;
    }

    public void setResponse(List<GateHistory> response) {
        this.response = response;
    }

    /**
     * One value held as text and tagged with collect_type; using it as a number needs a parse.
     */
    public class CollectHs {
        private String collect_data;
        private String collect_type;

        public String getCollect_type() {
            return collect_type;
        }

        public void setCollect_type(String collect_type) {
            this.collect_type = collect_type;
        }

        public String getCollect_data() {
            return collect_data;
        }

        public void setCollect_data(String collect_data) {
            this.collect_data = collect_data;
        }
    }

    /**
     * An inner (non-static) class like the other two, so instances need an enclosing
     * GateHistoryGetBean and are created as outer.new Collects().
     */
    public class Collects {
        private String collect_time;
        private List<CollectHs> collectHs;

        public String getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(String collect_time) {
            this.collect_time = collect_time;
        }

        public List<CollectHs> getCollectHs() {
            return collectHs;
        }

        public void setCollectHs(List<CollectHs> collectHs) {
            this.collectHs = collectHs;
        }
    }

    public class Response {
        private String dev_bh;
        private String dev_name;
        private List<Collects> collects;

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

        public List<Collects> getCollects() {
            return collects;
        }

        public void setCollects(List<Collects> collects) {
            this.collects = collects;
        }
    }
}
