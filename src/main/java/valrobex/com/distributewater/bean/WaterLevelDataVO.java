/*
 * Models a response envelope with code, msg and a list of Response entries. Each Response carries
 * a device's thresholds, current readings and a list of HourDatas groups, and each group holds
 * LevelData readings. The one piece of logic is HourDatas.compare, which uses CheckUtil.IsEmpty
 * and TimeUtils.YYYY_MM_DD_2_DATA to order groups by their time_y_m_d day string, newest first.
 * All other methods read or assign a single field, and lists are kept as given.
 */
package valrobex.com.distributewater.bean;

import java.util.Comparator;
import java.util.List;

import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.TimeUtils;

public class WaterLevelDataVO {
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



	/**
	 * The class is both a data holder and its own Comparator. compare uses only its two arguments
	 * and ignores the instance it is called on, so any HourDatas, even an empty one, can be passed
	 * to a sort as the ordering.
	 */
	public static class HourDatas implements Comparator<HourDatas> {	
		private List<LevelData> data;

		private String time_y_m_d;
		
		public String getTime_y_m_d() {
			return time_y_m_d;
		}
		public void setTime_y_m_d(String time_y_m_d) {
			this.time_y_m_d = time_y_m_d;
		}
		private String time_y_m;
		
		public String getTime_y_m() {
			return time_y_m;
		}
		public void setTime_y_m(String time_y_m) {
			this.time_y_m = time_y_m;
		}
		private String time_hour;
		
		public String getTime_hour() {
			return time_hour;
		}
		public void setTime_hour(String time_hour) {
			this.time_hour = time_hour;
		}
		public List<LevelData> getData() {
			return data;
		}
		public void setData(List<LevelData> data) {
			this.data = data;
		}
		/**
		 * 按日期（YYYY-MM-DD）从大到小排序
		 */
		@Override
		public int compare(HourDatas h1, HourDatas h2) {
			// When either day string is empty by CheckUtil.IsEmpty, no parsing happens and the
			// method falls through to return 0, so such a group ranks equal to every other group.
			if (!CheckUtil.IsEmpty(h1.getTime_y_m_d()) && !CheckUtil.IsEmpty(h2.getTime_y_m_d())) {
			// Dates are compared by their millisecond getTime values. If h1's day is earlier than
			// h2's, for example by one day, the less-than test holds and 1 is returned, which
			// places h2 ahead of h1 in the sorted list.
			if (TimeUtils.YYYY_MM_DD_2_DATA(h1.getTime_y_m_d()).getTime() < TimeUtils.YYYY_MM_DD_2_DATA(h2.getTime_y_m_d()).getTime()) {
				return 1;
			} else if (TimeUtils.YYYY_MM_DD_2_DATA(h1.getTime_y_m_d()).getTime() > TimeUtils.YYYY_MM_DD_2_DATA(h2.getTime_y_m_d()).getTime()) {
				return -1;
			}   
			}
			return 0;
		}
	    
		
	}
	/**
	 * One reading inside an HourDatas group. water_level and flow are Strings here, so any numeric
	 * use needs parsing by the caller.
	 */
	public static class LevelData {
		
		private int is_alarm;
		
		public int getIs_alarm() {
			return is_alarm;
		}
		public void setIs_alarm(int is_alarm) {
			this.is_alarm = is_alarm;
		}
		private String image_1;

		public String getImage_1() {
			return image_1;
		}
		public void setImage_1(String image_1) {
			this.image_1 = image_1;
		}
		private String time_h_m;

		public String getTime_h_m() {
			return time_h_m;
		}
		public void setTime_h_m(String time_h_m) {
			this.time_h_m = time_h_m;
		}
		private String water_level;

		public String getWater_level() {
			return water_level;
		}
		public void setWater_level(String water_level) {
			this.water_level = water_level;
		}
		private String flow;

		public String getFlow() {
			return flow;
		}
		public void setFlow(String flow) {
			this.flow = flow;
		}
	}
	/**
	 * One device entry of the response. max_water_level and warning_water_level are doubles, but
	 * the current water_level, inst_flow and cum_flow are Strings, so comparing a reading with a
	 * threshold needs the reading parsed first.
	 */
	public static class Response {
		private int is_exist_dev;
		
		public int getIs_exist_dev() {
			return is_exist_dev;
		}
		public void setIs_exist_dev(int is_exist_dev) {
			this.is_exist_dev = is_exist_dev;
		}
		private int is_alarm;
		
		public int getIs_alarm() {
			return is_alarm;
		}
		public void setIs_alarm(int is_alarm) {
			this.is_alarm = is_alarm;
		}
		private int cal_type;
		
		public int getCal_type() {
			return cal_type;
		}
		public void setCal_type(int cal_type) {
			this.cal_type = cal_type;
		}
		/**
		 * Three doubles exposed alongside cal_type; this class only stores them and applies no
		 * formula.
		 */
		private double a;
		private double b;
		private double c;
		public double getA() {
			return a;
		}
		public void setA(double a) {
			this.a = a;
		}
		public double getB() {
			return b;
		}
		public void setB(double b) {
			this.b = b;
		}
		public double getC() {
			return c;
		}
		public void setC(double c) {
			this.c = c;
		}
		private String is_on_line_memo;
		
		public String getIs_on_line_memo() {
			return is_on_line_memo;
		}
		public void setIs_on_line_memo(String is_on_line_memo) {
			this.is_on_line_memo = is_on_line_memo;
		}
		private int is_config_param;
		
		public int getIs_config_param() {
			return is_config_param;
		}
		public void setIs_config_param(int is_config_param) {
			this.is_config_param = is_config_param;
		}
		private String bud_bh;

		public String getBud_bh() {
			return bud_bh;
		}
		public void setBud_bh(String bud_bh) {
			this.bud_bh = bud_bh;
		}
		private double max_water_level;
		private double warning_water_level;
		private String water_level;
		private String inst_flow;
		private String cum_flow;
		private double fitting_index;
		private double fitting_coefficient;
		private double coor_x;
		private double coor_y;
		private String dev_bh;
		private String dev_name;
		/**
		 * Null until set. setHourDatas stores the reference itself, so sorting this list with an
		 * HourDatas instance as the Comparator reorders the caller's list in place.
		 */
		private List<HourDatas> hourDatas;
		
		public double getMax_water_level() {
			return max_water_level;
		}
		public void setMax_water_level(double max_water_level) {
			this.max_water_level = max_water_level;
		}
		public double getWarning_water_level() {
			return warning_water_level;
		}
		public void setWarning_water_level(double warning_water_level) {
			this.warning_water_level = warning_water_level;
		}
		public String getWater_level() {
			return water_level;
		}
		public void setWater_level(String water_level) {
			this.water_level = water_level;
		}
		public String getInst_flow() {
			return inst_flow;
		}
		public void setInst_flow(String inst_flow) {
			this.inst_flow = inst_flow;
		}
		public String getCum_flow() {
			return cum_flow;
		}
		public void setCum_flow(String cum_flow) {
			this.cum_flow = cum_flow;
		}
		public double getFitting_index() {
			return fitting_index;
		}
		public void setFitting_index(double fitting_index) {
			this.fitting_index = fitting_index;
		}
		public double getFitting_coefficient() {
			return fitting_coefficient;
		}
		public void setFitting_coefficient(double fitting_coefficient) {
			this.fitting_coefficient = fitting_coefficient;
		}
		public double getCoor_x() {
			return coor_x;
		}
		public void setCoor_x(double coor_x) {
			this.coor_x = coor_x;
		}
		public double getCoor_y() {
			return coor_y;
		}
		public void setCoor_y(double coor_y) {
			this.coor_y = coor_y;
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
		public List<HourDatas> getHourDatas() {
			return hourDatas;
		}
		public void setHourDatas(List<HourDatas> hourDatas) {
			this.hourDatas = hourDatas;
		}
	}
}
