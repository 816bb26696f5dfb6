/*
 * Models the valve-operation history reply with the same nesting as the flow and fault beans: a
 * list of Response objects, each with a datas list of Data rows pairing a collection time with a
 * valve opening.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 阀门操作记录返回bean（按dev_bh、start_time、end_time查询）
 * "response": [{"datas": [{"collect_time": "2019-05-01 10:00:00", "valve_status": "50"}]}]
 */
public class PipingValveOperateRecordDataGetBean {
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
         * Null when the key is missing, so iterate only after a null check; an empty list simply
         * means no rows for the queried range.
         */
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }

        public static class Data {
            private String collect_time;//采集时间
            /**
             * Text form; Integer.parseInt("50") yields 50, and a non-numeric value makes that call
             * throw NumberFormatException.
             */
            private String valve_status;//阀门开度（0-100的整数文本）

            public String getCollect_time() {
                return collect_time;
            }

            public void setCollect_time(String collect_time) {
                this.collect_time = collect_time;
            }

            public String getValve_status() {
                return valve_status;
            }

            public void setValve_status(String valve_status) {
                this.valve_status = valve_status;
            }
        }
    }
}
