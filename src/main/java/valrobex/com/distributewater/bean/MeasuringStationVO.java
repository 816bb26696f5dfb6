/*
 * Holds the server reply describing irrigation-area facilities: a status code, a message and one
 * Response per facility. Each Response carries the facility number, type code and name, plus three
 * lists whose element types come from CollFirstInfoGetBean: map positions, attached pictures and
 * display items. The sample reply in the class Javadoc shows this nesting. user_bh, pj_bh and
 * is_update exist as fields but do not appear in that sample.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 灌区 设施的bean
 */
public class MeasuringStationVO {
    /**
     *  "code": 200,
     "msg": "操作成功",//操作成功，系统异常，验证码错误
     "response": [
         {
         "bud_bh": "3332",//标识号
         "bud_type": "U0101",//设施类型 字典表
         "bud_name": "测试计量设施名称0410_01",//设施名称
         "nodeList": [
             {
              "status": 1,//位置状态 1表示在地图上正常显示的 0 表示地图不显示
              "coor_x": 113.11,
              "coor_y": 15.5
             },
               {
                 "status": 0,//位置状态 1表示在地图上正常显示的 0 表示地图不显示
                 "coor_x": 119.11,
                 "coor_y": 20.5
             }
         ],
         "itemPicList": [
             {
                "item_pic_name": "adfdfg.jpg",//文件路径
                "create_user": "长沙计量设施",//创建人
                "createdate": "2020-04-21 00:00:00.0",//创建时间
                "memo": "adfadf"
              }
         ],
         "itemList": [
             {
                 "item_name": "编号",//项目名称
                 "item_type": "U010101",//用于地址路径展示
                 "item_value": "666",//用于数据展示
                 "memo": "aafds"
             }
         ]
         }
         ]
     */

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
     * Static nested, so a Response can be built without an enclosing MeasuringStationVO, unlike
     * the inner Response types in ManagementUnitlGetBean and PhotoListGetBean.
     */
    public static class Response {

        private String bud_bh;
        private String bud_type;
        private String bud_name;

        private int user_bh;
        private String pj_bh;

        public List<CollFirstInfoGetBean.itemList> itemList; //用于设置展示时层级结构

        /**
         * Position list. In the sample each node has coor_x and coor_y and a status of 1 to show
         * it on the map or 0 to hide it.
         */
        private List<CollFirstInfoGetBean.nodeList> nodeList;

        /**
         * Public like itemList, so it can be set directly or through setIs_update; it stays 0 when
         * never set.
         */
        public int is_update;
        private List<CollFirstInfoGetBean.itemPicList> itemPicList ;

        public int getUser_bh() {
            return user_bh;
        }

        public void setUser_bh(int user_bh) {
            this.user_bh = user_bh;
        }

        public String getPj_bh() {
            return pj_bh;
        }

        public void setPj_bh(String pj_bh) {
            this.pj_bh = pj_bh;
        }

        /**
         * These getters hand back the stored lists themselves, so callers that modify them change
         * this Response.
         */
        public List<CollFirstInfoGetBean.itemList> getItemList() {
            return itemList;
        }

        public void setItemList(List<CollFirstInfoGetBean.itemList> itemList) {
            this.itemList = itemList;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_type() {
            return bud_type;
        }

        public void setBud_type(String bud_type) {
            this.bud_type = bud_type;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public List<CollFirstInfoGetBean.nodeList> getNodeList() {
            return nodeList;
        }

        public void setNodeList(List<CollFirstInfoGetBean.nodeList> nodeList) {
            this.nodeList = nodeList;
        }

        public List<CollFirstInfoGetBean.itemPicList> getItemPicList() {
            return itemPicList;
        }

        public void setItemPicList(List<CollFirstInfoGetBean.itemPicList> itemPicList) {
            this.itemPicList = itemPicList;
        }

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }
    }
}
