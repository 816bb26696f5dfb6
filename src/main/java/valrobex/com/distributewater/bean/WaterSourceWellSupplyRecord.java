/*
 * Models a result envelope of an int code, a message and a list of yearly supply records. Each
 * yearly entry stores its own totals for intake, electricity and supply time, plus a list of rows
 * that each carry a time and the same three measures. Nothing here sums the rows or checks them
 * against the yearly totals, so the two can disagree.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

public class WaterSourceWellSupplyRecord {
    private int code;
    private String msg;
    /**
     * Stays null until setResponse is called.
     */
    private List<WaterSourceWellSupplyRecordInner> response;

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

    public List<WaterSourceWellSupplyRecordInner> getResponse() {
        return response;
    }

    public void setResponse(List<WaterSourceWellSupplyRecordInner> response) {
        this.response = response;
    }


    /**
     * One row within a year. The time string is stored unparsed, so its format and granularity are
     * whatever the supplier sends.
     */
    public static class WaterSourceWellSupplyRecordInnerRound {


        //时间
        private String time;
        //供水时长
        private String water_supply_time;
        //取水量
        private String water_intake;
        //耗电量
        private String electricity_consumption;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWater_supply_time() {
            return water_supply_time;
        }

        public void setWater_supply_time(String water_supply_time) {
            this.water_supply_time = water_supply_time;
        }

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
    }

    /**
     * year is a String, so sorting entries by it compares characters. That matches numeric order
     * only while every year has the same number of digits.
     */
    public static class WaterSourceWellSupplyRecordInner {
        //年份
        private String year;
        //年取水量
        private String year_water_intake;
        //年耗电量
        private String year_electricity_consumption;
        //年供水时长
        private String year_water_supply_time;


        /**
         * Stays null until set, independent of the yearly totals, so an entry can have totals and
         * no rows, or rows and null totals.
         */
        private List<WaterSourceWellSupplyRecordInnerRound> yearDatas;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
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

        /**
         * Returns the stored list itself, so changes made through it affect this entry.
         */
        public List<WaterSourceWellSupplyRecordInnerRound> getYearDatas() {
            return yearDatas;
        }

        public void setYearDatas(List<WaterSourceWellSupplyRecordInnerRound> yearDatas) {
            this.yearDatas = yearDatas;
        }
    }
}
