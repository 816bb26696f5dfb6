/*
 * Models the well-alarm reply: a status code, a message and a list of alarm records, each with a
 * number, a type, a time, content text and a handling status.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 水源机井报警记录返回bean（也用于修改处理状态、清除报警的返回）
 */
public class WaterSourceWellAlarmRecord {
    private int code;
    private String msg;
    private List<WaterSourceWellAlarmRecordInner> response;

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

    public List<WaterSourceWellAlarmRecordInner> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellAlarmRecordInner> response) {
        this.response = response;
    }

    /**
     * 一条报警记录
     */
    public static class WaterSourceWellAlarmRecordInner {
        /**
         * An int, so a record without this key reads as 0.
         */
        private int alarm_bh;//报警记录编号
        /**
         * Codes outside 1 to 6 match none of the listed kinds, so a switch on this field needs a
         * default branch.
         */
        private int type;//1 设备离线 2 设备上线 3 流量 4 压力 5 水位 6 非法取水
        private String time;//报警时间
        private String content;//报警内容
        /**
         * Only the value 1 means handled: 0, the default when the key is missing, and any other
         * number all count as unhandled.
         */
        private int status;//1：已处理 其他：未处理

        public int getAlarm_bh() {
            return alarm_bh;
        }

        public void setAlarm_bh(int alarm_bh) {
            this.alarm_bh = alarm_bh;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
