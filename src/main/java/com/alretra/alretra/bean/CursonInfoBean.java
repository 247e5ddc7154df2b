package com.alretra.alretra.bean;

/**
 * Whole body of courseDetail (own status and data, not an Envelope). status 0 = OK.
 */
public class CursonInfoBean {

    /**
     * Names bind to JSON keys as they stand; renaming a field leaves it unset after parsing.
     */
    private int status;
    private String err;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Read data only when status is 0; an absent data key leaves it null.
     */
    public static class DataBean {
        private String sale_bg_pic;
        private String title;
        private int difficulty;
        private String description;
        // path of the unit's intro video, under the media host
        private String notice;

        public String getSale_bg_pic() {
            return sale_bg_pic;
        }

        public String getTitle() {
            return title;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public String getDescription() {
            return description;
        }

        public String getNotice() {
            return notice;
        }
    }
}
