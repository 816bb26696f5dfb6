/*
 * Holds map view parameters: project, node and node-type identifiers, a role number, department
 * and gate-group identifiers, zoom, longitude, latitude and tn. It is a plain mutable holder with
 * no validation.
 */
package valrobex.com.distributewater.bean;

public class WebMapBean {

    /**
     * pj_bh, bud_bh and bud_type are public while the other fields are private, so those three can
     * be set directly or through their setters.
     */
    public String pj_bh;//项目编号

    public String bud_bh;//项目下节点编号

    public String bud_type;//项目下节点类型

    /**
     * A primitive int that reads 0 when never set.
     */
    private int role_bh;

    private String dep_bh;

    private String gate_group_bh;

    /**
     * zoom, longitude and latitude are primitives that default to 0. An unset view therefore reads
     * as zoom 0 at latitude 0, longitude 0, and cannot be told apart from an explicit zero.
     */
    private int zoom;

    private double longitude;

    private double latitude;

    private String tn;

    public int getRole_bh() {
        return role_bh;
    }

    public void setRole_bh(int role_bh) {
        this.role_bh = role_bh;
    }

    public String getDep_bh() {
        return dep_bh;
    }

    public void setDep_bh(String dep_bh) {
        this.dep_bh = dep_bh;
    }

    public String getGate_group_bh() {
        return gate_group_bh;
    }

    public void setGate_group_bh(String gate_group_bh) {
        this.gate_group_bh = gate_group_bh;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Stores any double without a range check, so values outside -180 to 180 are kept as given.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Stores any double without a range check, so values outside -90 to 90 are kept as given.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }

    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
    }

    public String getPj_bh() {
        return pj_bh;
    }

    public void setPj_bh(String pj_bh) {
        this.pj_bh = pj_bh;
    }

}
