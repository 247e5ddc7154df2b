/*
 * Holds shared constants: recording durations in milliseconds, a failure limit, log project and
 * store names, and three study-log type codes with an annotation that limits int values to them.
 * It also holds the string keys used for Intent extras and one action.
 */
package com.alretra.alretra.utiles;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {

    /**
     * 5 * 1000 = 5000 ms for both the word and the sentence duration.
     */
    public static final long RECORD_DURATION_WORD = 5 * 1000;
    public static final long RECORD_DURATION_SENTENCE = 5 * 1000;

    /**
     * The value is 1, so the limit is reached after a single failure.
     */
    public static final int MAX_FAIL_COUNT = 1;

    /*======================= Ali Log Collection =======================*/
    public static final String PROJECT = "joy-end-work";
    /**
     * Together with PROJECT, this names the destination for the log uploads.
     */
    public static final String LOG_STORE = "work";

    /*======================= 学习日志汇总 start =======================*/
    @IntDef({STUDY_LOG_LESSON, STUDY_LOG_WORD_BOOK, STUDY_LOG_RANKING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StudyLogType {
    }

    public static final int STUDY_LOG_LESSON = 1;
    public static final int STUDY_LOG_WORD_BOOK = 2;
    public static final int STUDY_LOG_RANKING = 3;
    /*======================= 学习日志汇总 end =======================*/

    /*======================= ActivityResult start =======================*/
    //请求课程详情需要的参数
    public static final String EXTRA_COURSE_ID = "EXTRA_COURSE_ID";
    /**
     * Each key string equals its constant's name. Sender and receiver must use the same constant
     * for a bundle lookup to match.
     */
    public static final String EXTRA_UNIT_BEAN = "EXTRA_UNIT_BEAN";
    public static final String EXTRA_PART_BEAN = "EXTRA_PART_BEAN";
    public static final String EXTRA_PART_ID = "EXTRA_PART_ID";
    public static final String EXTRA_DATA_BEAN = "EXTRA_DATA_BEAN";//全部数据
    //请求课程问题详情需要的一个参数
    public static final String EXTRA_LESSON_BEAN = "EXTRA_LESSON_BEAN";
    /**
     * A lesson id, as opposed to EXTRA_LESSON_BEAN, which carries a whole lesson object.
     */
    public static final String EXTRA_LESSON_ID="EXTRA_LESSON_ID";
    //回复上一层固定值，TRUE 回到上一级界面，FALSE 退出问题详情页
    public static final String EXTRA_RESULT_IS_LAST_PAGE = "EXTRA_RESULT_IS_LAST_PAGE";
    //做过的作业数目
    public static final String EXTRA_DONE_COUNT = "EXTRA_DONE_COUNT";
    //做过的作业id
    public static final String EXTRA_HOMEWORK_IDS = "EXTRA_HOMEWORK_IDS";
    //作业id
    public static final String EXTRA_HOMEWORK_ID = "EXTRA_HOMEWORK_ID";
    //是否完成其他作业复习
    public static final String EXTRA_OTHER_DONE = "EXTRA_OTHER_DONE";
    /*======================= ActivityResult end =======================*/

    //跳转到一级界面 action
    public static final String ACTION_JUMP_TO_LESSON = "ACTION_JUMP_TO_LESSON";

    //错词本 wrong word book
    public static final String EXTRA_WRONG_WORD_ID = "EXTRA_WRONG_WORD_ID";
}
