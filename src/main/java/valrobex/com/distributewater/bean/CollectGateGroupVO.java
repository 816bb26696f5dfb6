/*
 * Describes one child point of a gate group: its device number, point number, name, type, x and y
 * coordinates, and gate type. It implements Serializable, so an instance can be written with Java
 * object serialization.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;

public class CollectGateGroupVO implements Serializable {
    private String dev_bh;//  是	string	设备编号

    public String getDev_bh() {
        return dev_bh;
    }

    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    /**
     * These accessors come before the fields they read, which is allowed because field order in
     * the class body has no effect on access.
     */
    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
    }

    private String bud_bh;//:	是	string	子节点布点编号
    private String bud_name;//	否	string	子节点名称
    private String bud_type;// 布点类型
    /**
     * A primitive double, so an unset coordinate reads as 0.0 and cannot be told apart from a real
     * value of 0 on that axis.
     */
    private double coor_x;//	是	number	机井坐标系一到五中所使用的x轴
    private double coor_y;//	是	number	机井坐标系一到五中所使用的y轴
    private String gate_type;// 否	string	子节点类型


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

    public String getGate_type() {
        return gate_type;
    }

    public void setGate_type(String gate_type) {
        this.gate_type = gate_type;
    }

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }

    public String getBud_name() {
        return bud_name;
    }

    public void setBud_name(String bud_name) {
        this.bud_name = bud_name;
    }
}
