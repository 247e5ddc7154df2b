/*
 * Serializable holder for one level, its progress id and its list of unit entries, plus two
 * view-state flags, collapsed and current, with plain getters and setters.
 */
package com.alretra.alretra.bean;

import java.io.Serializable;
import java.util.List;

public class LearnLevelBean implements Serializable {

    private String level;
    private int progress_id;
    private List<LevelListUnitBean> course;
    /**
     * New instances start collapsed until setCollapse(false) is called; isCurrent starts false.
     */
    private boolean isCollapse = true;
    private boolean isCurrent;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getProgress_id() {
        return progress_id;
    }

    public void setProgress_id(int progress_id) {
        this.progress_id = progress_id;
    }

    public List<LevelListUnitBean> getCourse() {
        return course;
    }

    public void setCourse(List<LevelListUnitBean> course) {
        this.course = course;
    }

    public boolean isCollapse() {
        return isCollapse;
    }

    public void setCollapse(boolean collapse) {
        isCollapse = collapse;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }
}
