/*
 * Models a result envelope of an int code, a message and a list of pump entries. Each entry pairs
 * a device number and four int status codes with electrical and hydraulic readings kept as
 * strings. The first five fields repeat those of
 * WaterSourceWellDetailVO.WaterSourceWellDetailInnerVO with the same legends in their comments.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

public class WaterSourceWellPumpData {
    private int code;
    private String msg;
    /**
     * Stays null until setResponse is called, so callers need a null check before iterating.
     */
    private List<WaterSourceWellPumpDataInner> response;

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

    public List<WaterSourceWellPumpDataInner> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellPumpDataInner> response) {
        this.response = response;
    }

    /**
     * Not Serializable, unlike some other nested entry types in this package. All readings stay
     * null until set, and no unit or number format is checked.
     */
    public static class WaterSourceWellPumpDataInner {
        //设备编号
        private String dev_bh;
        //是否关闭淹井灌溉功能: 0: 封闭， 1: 开启
        private int close_status;
        //有水泵设备 ：1:有，0 : 无
        private int is_exist_pump_equ;
        //水泵上线状态 : 1: 离线， 2: 在线。如果是-1，表示没有水泵上线信息，则不显示
        private int pump_on_line_status;
        //水泵运行时间超时: 1: 超时， 0: 正常
        private int pump_run_time_status;
        //电压
        private String voltage;
        //电流
        private String electric_current;
        //压力
        private String pressure;
        //流量
        private String flow;
        //当前水量
        private String water_intake;
        //当前用电量
        private String electricity_consumption;
        //供水时长
        private String water_supply_time;

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        /**
         * Returns 0 when never set, which by its legend reads as closed.
         */
        public int getClose_status() {
            return close_status;
        }

        public void setClose_status(int close_status) {
            this.close_status = close_status;
        }

        /**
         * Returns 0 when never set, which by its legend means no pump equipment.
         */
        public int getIs_exist_pump_equ() {
            return is_exist_pump_equ;
        }

        public void setIs_exist_pump_equ(int is_exist_pump_equ) {
            this.is_exist_pump_equ = is_exist_pump_equ;
        }

        /**
         * Returns 0 when never set. That value is outside the legend's 1, 2 and -1, so callers
         * must treat it on their own.
         */
        public int getPump_on_line_status() {
            return pump_on_line_status;
        }

        public void setPump_on_line_status(int pump_on_line_status) {
            this.pump_on_line_status = pump_on_line_status;
        }

        /**
         * Returns 0 when never set, which by its legend means normal.
         */
        public int getPump_run_time_status() {
            return pump_run_time_status;
        }

        public void setPump_run_time_status(int pump_run_time_status) {
            this.pump_run_time_status = pump_run_time_status;
        }

        /**
         * Returns the stored string unchanged. Converting it to a number, and handling null or
         * non-numeric text, is left to the caller.
         */
        public String getVoltage() {
            return voltage;
        }

        public void setVoltage(String voltage) {
            this.voltage = voltage;
        }

        public String getElectric_current() {
            return electric_current;
        }

        public void setElectric_current(String electric_current) {
            this.electric_current = electric_current;
        }

        public String getPressure() {
            return pressure;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public String getFlow() {
            return flow;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        /**
         * A current amount for this device, stored as a string like the other readings and not
         * derived from any other field here.
         */
        public String getWater_intake() {
            return water_intake;
        }

        public void setWater_intake(String water_intake) {
            this.water_intake = water_intake;
        }

        public String getElectricity_consumption() {
            return electricity_consumption;
        }

        public void setElectricity_consumption(String electricity_consumption) {
            this.electricity_consumption = electricity_consumption;
        }

        public String getWater_supply_time() {
            return water_supply_time;
        }

        public void setWater_supply_time(String water_supply_time) {
            this.water_supply_time = water_supply_time;
        }
    }
}
