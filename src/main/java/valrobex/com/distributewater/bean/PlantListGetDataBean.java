package valrobex.com.distributewater.bean;

/**
 *  上传服务端的bean
 */
public class PlantListGetDataBean {
    /**
     *
     plan_bh	number	刪除或者重置时的计划编号
     plan_state	number	刪除的时候 不用设置。重置的时候： 0表示保存（创建） 1 表示提交
     size	number	每页多少条数据
     plan_hight	number	计划需要提升的高度
     plan_degree	number	计划需要提升的程度
     plan_before	number	计划关联 的之前的计划标识号（用于执行计划时，计划自动跳转）
     plan_time	String	计划时间 yyyy-mm-dd hh:mm
     plan_flow	number	计划的时候流量值
     dev_bh	String	供水单位的标识号
     find_time	String	查询的时间 yyyy-mm-dd yyyy-mm-dd hh
     time_type	number	查询的时间类型： 1表示按小时  2表示按天
     */

    private String dev_bh;
    /**
     * Request body for querying, deleting or resetting plans. Only the fields the chosen action
     * uses need to be set.
     */
    private int size;
    private String find_time;
    private int time_type;

    /**
     * Plan number used for delete or reset. It is an int, so it stays 0 when unset.
     */
    private int plan_bh;
    private int handle_state;
    /**
     * Height, degree and flow are doubles here, while the plan reply carries them as strings.
     * Values taken from a reply must be parsed before they are set here.
     */
    private double plan_hight;
    private double plan_degree;
    private double plan_flow;
    /**
     * Uses yyyy-mm-dd hh:mm per the list above, e.g. 2019-04-08 12:50.
     */
    private String plan_time;

    public String getDev_bh() {
        return dev_bh;
    }

    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFind_time() {
        return find_time;
    }

    public void setFind_time(String find_time) {
        this.find_time = find_time;
    }

    public int getTime_type() {
        return time_type;
    }

    public void setTime_type(int time_type) {
        this.time_type = time_type;
    }

    public int getPlan_bh() {
        return plan_bh;
    }

    public void setPlan_bh(int plan_bh) {
        this.plan_bh = plan_bh;
    }

    public int getHandle_state() {
        return handle_state;
    }

    public void setHandle_state(int handle_state) {
        this.handle_state = handle_state;
    }

    public double getPlan_hight() {
        return plan_hight;
    }

    public void setPlan_hight(double plan_hight) {
        this.plan_hight = plan_hight;
    }

    public double getPlan_degree() {
        return plan_degree;
    }

    public void setPlan_degree(double plan_degree) {
        this.plan_degree = plan_degree;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }

    public double getPlan_flow() {
        return plan_flow;
    }

    public void setPlan_flow(double plan_flow) {
        this.plan_flow = plan_flow;
    }
}
