/*
 * Holds the server reply for gate photos, nested four levels: the reply, one Response per device,
 * one All_images group per collection date, and inside each group three lists of photo records
 * (befer_gate_images, after_gate_images and gate_hight_images). The three photo record classes
 * have the same five fields: display text, surveyor full name, user name, image address and shot
 * time. They are still distinct types, so a record from one list cannot be put into another. Every
 * nested class is declared without static, so each instance belongs to an instance of the
 * enclosing bean and is created by hand only as outer.new.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 *  过门图片的bean
 */
 /**
  *  "code": 200,
  "msg": "操作成功",//操作成功，系统异常，验证码错误
  "response": [
      {
      "dev_bh": "444",//设施编号
      "dev_name": "阳台事实",//设施名称
      "all_images": [
      {
          "photo_time": "202",//采集时间 yyy-mm-dd
          "befer_gate_images": [
              {
                  "value": "当前为全开状态",//展示的内容
                  "full_name": "",//调查人员姓名
                  "user_name": "",//调查人员用户名
                  "image_addre": "adfdf.aff",//图片地址
                  "photo_time": "12：09"//拍摄时间 hh:mm
              }
          ],
          "after_gate_images": [
              {
                  "value": "当前为全开状态",//展示的内容
                  "full_name": "",//调查人员姓名
                  "user_name": "",//调查人员用户名
                  "image_addre": "adfdf.aff",//图片地址
                  "photo_time": "12：09"//拍摄时间 hh:mm
              }
         ],
      "gate_hight_images": [
          {
              "value": "当前为全开状态",//展示的内容
              "full_name": "",//调查人员姓名
              "user_name": "",//调查人员用户名
              "image_addre": "adfdf.aff",//图片地址
              "photo_time": "12：09"//拍摄时间 hh:mm
          }
      ]
      }
      ]
      }
      ]
  */
public class PhotoListGetBean {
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
     * One device: its number and name, plus the date groups holding its photos.
     */
    public class Response{
        private String dev_bh;
        private String dev_name;
        private List<All_images> all_images;

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public List<All_images> getAll_images() {
            return all_images;
        }

        public void setAll_images(List<All_images> all_images) {
            this.all_images = all_images;
        }
    }
    /**
     * One date group. photo_time here is the collection date (yyyy-mm-dd in the sample), while the
     * photo records below use photo_time for the hh:mm shot time.
     */
    public class All_images{
        private String photo_time;
        private List<Befer_gate_images> befer_gate_images;
        private List<After_gate_images> after_gate_images;
        /**
         * The three lists are set independently; any list never set stays null, so readers must
         * check each one separately.
         */
        private List<Gate_hight_images> gate_hight_images;

        public List<Gate_hight_images> getGate_hight_images() {
            return gate_hight_images;
        }

        public void setGate_hight_images(List<Gate_hight_images> gate_hight_images) {
            this.gate_hight_images = gate_hight_images;
        }

        public List<Befer_gate_images> getBefer_gate_images() {
            return befer_gate_images;
        }

        public void setBefer_gate_images(List<Befer_gate_images> befer_gate_images) {
            this.befer_gate_images = befer_gate_images;
        }

        public List<After_gate_images> getAfter_gate_images() {
            return after_gate_images;
        }

        public void setAfter_gate_images(List<After_gate_images> after_gate_images) {
            this.after_gate_images = after_gate_images;
        }

        public String getPhoto_time() {
            return photo_time;
        }

        public void setPhoto_time(String photo_time) {
            this.photo_time = photo_time;
        }
    }

    /**
     * Photo record for the befer_gate_images list: value is the text shown with it and image_addre
     * the image location.
     */
    public class Befer_gate_images{
        private String value;
        private String full_name;
        private String user_name;
        private String image_addre;
        private String photo_time;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImage_addre() {
            return image_addre;
        }

        public void setImage_addre(String image_addre) {
            this.image_addre = image_addre;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPhoto_time() {
            return photo_time;
        }

        public void setPhoto_time(String photo_time) {
            this.photo_time = photo_time;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }
    }
    /**
     * Same five fields as Befer_gate_images, kept as a separate type for the after_gate_images
     * list.
     */
    public class After_gate_images{
        private String value;
        private String full_name;
        private String user_name;
        private String image_addre;
        private String photo_time;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImage_addre() {
            return image_addre;
        }

        public void setImage_addre(String image_addre) {
            this.image_addre = image_addre;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPhoto_time() {
            return photo_time;
        }

        public void setPhoto_time(String photo_time) {
            this.photo_time = photo_time;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }
    }
    /**
     * Same five fields again, for the gate_hight_images list.
     */
    public class Gate_hight_images{
        private String value;
        private String full_name;
        private String user_name;
        private String image_addre;
        private String photo_time;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImage_addre() {
            return image_addre;
        }

        public void setImage_addre(String image_addre) {
            this.image_addre = image_addre;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPhoto_time() {
            return photo_time;
        }

        public void setPhoto_time(String photo_time) {
            this.photo_time = photo_time;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }
    }
}
