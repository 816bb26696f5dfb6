/*
 * Holds one corner point as three strings with accessors; because it is Serializable, an instance
 * can be written out whole with every field and passed between screens.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;

/**
 * 基础信息采集角点bean（角点1-8，在采集页面间以Serializable传递）
 */
public class BasicsInfoCollectPreludeBean implements Serializable {
    private String name;//角点名称 例：角点1
    private String point;//角点坐标 例：E:x,N:y  无数据时为""
    /**
     * Kept as a String, so callers compare it with "0" or "1" by string equality, and a null value
     * matches neither.
     */
    private String bud_status;//0：无角点数据 1：有角点数据

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getBud_status() {
        return bud_status;
    }

    public void setBud_status(String bud_status) {
        this.bud_status = bud_status;
    }
}
