package com.alretra.alretra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson of a unit (UnitBean.lessons). Identity equals on purpose: LessonFragmentPagerAdapter
 * rebuilds its pages when a refresh brings new instances.
 */
public class LessonBean implements Serializable {

    private int lesson_id;
    private String title;
    private String pic_path;
    /**
     * An absent key leaves part null. PartBean is Serializable too, so serializing a lesson
     * carries its parts.
     */
    private List<PartBean> part;

    public int getLesson_id() {
        return lesson_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public List<PartBean> getPart() {
        return part;
    }
}
