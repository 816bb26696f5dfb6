/*
 * Models a token reply whose code is text and whose token sits one level down, inside data.
 */
package valrobex.com.distributewater.bean;

/**
 * 萤石开放平台获取accessToken返回bean
 * {"code": "200", "msg": "操作成功!", "data": {"accessToken": "..."}}
 * code为字符串：200 成功，10017 appKey不存在，10030 appKey和appSecret不匹配
 */
public class MyCamsTokenGetBean {
    /**
     * A String, so success is checked with "200".equals(code), not as a number.
     */
    private String code;
    private String msg;
    /**
     * Null until set, so check data for null before calling getAccessToken.
     */
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
