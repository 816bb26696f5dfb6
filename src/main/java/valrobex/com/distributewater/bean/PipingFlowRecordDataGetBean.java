/*
 * Models the flow-meter history reply in the same two-level shape as the other record beans:
 * response, then datas, then Data rows of time, instantaneous flow and cumulative flow, all stored
 * as text.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 管道流量计历史数据返回bean（按dev_bh、start_time、end_time查询）
 * "response": [{"datas": [{"collect_time": "2019-05-01 10:00:00", "inst_flow": "1.5", "cumu_flow": "0.25"}]}]
 */
public class PipingFlowRecordDataGetBean {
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
             * Parse with Double.parseDouble before any arithmetic; the sample "1.5" m³/s equals
             * 1.5 × 3600 = 5400 m³ per hour.
             */
            private String inst_flow;//瞬时流量 m³/s
            /**
             * Note the different unit from inst_flow: the sample "0.25" means 0.25 × 10000 = 2500
             * m³, so mixing the two without conversion gives wrong figures.
             */
            private String cumu_flow;//累计流量 万m³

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
        }
    }
}
