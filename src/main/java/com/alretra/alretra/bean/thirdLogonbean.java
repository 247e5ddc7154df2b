/*
 * Response wrapper with an integer code, a message and one nested DataBean. The outer fields are
 * public and also have getters and setters, so either way of access reads the same value. DataBean
 * keeps an int u_id, an access token, a String u_id_for_shared and five integer is_ fields. All of
 * these are plain storage with no logic between them.
 */
package com.alretra.alretra.bean;

public class thirdLogonbean {
    /**
     * code : 1
     * msg : 无错误
     * data : []
     */

    public int code;
    public String msg;
    /**
     * Declared as a single object, not a list. JSON mapped here must carry an object under data
     * for this field to fill.
     */
    public DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing thirdLogonbean instance.
     */
    public static class DataBean {

        /**
         * u_id is an int, while u_id_for_shared below is a String, so the two are not
         * interchangeable without conversion.
         */
        private int u_id;
        private String accessToken;

        public int getU_id() {
            return u_id;
        }

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * The is_ fields are ints, not booleans, so callers compare numbers instead of testing a
         * flag.
         */
        private String u_id_for_shared;
        private int is_mobile;
        private int is_password;
        private int is_pp;
        private int is_op;
        private int is_mp;

        public String getU_id_for_shared() {
            return u_id_for_shared;
        }

        public void setU_id_for_shared(String u_id_for_shared) {
            this.u_id_for_shared = u_id_for_shared;
        }

        public int getIs_mobile() {
            return is_mobile;
        }

        public void setIs_mobile(int is_mobile) {
            this.is_mobile = is_mobile;
        }

        public int getIs_password() {
            return is_password;
        }

        public void setIs_password(int is_password) {
            this.is_password = is_password;
        }

        public int getIs_pp() {
            return is_pp;
        }

        public void setIs_pp(int is_pp) {
            this.is_pp = is_pp;
        }

        public int getIs_op() {
            return is_op;
        }

        public void setIs_op(int is_op) {
            this.is_op = is_op;
        }

        public int getIs_mp() {
            return is_mp;
        }

        public void setIs_mp(int is_mp) {
            this.is_mp = is_mp;
        }
    }
}
