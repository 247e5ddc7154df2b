/*
 * A word card holding a Chinese word, an English word, a picture path and a voice path. Gson fills
 * it from JSON. Each field is bound to a snake_case key, while the Java side uses camelCase
 * getters and setters.
 */
package com.alretra.alretra.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 单词特卡
 */
public class WordCard {

    @SerializedName("chn_word")
    @Expose
    private String chnWord;
    @SerializedName("eng_word")
    @Expose
    private String engWord;
    @SerializedName("pic_path")
    @Expose
    private String picPath;
    @SerializedName("voice_path")
    @Expose
    private String voicePath;

    public String getChnWord() {
        return chnWord;
    }

    public void setChnWord(String chnWord) {
        this.chnWord = chnWord;
    }

    public String getEngWord() {
        return engWord;
    }

    public void setEngWord(String engWord) {
        this.engWord = engWord;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

}
