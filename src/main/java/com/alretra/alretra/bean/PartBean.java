/*
 * Serializable holder of one lesson part as parsed from the server, read through getters; read is
 * also offered as a boolean, and previousPartRead is the only field that can be changed after
 * parsing.
 */
package com.alretra.alretra.bean;

import java.io.Serializable;

/**
 * A part of a lesson. type: 0 video, 1/3 exercise, 2 comment video, 4 daily report, 5 preview.
 * previousPartRead is not sent by the server; UnitBean.updateReadStatus() computes it.
 */
public class PartBean implements Serializable {

    private int part_id;
    private int type;
    private String chn_title;
    private String eng_title;
    private String video_path;
    private String subtitle_ch;
    private String subtitle_en;
    /**
     * Kept as an int; isRead treats any non-zero value as read, so 1 and 2 both count and only 0
     * means unread.
     */
    private int read;
    private String msg;
    /**
     * False in every new instance until setPreviousPartRead is called.
     */
    private boolean previousPartRead;

    public int getPart_id() {
        return part_id;
    }

    public int getType() {
        return type;
    }

    public String getChn_title() {
        return chn_title;
    }

    public String getEng_title() {
        return eng_title;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getSubtitle_ch() {
        return subtitle_ch;
    }

    public String getSubtitle_en() {
        return subtitle_en;
    }

    public int getRead() {
        return read;
    }

    public boolean isRead() {
        return read != 0;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isPreviousPartRead() {
        return previousPartRead;
    }

    public void setPreviousPartRead(boolean previousPartRead) {
        this.previousPartRead = previousPartRead;
    }
}
