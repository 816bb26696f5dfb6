/*
 * Collects one reading to post: a device id, a position, three image-and-height pairs, an
 * instantaneous flow, a data type, an operation type, and a daily water value with its time. Each
 * method only reads or assigns a field, and every numeric field except data_type starts at 0.
 */
package valrobex.com.distributewater.bean;

public class TakePhotoPostBean {

    private String dev_bh;
    public String getDev_bh() {
        return dev_bh;
    }
    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    /**
     * A double that reads 0.0 until set, so an unset position looks the same as a real 0.0.
     */
    private double coor_x;
    public double getCoor_x() {
        return coor_x;
    }

    public void setCoor_x(double coor_x) {
        this.coor_x = coor_x;
    }

    private double coor_y;
    public double getCoor_y() {
        return coor_y;
    }

    public void setCoor_y(double coor_y) {
        this.coor_y = coor_y;
    }

    /**
     * Each of the three int image fields is paired with the double height declared after it. The
     * pairing exists by name and order only; nothing here links them.
     */
    private int befer_gate_image;
    public int getBefer_gate_image() {
        return befer_gate_image;
    }

    public void setBefer_gate_image(int befer_gate_image) {
        this.befer_gate_image = befer_gate_image;
    }

    private double befer_gate_hight;
    public double getBefer_gate_hight() {
        return befer_gate_hight;
    }

    public void setBefer_gate_hight(double befer_gate_hight) {
        this.befer_gate_hight = befer_gate_hight;
    }

    private int after_gate_image;
    public int getAfter_gate_image() {
        return after_gate_image;
    }

    public void setAfter_gate_image(int after_gate_image) {
        this.after_gate_image = after_gate_image;
    }

    private double after_gate_hight;
    public double getAfter_gate_hight() {
        return after_gate_hight;
    }

    public void setAfter_gate_hight(double after_gate_hight) {
        this.after_gate_hight = after_gate_hight;
    }

    private int gate_hight_image;
    public int getGate_hight_image() {
        return gate_hight_image;
    }

    public void setGate_hight_image(int gate_hight_image) {
        this.gate_hight_image = gate_hight_image;
    }

    private double gate_hight;
    public double getGate_hight() {
        return gate_hight;
    }

    public void setGate_hight(double gate_hight) {
        this.gate_hight = gate_hight;
    }

    private double instantaneous_flow;

    public double getInstantaneous_flow() {
        return instantaneous_flow;
    }

    public void setInstantaneous_flow(double instantaneous_flow) {
        this.instantaneous_flow = instantaneous_flow;
    }

    /**
     * The only field with an initializer: a new bean reports 1 here unless setData_type is called,
     * whereas op_type and the other numbers read 0.
     */
    private int data_type=1;
    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    private int op_type;
    public int getOp_type() {
        return op_type;
    }

    public void setOp_type(int op_type) {
        this.op_type = op_type;
    }


    /**
     * Both daily fields are Strings and read null until set; no format is checked here.
     */
    private String day_water_data;
    public String getDay_water_data() {
        return day_water_data;
    }

    public void setDay_water_data(String day_water_data) {
        this.day_water_data = day_water_data;
    }

    private String day_water_time;
    public String getDay_water_time() {
        return day_water_time;
    }

    public void setDay_water_time(String day_water_time) {
        this.day_water_time = day_water_time;
    }
}
