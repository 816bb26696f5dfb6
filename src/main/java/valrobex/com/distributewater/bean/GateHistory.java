/*
 * Holds the history of one device: its dev_bh, dev_name and a list of timed readings. Each reading
 * pairs a collect_time string with up and low water levels, instantaneous flow, open height and a
 * level difference as doubles. Both classes are Serializable.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class GateHistory implements  Serializable{
    /**
     * Fixed so that serialized GateHistory data still reads back after compatible changes.
     * GateHistoricalInner declares none, so its default ID follows its structure, and changing its
     * fields makes earlier serialized readings unreadable.
     */
    private static final long serialVersionUID = -2890951497551641837L;
    private String dev_bh;
    private String dev_name;
    private  List<GateHistoricalInner> datas;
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
    public List<GateHistoricalInner> getDatas() {
        return datas;
    }
    public void setDatas(List<GateHistoricalInner> datas) {
        this.datas = datas;
    }
    public static class GateHistoricalInner implements Serializable{
        private String collect_time;
        /**
         * Doubles default to 0.0, so a value never set looks like a real zero. diff_water_level is
         * stored as given and is not recomputed from up_water_level and low_water_level, so the
         * three may disagree.
         */
        private double up_water_level,low_water_level,inst_flow,open_hight,diff_water_level;

        public double getUp_water_level() {
            return up_water_level;
        }

        public void setUp_water_level(double up_water_level) {
            this.up_water_level = up_water_level;
        }

        public double getLow_water_level() {
            return low_water_level;
        }

        public void setLow_water_level(double low_water_level) {
            this.low_water_level = low_water_level;
        }

        public double getOpen_hight() {
            return open_hight;
        }

        public void setOpen_hight(double open_hight) {
            this.open_hight = open_hight;
        }

        public double getInst_flow() {
            return inst_flow;
        }

        public void setInst_flow(double inst_flow) {
            this.inst_flow = inst_flow;
        }

        public String getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(String collect_time) {
            this.collect_time = collect_time;
        }

        public double getDiff_water_level() {
            return diff_water_level;
        }

        public void setDiff_water_level(double diff_water_level) {
            this.diff_water_level = diff_water_level;
        }
    }
}
