/*
 * Models the reply to creating an organisation: an int status code, a text message and a list of
 * user records whose shape comes entirely from LoginBean.response.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 创建组织机构返回bean
 * 创建后返回当前用户新的编号和权限信息（user_bh、pj_bh、role_bh），与登录返回的用户信息相同，
 * 所以Response直接沿用LoginBean.response
 */
public class NewManagementGetBean {
    private int code;
    private String msg;
    private List<Response> response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    /**
     * Declares no members, so code that reads LoginBean.response fields works unchanged on these
     * elements.
     */
    public static class Response extends LoginBean.response {
    }
}
