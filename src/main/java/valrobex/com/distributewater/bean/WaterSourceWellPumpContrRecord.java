/*
 * Models the pump-control history reply: a status code, a message and a list of records giving
 * how, when and by whom a pump was switched and the resulting state.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 水源机井水泵控制记录返回bean（也用于修改水泵状态的返回）
 */
public class WaterSourceWellPumpContrRecord {
    private int code;
    private String msg;
    private List<WaterSourceWellPumpContrRecordInner> response;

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

    public List<WaterSourceWellPumpContrRecordInner> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellPumpContrRecordInner> response) {
        this.response = response;
    }

    /**
     * 一条水泵控制记录
     */
    public static class WaterSourceWellPumpContrRecordInner {
        /**
         * A missing key reads as 0, which is none of the listed sources.
         */
        private int type;//1 手动 2 远程 3 串口
        private String time;//操作时间
        private String name;//操作用户
        /**
         * Because a missing key also reads as 0, an absent status looks the same as a closed pump.
         */
        private int status;//0：关闭 1：开启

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
