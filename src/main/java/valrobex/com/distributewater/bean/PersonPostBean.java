/*
 * Carries one optional field; full_name stays null on a new instance, which gives the query form
 * of the request.
 */
package valrobex.com.distributewater.bean;

/**
 * 个人信息请求bean（查询时为空，修改姓名时带full_name）
 */
public class PersonPostBean {
    private String full_name;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }
}
