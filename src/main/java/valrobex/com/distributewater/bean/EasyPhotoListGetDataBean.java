/*
 * Models a page of photo records: code, msg and a list of Response, one per record, with author,
 * text, time, status flags, event codes and image paths. The status flags and level are Strings,
 * while record_bh and event_type are ints, so each kind is compared in its own way. None of these
 * classes is Serializable, and the getters return the stored list objects rather than copies.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 随手拍记录列表返回bean（也用于已读、已处理提交的返回）
 * "response": [{"record_bh": 1, "full_name": "", "user_name": "", "title": "", "record_content": "",
 * "data_time": "2019-05-01 10:00:00", "is_read": "0", "is_handler": "0", "event_type": 1, "level": "1",
 * "images": ["/upload/photo/1.jpg"]}]
 */
public class EasyPhotoListGetDataBean {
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

    public static class Response {
        /**
         * An int, so a missing number reads 0.
         */
        private int record_bh;//记录编号
        private String full_name;
        private String user_name;
        private String title;
        private String record_content;
        /**
         * Kept as text, for example "2019-05-01 10:00:00"; nothing here parses it, so ordering or
         * date math needs a parse first.
         */
        private String data_time;
        /**
         * Text, so compare it with "1" using equals; null when absent, which matches no state.
         */
        private String is_read;//1：已读
        /**
         * Null when absent, matching neither "0" nor "1".
         */
        private String is_handler;//0：未处理 1：已处理
        private int event_type;//1-8 事件类型
        private String level;//事件等级
        /**
         * Entries in the sample are server paths such as "/upload/photo/1.jpg" with no host part;
         * the list is null until set.
         */
        private List<String> images;//照片地址

        public int getRecord_bh() {
            return record_bh;
        }

        public void setRecord_bh(int record_bh) {
            this.record_bh = record_bh;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRecord_content() {
            return record_content;
        }

        public void setRecord_content(String record_content) {
            this.record_content = record_content;
        }

        public String getData_time() {
            return data_time;
        }

        public void setData_time(String data_time) {
            this.data_time = data_time;
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getIs_handler() {
            return is_handler;
        }

        public void setIs_handler(String is_handler) {
            this.is_handler = is_handler;
        }

        public int getEvent_type() {
            return event_type;
        }

        public void setEvent_type(int event_type) {
            this.event_type = event_type;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
