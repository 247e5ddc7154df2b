/*
 * Serializable holder for one course level's text fields; even the counts are strings.
 */
package com.alretra.alretra.bean;

import java.io.Serializable;

public class CourseLevel implements Serializable {
    public String description;
    public String level;
    public String pic_path;
    public String rgb;
    public String sentence_num;
    public String word_num;
    public String chn;
}
