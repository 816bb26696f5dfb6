/*
 * Models the live valve reading: a status code, a message and a list of records, each holding the
 * current opening, the collection time and an online flag, all as text.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 阀门实时数据返回bean
 * "response": [{"valve_status": "50", "collect_time": "2019-05-01 10:00:00", "on_line": "1"}]
 */
public class PipingValveRealTimeDataGetBean {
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
         * 阀门开度（0-100的整数文本），0及以下为全关，100及以上为全开
         */
        private String valve_status;
        private String collect_time;//采集时间
        /**
         * Compare with "1".equals(on_line); any other value, including null, is not the online
         * case.
         */
        private String on_line;//1：在线

        public String getValve_status() {
            return valve_status;
        }

        public void setValve_status(String valve_status) {
            this.valve_status = valve_status;
        }

        public String getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(String collect_time) {
            this.collect_time = collect_time;
        }

        public String getOn_line() {
            return on_line;
        }

        public void setOn_line(String on_line) {
            this.on_line = on_line;
        }
    }
}
