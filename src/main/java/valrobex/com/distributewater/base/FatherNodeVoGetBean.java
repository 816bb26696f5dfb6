/*
 * Holds a server reply for a list of nodes: a status code, a message and entries that each have a
 * number, name, type and default name. Each entry also carries two fields set on the client, a
 * boolean flag and the string isSele. Each entry also acts as a Comparator that sorts entries by
 * isSele read as an integer, highest first.
 */
package valrobex.com.distributewater.base;

import java.util.Comparator;
import java.util.List;

public class FatherNodeVoGetBean {

    /**
     * code : 1
     * msg :
     * response : [{"bud_bh":"","bud_name":"8888","bud_type":"","irri_system_default_name":"无名称"},{"bud_bh":"562","bud_name":"北东沟","bud_type":"2","irri_system_default_name":"北东沟"},{"bud_bh":"1887","bud_name":"北支","bud_type":"2","irri_system_default_name":"北支"},{"bud_bh":"1697","bud_name":"大花楼","bud_type":"2","irri_system_default_name":"大花楼"},{"bud_bh":"1889","bud_name":"大站","bud_type":"2","irri_system_default_name":"大站"},{"bud_bh":"2214","bud_name":"东干渠","bud_type":"2","irri_system_default_name":"东干渠"},{"bud_bh":"2596","bud_name":"东台沟","bud_type":"2","irri_system_default_name":"东台沟"},{"bud_bh":"3351","bud_name":"二分支","bud_type":"2","irri_system_default_name":"二分支"},{"bud_bh":"591","bud_name":"二井东沟","bud_type":"2","irri_system_default_name":"二井东沟"},{"bud_bh":"1893","bud_name":"二级站","bud_type":"2","irri_system_default_name":"二级站"},{"bud_bh":"2044","bud_name":"河西段550以上","bud_type":"2","irri_system_default_name":"河西段550以上"},{"bud_bh":"2419","bud_name":"石人沟","bud_type":"2","irri_system_default_name":"石人沟"},{"bud_bh":"1885","bud_name":"四中渠","bud_type":"2","irri_system_default_name":"四中渠"},{"bud_bh":"2216","bud_name":"西干渠","bud_type":"2","irri_system_default_name":"西干渠"},{"bud_bh":"1886","bud_name":"南支渠","bud_type":"2","irri_system_default_name":"南支渠"},{"bud_bh":"1892","bud_name":"杨树沟东","bud_type":"2","irri_system_default_name":"杨树沟东"},{"bud_bh":"1888","bud_name":"中支渠","bud_type":"2","irri_system_default_name":"中支渠"},{"bud_bh":"15","bud_name":"主干渠","bud_type":"20","irri_system_default_name":"主干渠"}]
     */

    public int code;
    /**
     * These fields are public and also exposed by getters, so either route reads the same value.
     */
    public String msg;
    /**
     * bud_bh :
     * bud_name : 8888
     * bud_type :
     * irri_system_default_name : 无名称
     */

    public List<response> response;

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

    public List<response> getResponse() {
        return response;
    }

    public void setResponse(List<response> response) {
        this.response = response;
    }

    /**
     * The lower-case name matches the JSON key. Because the class is both an entry and a
     * comparator over entries, any instance, even an empty one, can be passed to a sort.
     */
    public static class response implements Comparator {


        @Override
        public int compare(Object lhs, Object rhs) {
            response p1 =(response)lhs;
            response p2=(response)rhs;
            if(Integer.valueOf(p1.getIsSele())>Integer.valueOf(p2.getIsSele())){
                return -1;
            }else if(Integer.valueOf(p1.getIsSele())<Integer.valueOf(p2.getIsSele())){
                return 1;
            }else{
                return 0;
            }
        }
        public String bud_bh;
        public String bud_name;
        public String bud_type;
        public String irri_system_default_name;
        /**
         * Absent from the sample reply above; it is set on the client.
         */
        public boolean isTrue;
        /**
         * Stored as text, but it must hold a decimal integer whenever entries are sorted.
         */
        public String isSele;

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

        public String getIrri_system_default_name() {
            return irri_system_default_name;
        }

        public void setIrri_system_default_name(String irri_system_default_name) {
            this.irri_system_default_name = irri_system_default_name;
        }

        public boolean isTrue() {
            return isTrue;
        }

        public void setTrue(boolean aTrue) {
            isTrue = aTrue;
        }

        public String getIsSele() {
            return isSele;
        }

        public void setIsSele(String isSele) {
            this.isSele = isSele;
        }
    }
}
