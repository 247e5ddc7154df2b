/*
 * Groups the word cards for one level_unit_lesson string, as Gson reads them from JSON.
 */
package com.alretra.alretra.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  关联统计的单词列表
 */
public class WordsByLesson {

    @SerializedName("level_unit_lesson")
    @Expose
    private String levelUnitLesson;
    /**
     * Starts as null, and stays null when the JSON has no word_card key, so callers must check
     * before iterating.
     */
    @SerializedName("word_card")
    @Expose
    private List<WordCard> wordCard = null;

    public String getLevelUnitLesson() {
        return levelUnitLesson;
    }

    public void setLevelUnitLesson(String levelUnitLesson) {
        this.levelUnitLesson = levelUnitLesson;
    }

    public List<WordCard> getWordCard() {
        return wordCard;
    }

    public void setWordCard(List<WordCard> wordCard) {
        this.wordCard = wordCard;
    }

}
