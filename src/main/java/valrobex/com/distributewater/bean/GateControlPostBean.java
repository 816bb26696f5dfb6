/*
 * Holds one gate control command: the gate number, the target opening height and degree, an
 * operation type and the device number.
 */
package valrobex.com.distributewater.bean;

public class GateControlPostBean {

    /**
     * gate_bh : N30100000022D
     * open_hight : 35
     * open_degree : 12
     * operation_type : 1
     * dev_bh : D100000054
     */

    private String gate_bh;
    /**
     * Doubles that default to 0.0, so a command built without setting them carries zero height and
     * zero degree.
     */
    private double open_hight;
    private double open_degree;
    /**
     * A primitive int, so an unset operation type reads as 0.
     */
    private int operation_type;

    public String getGate_bh() {
        return gate_bh;
    }

    public void setGate_bh(String gate_bh) {
        this.gate_bh = gate_bh;
    }

    public double getOpen_hight() {
        return open_hight;
    }

    public void setOpen_hight(double open_hight) {
        this.open_hight = open_hight;
    }

    public double getOpen_degree() {
        return open_degree;
    }

    public void setOpen_degree(double open_degree) {
        this.open_degree = open_degree;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public String getDev_bh() {
        return dev_bh;
    }

    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    private String dev_bh;
}
