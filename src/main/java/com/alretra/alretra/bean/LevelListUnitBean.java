package com.alretra.alretra.bean;

import java.io.Serializable;

/**
 * A unit row of a level (LearnLevelBean.course). id is the unit id (UnitBean.course_id).
 * lock: 1 = unlocked or bought, 0 = locked. type: 1 = unit row, else placeholder.
 * isCurrent is client-only.
 */
public class LevelListUnitBean implements Serializable {

    private int id;
    private String title;
    private int type;
    private int lock;
    /**
     * Parsing leaves this false; only setCurrent marks the current unit, and Serializable copies
     * keep the flag.
     */
    private boolean isCurrent;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getLock() {
        return lock;
    }

    /**
     * Locked unless lock is 1 (the server sends only 0 and 1).
     */
    public boolean isLocked() {
        // A missing lock key parses as 0, so such a unit shows as locked.
        return lock != 1;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    @Override
    public String toString() {
        return "LevelListUnitBean{id=" + id + ", title='" + title + "', type=" + type + ", lock=" + lock
                + ", isCurrent=" + isCurrent + '}';
    }
}
