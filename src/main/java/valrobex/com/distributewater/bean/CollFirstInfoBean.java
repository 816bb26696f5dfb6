/*
 * Request body describing one node, with its type, project number, node number, x and y
 * coordinates, a status string and the user number, each behind a plain getter and setter.
 */
package valrobex.com.distributewater.bean;

public class CollFirstInfoBean {
    /*pj_bh; 工程编号
    bud_bh; 节点编号
    coor_x; x 坐标
    coor_y; y 坐标*/
    public String bud_type;
    public String pj_bh;
    public String bud_bh;
    /**
     * Primitive coordinates default to 0.0 when never set, so an unset position looks the same as
     * a real zero.
     */
    public double coor_x;
    public double coor_y;
    public String status;
    /**
     * Defaults to 0 if never set.
     */
    public int user_bh;

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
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
}
