/*
 * Carries the three values for adding a person, with a getter and setter per field and no checks
 * on what is set.
 */
package valrobex.com.distributewater.bean;

/**
 * 添加人员提交bean
 */
public class AddUserPostBean {
    /**
     * Plain int, so it reads 0 until set, which is neither listed role.
     */
    private int role_type;//1：管理员 2：普通用户
    private String full_name;//姓名
    private String user_name;//手机号

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
