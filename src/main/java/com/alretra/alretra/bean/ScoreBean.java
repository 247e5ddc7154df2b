package com.alretra.alretra.bean;

/**
 * Whole body of finishWork: code 10000 = OK, data.score = gems won.
 */
public class ScoreBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * data stays null when the body has no data key; check code first.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int score;

        public int getScore() {
            return score;
        }
    }
}
