/*
 * Plain holder for one lesson's ids, titles, picture and unit level.
 */
package com.alretra.alretra.bean;

public class Lesson {
    public int course_id;
    public String eng_title;
    public String pic_path;
    public String chn_title;
    public String unit_level;
    public int lesson_id;
}
