/*
 * Wraps a status code, a message and a list of contact entries, each holding four strings with
 * accessors. The nested type shares its lowercase name with the field that holds the list, and
 * Java tells them apart by context; the accessors spell the type as CommonHelpsBean.response. Any
 * contact string is null until set.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 客服帮助联系方式bean
 * "response": [{"tel": "", "qq": "", "weChat": "", "email": ""}]
 */
public class CommonHelpsBean {
    private int code;
    private String msg;
    /**
     * Null until set and possibly empty, so check both before reading index 0.
     */
    private List<response> response;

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

    public List<CommonHelpsBean.response> getResponse() {
        return response;
    }

    public void setResponse(List<CommonHelpsBean.response> response) {
        this.response = response;
    }

    public static class response {
        private String tel;//客服电话
        private String qq;
        private String weChat;//微信
        private String email;

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
