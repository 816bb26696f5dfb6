/*
 * Models a lookup tied to a position. The outer bean holds code, msg and a list of Response, and
 * each Response carries coordinates and three lists: event types, event levels and nearby points.
 * Types and levels share the class EventTypeVO, so a level's value is stored in its event_type
 * field. Every class here implements Serializable, so the whole tree can be serialized and passed
 * between screens in one piece, provided the list implementations used are themselves
 * serializable.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 随手拍事件类型返回bean（按当前坐标查询），在Intent中以Serializable传递
 * "response": [{"coor_x": 116.1, "coor_y": 39.9,
 * "eventTypes": [{"event_type": 1, "event_name": "普通记录", "event_memo": ""}],
 * "eventLevels": [{"event_type": 1, "event_name": "一般", "event_memo": ""}],
 * "budrels": [{"bud_bh": "562", "bud_name": "", "bud_type": "闸门", "distance": "35"}]}]
 */
public class EasyPhotoGetBean implements Serializable {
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
     * Serializable like its parent, because serializing the parent walks into each element of its
     * response list.
     */
    public static class Response implements Serializable {
        private double coor_x;//经度
        private double coor_y;//纬度
        private List<EventTypeVO> eventTypes;//事件类型
        /**
         * Uses the same class as eventTypes; in the sample, a level has event_type 1 with
         * event_name "一般".
         */
        private List<EventTypeVO> eventLevels;//事件等级
        private List<BudrelVO> budrels;//附近的固定物

        public double getCoor_x() {
            return coor_x;
        }

        public void setCoor_x(double coor_x) {
            this.coor_x = coor_x;
        }

        public double getCoor_y() {
            return coor_y;
        }

        public void setCoor_y(double coor_y) {
            this.coor_y = coor_y;
        }

        public List<EventTypeVO> getEventTypes() {
            return eventTypes;
        }

        public void setEventTypes(List<EventTypeVO> eventTypes) {
            this.eventTypes = eventTypes;
        }

        public List<EventTypeVO> getEventLevels() {
            return eventLevels;
        }

        public void setEventLevels(List<EventTypeVO> eventLevels) {
            this.eventLevels = eventLevels;
        }

        public List<BudrelVO> getBudrels() {
            return budrels;
        }

        public void setBudrels(List<BudrelVO> budrels) {
            this.budrels = budrels;
        }
    }

    /**
     * 事件类型或事件等级（等级时event_type为等级值）
     */
    public static class EventTypeVO implements Serializable {
        private int event_type;
        private String event_name;
        private String event_memo;//默认描述
        /**
         * Plain int, so every item reads 0 until a caller sets it to 1. Nothing here limits the
         * mark to a single item.
         */
        private int tag;//1：默认选中（客户端使用）

        public int getEvent_type() {
            return event_type;
        }

        public void setEvent_type(int event_type) {
            this.event_type = event_type;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public String getEvent_memo() {
            return event_memo;
        }

        public void setEvent_memo(String event_memo) {
            this.event_memo = event_memo;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * 固定物（建筑物）
     */
    public static class BudrelVO implements Serializable {
        private String bud_bh;
        private String bud_name;
        private String bud_type;//固定物类型，直接显示
        /**
         * Kept as text, for example "35", so numeric sorting or comparison needs a parse first; as
         * strings, "35" sorts after "100".
         */
        private String distance;//距离（米）

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public String getBud_type() {
            return bud_type;
        }

        public void setBud_type(String bud_type) {
            this.bud_type = bud_type;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
