/*
 * Models a result envelope of an int code, a message and a list of per-well detail entries. Each
 * entry combines cumulative and current-year totals, status codes for closing, pump presence, pump
 * online state and run-time overrun, and a list of monthly intake records. Totals and readings are
 * strings returned exactly as stored, so callers must parse them before doing arithmetic. The one
 * double is year_progress, and MothVO holds a month number with a float intake.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class WaterSourceWellDetailVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized identity stable when members change. The
     * nested entry classes do not implement Serializable, so Java serialization of this object
     * only succeeds while response is null or holds no entries.
     */
    private static final long serialVersionUID = 4978693532686835541L;



    /**
     * Reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setResponse is called.
     */
    private List<WaterSourceWellDetailInnerVO> response;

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

    public List<WaterSourceWellDetailInnerVO> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellDetailInnerVO> response) {
        this.response = response;
    }

    /**
     * One month's intake: moth is an int and moth_water_intake a float. A float keeps about seven
     * significant digits, so 12345678.9 is stored as 12345679.
     */
    public static class MothVO {
        private int moth;
        private float moth_water_intake;

        public int getMoth() {
            return moth;
        }

        public void setMoth(int moth) {
            this.moth = moth;
        }

        public float getMoth_water_intake() {
            return moth_water_intake;
        }

        public void setMoth_water_intake(float moth_water_intake) {
            this.moth_water_intake = moth_water_intake;
        }
    }

    /**
     * Status fields are int codes whose meanings are given in their own comments. Amounts, times
     * and the water level are kept as strings, so units and formatting come as supplied.
     */
    public static class WaterSourceWellDetailInnerVO {

        /**
         * Defaults to 0 when never set, which by its legend reads as closed, so an entry built
         * without this value shows the feature off.
         */
        private int close_status;//是否关闭淹井灌溉功能: 0: 封闭， 1: 开启
        /**
         * An int with no legend in this class; it defaults to 0.
         */
        private int is_config_any_device;
        private String dev_bh;//水井设备编号
        private String dev_name;//水井设备名称
        private String cum_water_intake;//累计取水量
        private String cum_electricity_consumption;//累计耗电量
        private String cum_water_supply_time;//累计供水时长
        /**
         * Kept as an unparsed string; no date format is enforced here.
         */
        private String deadline;
        /**
         * Stored as given with no range check, so values outside 0 to 1 or 0 to 100 are accepted.
         */
        private double year_progress;//今年的时间进度
        private String year_permitted_production;//今年允许取水量
        private String year_water_intake;//今年累计取水量
        private String year_electricity_consumption;//今年累计用电量
        private String year_water_supply_time;//今年累计取水时长
        private String water_levle;//实时水位
        /**
         * Defaults to 0, which by its legend means no pump, so an entry built without this value
         * reports no pump.
         */
        private int is_exist_pump_equ;//是否有水泵设备 ： 1: 有， 0: 无
        /**
         * An unset field reads 0, which is none of the listed values 1, 2 or -1, so display code
         * must decide how to handle 0 separately.
         */
        private int pump_on_line_status;//水泵上线状态 : 1: 离线， 2: 在线。 如果是-1， 表示没有水泵上线信息，则不显示
        /**
         * Defaults to 0, which by its legend means normal.
         */
        private int pump_run_time_status;//水泵运行时间超时:  1: 超时， 0: 正常
        /**
         * An int with no legend in this class; it defaults to 0.
         */
        private int is_exist_cam;
        /**
         * Null until set. Nothing here orders the months or prevents the same month from appearing
         * twice.
         */
        private List<MothVO> moth_water;

        public int getIs_config_any_device() {
            return is_config_any_device;
        }

        public void setIs_config_any_device(int is_config_any_device) {
            this.is_config_any_device = is_config_any_device;
        }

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

        public String getCum_water_intake() {
            return cum_water_intake;
        }

        public void setCum_water_intake(String cum_water_intake) {
            this.cum_water_intake = cum_water_intake;
        }

        public String getCum_electricity_consumption() {
            return cum_electricity_consumption;
        }

        public void setCum_electricity_consumption(String cum_electricity_consumption) {
            this.cum_electricity_consumption = cum_electricity_consumption;
        }

        public String getCum_water_supply_time() {
            return cum_water_supply_time;
        }

        public void setCum_water_supply_time(String cum_water_supply_time) {
            this.cum_water_supply_time = cum_water_supply_time;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public double getYear_progress() {
            return year_progress;
        }

        public void setYear_progress(double year_progress) {
            this.year_progress = year_progress;
        }

        public String getYear_permitted_production() {
            return year_permitted_production;
        }

        public void setYear_permitted_production(String year_permitted_production) {
            this.year_permitted_production = year_permitted_production;
        }

        public String getYear_water_intake() {
            return year_water_intake;
        }

        public void setYear_water_intake(String year_water_intake) {
            this.year_water_intake = year_water_intake;
        }

        public String getYear_electricity_consumption() {
            return year_electricity_consumption;
        }

        public void setYear_electricity_consumption(String year_electricity_consumption) {
            this.year_electricity_consumption = year_electricity_consumption;
        }

        public String getYear_water_supply_time() {
            return year_water_supply_time;
        }

        public void setYear_water_supply_time(String year_water_supply_time) {
            this.year_water_supply_time = year_water_supply_time;
        }

        public String getWater_levle() {
            return water_levle;
        }

        public void setWater_levle(String water_levle) {
            this.water_levle = water_levle;
        }

        public int getIs_exist_pump_equ() {
            return is_exist_pump_equ;
        }

        public void setIs_exist_pump_equ(int is_exist_pump_equ) {
            this.is_exist_pump_equ = is_exist_pump_equ;
        }

        public int getPump_on_line_status() {
            return pump_on_line_status;
        }

        public void setPump_on_line_status(int pump_on_line_status) {
            this.pump_on_line_status = pump_on_line_status;
        }

        public int getPump_run_time_status() {
            return pump_run_time_status;
        }

        public void setPump_run_time_status(int pump_run_time_status) {
            this.pump_run_time_status = pump_run_time_status;
        }

        public List<MothVO> getMoth_water() {
            return moth_water;
        }

        public void setMoth_water(List<MothVO> moth_water) {
            this.moth_water = moth_water;
        }

        public int getClose_status() {
            return close_status;
        }

        public void setClose_status(int close_status) {
            this.close_status = close_status;
        }

        public int getIs_exist_cam() {
            return is_exist_cam;
        }

        public void setIs_exist_cam(int is_exist_cam) {
            this.is_exist_cam = is_exist_cam;
        }
    }
}
