/*
 * Models a response envelope whose response list holds WaterMeasSectionConfigVOInner entries. Each
 * entry is a flat set of configuration values: install height, signal type and its range, zero and
 * full input and calibration values, water_lebel_up and water_lebel_low, warning and maximum
 * levels, brand, ids and a public flag. There is no logic; each method reads or assigns one field.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

public class WaterMeasSectionConfigVO {
	
	private int code;
	
	private String msg;
	
	/**
	 * Null when never set, so callers iterating it need their own null check; the list is stored
	 * as passed in.
	 */
	private List<WaterMeasSectionConfigVOInner> response;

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

	public List<WaterMeasSectionConfigVOInner> getResponse() {
		return response;
	}

	public void setResponse(List<WaterMeasSectionConfigVOInner> response) {
		this.response = response;
	}

	/**
	 * Every value except sensor_is_public is a String, including heights, levels and calibration
	 * points. Any arithmetic on them needs parsing first, and the caller must handle a null or
	 * empty string.
	 */
	public static class WaterMeasSectionConfigVOInner {
		
		private String install_height;	
		public String getInstall_height() {
			return install_height;
		}
		public void setInstall_height(String install_height) {
			this.install_height = install_height;
		}
		private String signal_type_range;	
		public String getSignal_type_range() {
			return signal_type_range;
		}
		public void setSignal_type_range(String signal_type_range) {
			this.signal_type_range = signal_type_range;
		}
		private String signal_type;	
		public String getSignal_type() {
			return signal_type;
		}
		public void setSignal_type(String signal_type) {
			this.signal_type = signal_type;
		}
		private String signal_type_in_zero;	
		public String getSignal_type_in_zero() {
			return signal_type_in_zero;
		}
		public void setSignal_type_in_zero(String signal_type_in_zero) {
			this.signal_type_in_zero = signal_type_in_zero;
		}
		private String signal_type_in_full;	
		public String getSignal_type_in_full() {
			return signal_type_in_full;
		}
		public void setSignal_type_in_full(String signal_type_in_full) {
			this.signal_type_in_full = signal_type_in_full;
		}
		private String signal_type_calibration_zero;	
		public String getSignal_type_calibration_zero() {
			return signal_type_calibration_zero;
		}
		public void setSignal_type_calibration_zero(String signal_type_calibration_zero) {
			this.signal_type_calibration_zero = signal_type_calibration_zero;
		}
		private String signal_type_calibration_full;	
		public String getSignal_type_calibration_full() {
			return signal_type_calibration_full;
		}
		public void setSignal_type_calibration_full(String signal_type_calibration_full) {
			this.signal_type_calibration_full = signal_type_calibration_full;
		}
		/**
		 * The fields are spelled water_lebel_up and water_lebel_low, and so are their accessors,
		 * so a lookup by name has to use that spelling.
		 */
		private String water_lebel_up;	
		public String getWater_lebel_up() {
			return water_lebel_up;
		}
		public void setWater_lebel_up(String water_lebel_up) {
			this.water_lebel_up = water_lebel_up;
		}
		private String water_lebel_low;	
		public String getWater_lebel_low() {
			return water_lebel_low;
		}
		public void setWater_lebel_low(String water_lebel_low) {
			this.water_lebel_low = water_lebel_low;
		}
		
		/**
		 * WaterLevelDataVO.Response holds warning_water_level and max_water_level as doubles, but
		 * this class keeps them as Strings, so copying between the two types needs a conversion.
		 */
		private String warning_water_level;		
		public String getWarning_water_level() {
			return warning_water_level;
		}
		public void setWarning_water_level(String warning_water_level) {
			this.warning_water_level = warning_water_level;
		}
		private String max_water_level;
		public String getMax_water_level() {
			return max_water_level;
		}
		public void setMax_water_level(String max_water_level) {
			this.max_water_level = max_water_level;
		}
		
		private String dev_brand;
		public String getDev_brand() {
			return dev_brand;
		}
		public void setDev_brand(String dev_brand) {
			this.dev_brand = dev_brand;
		}
		private String bud_bh;
		public String getBud_bh() {
			return bud_bh;
		}
		public void setBud_bh(String bud_bh) {
			this.bud_bh = bud_bh;
		}
		private String bud_name;
		public String getBud_name() {
			return bud_name;
		}
		public void setBud_name(String bud_name) {
			this.bud_name = bud_name;
		}
		private String sensor_uid;
		public String getSensor_uid() {
			return sensor_uid;
		}
		public void setSensor_uid(String sensor_uid) {
			this.sensor_uid = sensor_uid;
		}
		/**
		 * The only primitive field of the entry: it reads 0 until set, so an unset flag and an
		 * explicit 0 look the same.
		 */
		private int sensor_is_public;
		public int getSensor_is_public() {
			return sensor_is_public;
		}
		public void setSensor_is_public(int sensor_is_public) {
			this.sensor_is_public = sensor_is_public;
		}
	}	
}
