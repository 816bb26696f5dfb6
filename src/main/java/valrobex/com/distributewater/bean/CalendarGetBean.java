/*
 * Models a reply whose payload nests three levels: a list of Response, each with a list of
 * MonthlyCalendars, each with a list of Days. Reading one day means walking response, then
 * monthly_calendars, then days, and any of those lists is null until set. The getters return the
 * stored list objects themselves, so changes made through them change this bean.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 配水计划月历返回bean（也用于只读取code、msg的返回）
 * "code": 1,
 * "msg": "",
 * "response": [{"monthly_calendars": [{"time_y_m": "2019-05", "days": [{"day": 3}, {"day": 15}]}]}]
 */
public class CalendarGetBean {
    /**
     * Defaults to 0 when never set.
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

    public static class Response {
        private List<MonthlyCalendars> monthly_calendars;

        public List<MonthlyCalendars> getMonthly_calendars() {
            return monthly_calendars;
        }

        public void setMonthly_calendars(List<MonthlyCalendars> monthly_calendars) {
            this.monthly_calendars = monthly_calendars;
        }
    }

    /**
     * 一个月的计划：年月（yyyy-MM）和有配水计划的日期
     */
    public static class MonthlyCalendars {
        /**
         * For example "2019-05"; combined with a Days entry of 15, it names the 15th of that
         * month.
         */
        private String time_y_m;
        private List<Days> days;

        public String getTime_y_m() {
            return time_y_m;
        }

        public void setTime_y_m(String time_y_m) {
            this.time_y_m = time_y_m;
        }

        public List<Days> getDays() {
            return days;
        }

        public void setDays(List<Days> days) {
            this.days = days;
        }
    }

    public static class Days {
        private int day;//日（1-31）

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }
}
