/*
 * Collects request values for separate operations in one class. Each request fills only its own
 * fields and leaves the rest at their defaults: null for the strings and 0 for user_bh.
 */
package valrobex.com.distributewater.bean;

/**
 * 修改手机号、移交权限请求bean
 * 修改手机号：user_name（新手机号）+ code（验证码）；获取验证码：user_name
 * 移交权限：auth_code（验证码）+ user_bh（被移交权限用户的编号）
 */
public class ChangePhoneNumber {
    private String user_name;
    private String code;//验证码
    private String auth_code;//移交权限验证码
    /**
     * Plain int, so an unset value reads 0 rather than null.
     */
    private int user_bh;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
    }
}
