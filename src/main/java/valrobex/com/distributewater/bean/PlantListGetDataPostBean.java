/*
 * Holds the server reply of gate operation plans: a status code, a message and one Response per
 * supply unit. Each Response holds day groups (AllDayPlans), which in turn hold single plans
 * (Plants). A day group names its date three ways: weekday, yyyy-mm-dd and mm-dd. Each plan
 * carries its start time, type, height, degree, state, flow and number. All nested classes are
 * inner, not static, so each instance belongs to an enclosing bean instance.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * // 获取服务端发送的 计划数据
 */
public class PlantListGetDataPostBean {

    /**
     * "code": 200,
     "msg": "操作成功",//操作成功，系统异常，验证码错误
     "response": [
         {
         "open_close_hight": 1,//计划是开门还是关门 1开门  0 关门
         "dev_bh": "1234",//供水单位的标识号
         "dev_name": "XXX单位",//供水单位名称
         "allDayPlans": [
         {
         "plan_time_week": "星期二",//星期几
         "plan_time_y_m_d": "2019-04-08",//计划时间 yyyy-mm-dd
         "plan_time_m_d": "04-01",//计划时间 mm-dd
         "plans": [
         {
         "plan_flow": "32",/计划时间的流量值
         "plan_state": "1",//0表示保存（创建） 1 表示提交 2执行中 3已结束
         "plan_degree": "0.5",//计划开关程度
         "plan_hight":"2.0",//计划开关
         "plan_type": "0", //计划类型：0分钟  1小时
         "plan_time_h_m": "12:50",//计划开始时间 hh：mm
         "plan_bh": "1"//计划标识号 用于删除计划或者重置计划
         }
         ]
         }
         ]
         }
         ]
     */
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

    public class Response {

        private String dev_bh;
        private String dev_name;
        /**
         * Stored as a double. The sample sends 1 for opening and 0 for closing, which read back as
         * 1.0 and 0.0, so checks compare against those values.
         */
        private double open_close_hight;
        private List<AllDayPlans> allDayPlans;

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

        public List<AllDayPlans> getAllDayPlans() {
            return allDayPlans;
        }

        public void setAllDayPlans(List<AllDayPlans> allDayPlans) {
            this.allDayPlans = allDayPlans;
        }

        public double getOpen_close_hight() {
            return open_close_hight;
        }

        public void setOpen_close_hight(double open_close_hight) {
            this.open_close_hight = open_close_hight;
        }
    }

    public class AllDayPlans {
        /**
         * Weekday label as sent, such as 星期二 in the sample; nothing here derives it from
         * plan_time_y_m_d.
         */
        private String plan_time_week;
        private String plan_time_y_m_d;
        private String plan_time_m_d;
        /**
         * The field is named plans although its element type is Plants, and getPlans and setPlans
         * follow the field name.
         */
        private List<Plants> plans;

        public String getPlan_time_y_m_d() {
            return plan_time_y_m_d;
        }

        public void setPlan_time_y_m_d(String plan_time_y_m_d) {
            this.plan_time_y_m_d = plan_time_y_m_d;
        }

        public String getPlan_time_m_d() {
            return plan_time_m_d;
        }

        public void setPlan_time_m_d(String plan_time_m_d) {
            this.plan_time_m_d = plan_time_m_d;
        }

        public String getPlan_time_week() {
            return plan_time_week;
        }

        public void setPlan_time_week(String plan_time_week) {
            this.plan_time_week = plan_time_week;
        }

        public List<Plants> getPlans() {
            return plans;
        }

        public void setPlans(List<Plants> plans) {
            this.plans = plans;
        }
    }

    /**
     * Every value except plan_bh is a string, so height, degree or flow need parsing before
     * arithmetic, and state checks compare strings such as "1". The sample reply lists states 0 to
     * 3: saved, submitted, running and finished.
     */
    public class Plants {
        /**
         * The only numeric field of a plan; it identifies the plan when a delete or reset is
         * requested.
         */
        private int plan_bh;
        private String plan_time_h_m;
        private String plan_type;   //分钟  小时
        private String plan_hight;
        private String plan_degree;
        private String plan_state;  // 状态  0 保存  1 提交
        private String plan_flow;

        public int getPlan_bh() {
            return plan_bh;
        }

        public void setPlan_bh(int plan_bh) {
            this.plan_bh = plan_bh;
        }

        public String getPlan_time_h_m() {
            return plan_time_h_m;
        }

        public void setPlan_time_h_m(String plan_time_h_m) {
            this.plan_time_h_m = plan_time_h_m;
        }

        public String getPlan_type() {
            return plan_type;
        }

        public void setPlan_type(String plan_type) {
            this.plan_type = plan_type;
        }

        public String getPlan_hight() {
            return plan_hight;
        }

        public void setPlan_hight(String plan_hight) {
            this.plan_hight = plan_hight;
        }

        public String getPlan_degree() {
            return plan_degree;
        }

        public void setPlan_degree(String plan_degree) {
            this.plan_degree = plan_degree;
        }

        public String getPlan_state() {
            return plan_state;
        }

        public void setPlan_state(String plan_state) {
            this.plan_state = plan_state;
        }

        public String getPlan_flow() {
            return plan_flow;
        }

        public void setPlan_flow(String plan_flow) {
            this.plan_flow = plan_flow;
        }
    }

}
