/*
 * Gson model of one home short-video entry, each field bound to its JSON key; only videoPath can
 * be changed after parsing, so callers may rewrite the path in place.
 */
package com.alretra.alretra.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Item of the home short-video list. type 1 = highlight, else intro.
 */
public class HomeShortVideo {

    @SerializedName("type")
    private int type;
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("video_path")
    private String videoPath;

    public int getType() {
        return type;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
