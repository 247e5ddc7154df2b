/*
 * Flattens a grouped practice response into one flat list with one object per question, then
 * numbers that list. Each group has a type string "1" to "6" and its own item list.
 * convertDataModel walks the groups in order, copying group fields (type, description, description
 * voice, group id as stage id) and item fields into a new object for each item, and
 * fillPositionData then sets position, total and isLastOfType across the whole list. hasRecord and
 * getVoiceType branch on the number parsed from type, so type must hold an integer string before
 * they are called.
 */
package com.alretra.alretra.bean;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PracticeBeanNew implements Serializable {
    /**
     * Question type codes; their values match the group type strings "1" to "6" that
     * convertDataModel checks and getTypeInt parses.
     */
    public static final int _1_LISTEN_WORD_PICK_IMAGE = 1;
    public static final int _2_LISTEN_SENTENCE_PICK_IMAGE = 2;
    public static final int _3_LOOK_IMAGE_SPEAK_WORD = 3;
    public static final int _4_CONNECT_WORD_IMAGE = 4;
    public static final int _5_WATCH_VIDEO_READ_SENTENCE = 5;
    public static final int _6_WATCH_VIDEO_ANSWER_QUESTION = 6;

    /**
     * Copied as-is from the source item and may be null; isDone treats both null and 0 as not
     * done.
     */
    public Integer done;
    // 所有 题数
    public int total;
    // 当前题在所有中的索引，0基数
    public int position;
    // 当前题在自己类型中的索引，0基数
    public int positionInType;
    // 自己类型总的题数
    public int totalOfType;
    // 自己是否是本类型中的最后一题
    public boolean isLastOfType;
    /**
     * Filled only for types 1 and 2; other types leave it 0.
     */
    public int trueAnswer;
    public boolean homeworkLogged;

    /**
     * Group type string as received, such as "3"; getTypeInt parses it, so a null or non-numeric
     * value throws there.
     */
    private String type;
    private String eng;
    private String chn;
    /**
     * Filled from a different source field per type: the item title for types 1 and 2, the voice
     * for type 3 and the video path for type 5.
     */
    private String voice;
    /**
     * Single picture for types 3, 5 and 6, while picPaths holds the item's ans list for types 1
     * and 2.
     */
    private String picPath;
    private List<String> picPaths;
    /**
     * Item id; for type 4 it comes from the first inner entry with a non-null done, otherwise it
     * stays 0.
     */
    private int id;
    /**
     * Type 4 only: one whole inner list from the source, so a single type 4 question covers every
     * entry in that list.
     */
    private List<PracticeBean.DataBean.T4dataBean> t4dataBeans;
    /**
     * Id of the source group; getHomeworkId returns the same value.
     */
    private int stageId;
    /**
     * Only the size field matching the object's own type is set, to its group's item count (the
     * same number as totalOfType); the other five stay 0.
     */
    private int t1Size;
    private int t2Size;
    private int t3Size;
    private int t4Size;
    private int t5Size;
    private int t6Size;
    /**
     * Group description, shared by every question built from the same group.
     */
    private String title;
    private String videoPath;
    /**
     * Type 5 only, filled from the item's path field.
     */
    private String textVoice;
    private String titleVoice;

    /**
     * Type 6 only: the keyword, the main question video, and two sets of correct, incorrect and
     * no-answer values taken from the source's numbered 1 and 2 fields.
     */
    private String rightAns;
    private String mainVideo;
    private String rightAnsOne;
    private String errorAnsOne;
    private String noAnsOne;
    private String rightAnsTwo;
    private String errorAnsTwo;
    private String noAnsTwo;

    // 该题型是否需要录音
    public boolean hasRecord() {
        // True only for types 3, 5 and 6; types 1, 2 and 4 and any unknown number return false.
        int type = getTypeInt();
        switch (type) {
            case _1_LISTEN_WORD_PICK_IMAGE:
            case _2_LISTEN_SENTENCE_PICK_IMAGE:
                return false;
            case _3_LOOK_IMAGE_SPEAK_WORD:
                return true;
            case _4_CONNECT_WORD_IMAGE:
                return false;
            case _5_WATCH_VIDEO_READ_SENTENCE:
            case _6_WATCH_VIDEO_ANSWER_QUESTION:
                return true;
            default:
                return false;
        }
    }


    public int getT2Size() {
        return t2Size;
    }

    public void setT2Size(int t2Size) {
        this.t2Size = t2Size;
    }

    public int getT3Size() {
        return t3Size;
    }

    public void setT3Size(int t3Size) {
        this.t3Size = t3Size;
    }

    public int getT4Size() {
        return t4Size;
    }

    public void setT4Size(int t4Size) {
        this.t4Size = t4Size;
    }

    public int getT5Size() {
        return t5Size;
    }

    public void setT5Size(int t5Size) {
        this.t5Size = t5Size;
    }

    public int getT6Size() {
        return t6Size;
    }

    public void setT6Size(int t6Size) {
        this.t6Size = t6Size;
    }


    public int getT1Size() {
        return t1Size;
    }

    public void setT1Size(int t1Size) {
        this.t1Size = t1Size;
    }

    public String getTextVoice() {
        return textVoice;
    }

    public void setTextVoice(String textVoice) {
        this.textVoice = textVoice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTitleVoice() {
        return titleVoice;
    }

    public void setTitleVoice(String titleVoice) {
        this.titleVoice = titleVoice;
    }

    public String getRightAns() {
        return rightAns;
    }

    public void setRightAns(String rightAns) {
        this.rightAns = rightAns;
    }

    public String getMainVideo() {
        return mainVideo;
    }

    public void setMainVideo(String mainVideo) {
        this.mainVideo = mainVideo;
    }

    public String getRightAnsOne() {
        return rightAnsOne;
    }

    public void setRightAnsOne(String rightAnsOne) {
        this.rightAnsOne = rightAnsOne;
    }

    public String getErrorAnsOne() {
        return errorAnsOne;
    }

    public void setErrorAnsOne(String errorAnsOne) {
        this.errorAnsOne = errorAnsOne;
    }

    public String getNoAnsOne() {
        return noAnsOne;
    }

    public void setNoAnsOne(String noAnsOne) {
        this.noAnsOne = noAnsOne;
    }

    public String getRightAnsTwo() {
        return rightAnsTwo;
    }

    public void setRightAnsTwo(String rightAnsTwo) {
        this.rightAnsTwo = rightAnsTwo;
    }

    public String getErrorAnsTwo() {
        return errorAnsTwo;
    }

    public void setErrorAnsTwo(String errorAnsTwo) {
        this.errorAnsTwo = errorAnsTwo;
    }

    public String getNoAnsTwo() {
        return noAnsTwo;
    }

    public void setNoAnsTwo(String noAnsTwo) {
        this.noAnsTwo = noAnsTwo;
    }

    @Override
    public String toString() {
        // Shows only id, type, texts, voice, picPath and trueAnswer; all other fields are left
        // out.
        return "PracticeBeanNew{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", eng='" + eng + '\'' +
                ", chn='" + chn + '\'' +
                ", voice='" + voice + '\'' +
                ", picPath=" + picPath +
                ", trueAnswer=" + trueAnswer +
                '}';
    }

    /**
     * Groups are visited in list order and each expands into one object per item, so the result
     * keeps group order and item order within each group. The six type checks use distinct
     * strings, so a group matches at most one, and a group with any other type adds nothing.
     * Example: groups [type "1" with 3 items, type "4" with 2 inner lists] give 5 objects with
     * positionInType 0, 1, 2, then 0, 1. getData() and the item list for each matched group's type
     * are dereferenced without null checks.
     */
    public static List<PracticeBeanNew> convertDataModel(PracticeBean practiceBean) {
        List<PracticeBeanNew> practiceBeanNewList = new ArrayList<>();
        for (int i = 0; i < practiceBean.getData().size(); i++) {
            if ("1".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT1data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    practiceBeanNew.setChn(practiceBean.getData().get(i).getT1data().get(y).getChn());
                    // For types 1 and 2, voice is taken from the item's title, while the object's
                    // title holds the group description.
                    practiceBeanNew.setVoice(practiceBean.getData().get(i).getT1data().get(y).getTitle());
                    practiceBeanNew.setEng(practiceBean.getData().get(i).getT1data().get(y).getEng());
                    practiceBeanNew.setTrueAnswer(practiceBean.getData().get(i).getT1data().get(y).getTrueAnswer());
                    practiceBeanNew.setPicPaths(practiceBean.getData().get(i).getT1data().get(y).getAns());
                    practiceBeanNew.setId(practiceBean.getData().get(i).getT1data().get(y).getId());
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setT1Size(practiceBean.getData().get(i).getT1data().size());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT1data().size();
                    // Copied without conversion, so a null done stays null.
                    practiceBeanNew.done = practiceBean.getData().get(i).getT1data().get(y).done;
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
            if ("2".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT2data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    practiceBeanNew.setVoice(practiceBean.getData().get(i).getT2data().get(y).getTitle());
                    practiceBeanNew.setChn(practiceBean.getData().get(i).getT2data().get(y).getChn());
                    practiceBeanNew.setEng(practiceBean.getData().get(i).getT2data().get(y).getEng());
                    practiceBeanNew.setTrueAnswer(practiceBean.getData().get(i).getT2data().get(y).getTrueAnswer());
                    practiceBeanNew.setPicPaths(practiceBean.getData().get(i).getT2data().get(y).getAns());
                    practiceBeanNew.setId(practiceBean.getData().get(i).getT2data().get(y).getId());
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setT2Size(practiceBean.getData().get(i).getT2data().size());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT2data().size();
                    practiceBeanNew.done = practiceBean.getData().get(i).getT2data().get(y).done;
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
            if ("3".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT3data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    practiceBeanNew.setVoice(practiceBean.getData().get(i).getT3data().get(y).getVoice());
                    practiceBeanNew.setChn(practiceBean.getData().get(i).getT3data().get(y).getChn());
                    practiceBeanNew.setEng(practiceBean.getData().get(i).getT3data().get(y).getEng());
                    practiceBeanNew.setPicPath(practiceBean.getData().get(i).getT3data().get(y).getPic_path());
                    practiceBeanNew.setId(practiceBean.getData().get(i).getT3data().get(y).getId());
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setT3Size(practiceBean.getData().get(i).getT3data().size());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT3data().size();
                    practiceBeanNew.done = practiceBean.getData().get(i).getT3data().get(y).done;
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
            if ("4".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT4data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    practiceBeanNew.setT4dataBeans(practiceBean.getData().get(i).getT4data().get(y));
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setT4Size(practiceBean.getData().get(i).getT4data().size());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT4data().size();
                    // A type 4 object has no single source item, so done and id come from the
                    // first inner entry whose done is non-null; if no entry has one, done stays
                    // null and id stays 0.
                    final List<PracticeBean.DataBean.T4dataBean> t4DataList = practiceBean.getData().get(i).getT4data().get(y);
                    for (PracticeBean.DataBean.T4dataBean t4Bean : t4DataList) {
                        if (t4Bean.done != null) {
                            practiceBeanNew.done = t4Bean.done;
                            practiceBeanNew.setId(t4Bean.getId());
                            break;
                        }
                    }
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
            if ("5".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT5data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    practiceBeanNew.setVideoPath(practiceBean.getData().get(i).getT5data().get(y).getVideo_path());
                    practiceBeanNew.setEng(practiceBean.getData().get(i).getT5data().get(y).getEng());
                    practiceBeanNew.setChn(practiceBean.getData().get(i).getT5data().get(y).getChn());
                    practiceBeanNew.setPicPath(practiceBean.getData().get(i).getT5data().get(y).getPic_path());
                    // Type 5 stores the same video path in both videoPath and voice.
                    practiceBeanNew.setVoice(practiceBean.getData().get(i).getT5data().get(y).getVideo_path());
                    practiceBeanNew.setId(practiceBean.getData().get(i).getT5data().get(y).getId());
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setT5Size(practiceBean.getData().get(i).getT5data().size());
                    practiceBeanNew.setTextVoice(practiceBean.getData().get(i).getT5data().get(y).getPath());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT5data().size();
                    practiceBeanNew.done = practiceBean.getData().get(i).getT5data().get(y).done;
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
            if ("6".equals(practiceBean.getData().get(i).getType())) {
                for (int y = 0; y < practiceBean.getData().get(i).getT6data().size(); y++) {
                    PracticeBeanNew practiceBeanNew = new PracticeBeanNew();
                    // Type 6 maps keyword to rightAns, main_question to mainVideo and
                    // main_question_pic to picPath.
                    practiceBeanNew.setRightAns(practiceBean.getData().get(i).getT6data().get(y).getKeyword());
                    practiceBeanNew.setMainVideo(practiceBean.getData().get(i).getT6data().get(y).getMain_question());
                    practiceBeanNew.setRightAnsOne(practiceBean.getData().get(i).getT6data().get(y).getCorrect1());
                    practiceBeanNew.setErrorAnsOne(practiceBean.getData().get(i).getT6data().get(y).getIncorrect1());
                    practiceBeanNew.setNoAnsOne(practiceBean.getData().get(i).getT6data().get(y).getNo_answer1());
                    practiceBeanNew.setRightAnsTwo(practiceBean.getData().get(i).getT6data().get(y).getCorrect2());
                    practiceBeanNew.setErrorAnsTwo(practiceBean.getData().get(i).getT6data().get(y).getIncorrect2());
                    practiceBeanNew.setNoAnsTwo(practiceBean.getData().get(i).getT6data().get(y).getNo_answer2());
                    practiceBeanNew.setPicPath(practiceBean.getData().get(i).getT6data().get(y).getMain_question_pic());
                    practiceBeanNew.setId(practiceBean.getData().get(i).getT6data().get(y).getId());
                    practiceBeanNew.setType(practiceBean.getData().get(i).getType());
                    practiceBeanNew.setTitleVoice(practiceBean.getData().get(i).getDesc_voice());
                    practiceBeanNew.setTitle(practiceBean.getData().get(i).getDesc());
                    practiceBeanNew.setT6Size(practiceBean.getData().get(i).getT6data().size());
                    practiceBeanNew.setStageId(practiceBean.getData().get(i).getId());
                    practiceBeanNew.positionInType = y;
                    practiceBeanNew.totalOfType = practiceBean.getData().get(i).getT6data().size();
                    practiceBeanNew.done = practiceBean.getData().get(i).getT6data().get(y).done;
                    practiceBeanNewList.add(practiceBeanNew);
                }
            }
        }
        // Positions are filled only after every group is expanded, because total and isLastOfType
        // need the complete list.
        return fillPositionData(practiceBeanNewList);
    }

    /**
     * Wraps the list in a temporary PracticeBean so both overloads share one conversion path.
     */
    public static List<PracticeBeanNew> convertDataModel(List<PracticeBean.DataBean> data) {
        PracticeBean temp = new PracticeBean();
        temp.setData(data);
        return convertDataModel(temp);
    }

    /**
     * Changes the given items in place and returns the same list. position is the list index and
     * total is the list size. isLastOfType is true when there is no next item or the next item's
     * type string differs. Example: types ["1","1","2"] give isLastOfType false, true, true. An
     * empty list is returned unchanged.
     */
    public static List<PracticeBeanNew> fillPositionData(List<PracticeBeanNew> data) {
        for (int i = 0; i < data.size(); i++) {
            PracticeBeanNew item = data.get(i);
            item.position = i;
            item.total = data.size();

            boolean isLastOfTypeInner = i == data.size() - 1;
            if (!isLastOfTypeInner) {
                PracticeBeanNew next = data.get(i + 1);
                isLastOfTypeInner = !Objects.equals(item.getType(), next.getType());
            }
            item.isLastOfType = isLastOfTypeInner;
        }

        return data;
    }

    /**
     * Null and 0 mean not done; any other value, including a negative one, counts as done.
     */
    public boolean isDone() {
        return done != null && done != 0;
    }

    /**
     * Returns the same id as getId.
     */
    public int getRootId() {
        return id;
    }

    public int getVoiceType() {
        // Maps type 5 to 0, type 3 to 1 and type 6 to 2. Every other value, including unknown
        // numbers, gives -1, which is exactly the set of types for which hasRecord returns false.
        switch (getTypeInt()) {
            case _1_LISTEN_WORD_PICK_IMAGE:
                return -1;
            case _2_LISTEN_SENTENCE_PICK_IMAGE:
                return -1;
            case _3_LOOK_IMAGE_SPEAK_WORD:
                return 1;
            case _4_CONNECT_WORD_IMAGE:
                return -1;
            case _5_WATCH_VIDEO_READ_SENTENCE:
                return 0;
            case _6_WATCH_VIDEO_ANSWER_QUESTION:
                return 2;
            default:
                return -1;
        }
    }

    public int getId() {
        return id;
    }

    public List<PracticeBean.DataBean.T4dataBean> getT4dataBeans() {
        return t4dataBeans;
    }

    public void setT4dataBeans(List<PracticeBean.DataBean.T4dataBean> t4dataBeans) {
        this.t4dataBeans = t4dataBeans;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getTypeInt() {
        // Throws NumberFormatException when type is null, such as before setType is called, or
        // when it is not numeric.
        return Integer.parseInt(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEng() {
        return eng;
    }

    public void setEng(String eng) {
        this.eng = eng;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    public void setPicPaths(List<String> picPaths) {
        this.picPaths = picPaths;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(int trueAnswer) {
        this.trueAnswer = trueAnswer;
    }

    public int getStageId() {
        return stageId;
    }

    public int getHomeworkId() {
        // Same value as getStageId: the id of the group the question came from.
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    /**
     * Lint-only marker for the six type codes; SOURCE retention means it is absent at runtime.
     */
    @IntDef({
            _1_LISTEN_WORD_PICK_IMAGE,
            _2_LISTEN_SENTENCE_PICK_IMAGE,
            _3_LOOK_IMAGE_SPEAK_WORD,
            _4_CONNECT_WORD_IMAGE,
            _5_WATCH_VIDEO_READ_SENTENCE,
            _6_WATCH_VIDEO_ANSWER_QUESTION,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PracticeType {
    }
}
