/*
 * Gson model of the user-info data: a wrapper holding one user record whose fields are only read
 * after parsing.
 */
package com.alretra.alretra.bean;

/**
 * The data of userAllInfo(): {"user":{...}}.
 */
public class userAllInforBean {

    /**
     * Null if the data has no user key, as Gson leaves missing fields unset, so getUser() needs a
     * null check.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private int id;
        private String name;
        private String nickname;
        private String mobile;
        // "yyyy-MM-dd"
        private String birth;
        // relative path under the avatar host
        private String head;
        // 1 = male
        private int gender;
        /**
         * An int with 0 as its default when the key is absent.
         */
        private int level;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBirth() {
            return birth;
        }

        public String getHead() {
            return head;
        }

        public int getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }
    }
}
