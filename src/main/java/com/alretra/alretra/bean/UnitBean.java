/*
 * Data for one unit: lesson list, a process id that points at a lesson, and a flag that seeds the
 * read chain. updateReadStatus first reformats level_unit, then walks every part of every lesson
 * in list order, so each part learns whether the part before it was read. getCurrentIndex uses
 * process_id and the last part's read state to pick the lesson to show, and getCurrentLesson turns
 * that index into a lesson or null.
 */
package com.alretra.alretra.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class UnitBean implements Serializable{

	private boolean check_prefix_part;
	private int course_id;
	private String level_unit;
	private String title;
	private int process_id;
	private List<LessonBean> lessons;
	
	public int getCourse_id() {
		return course_id;
	}
	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
	
	public String getLevel_unit() {
		return level_unit;
	}
	public void setLevel_unit(String level_unit) {
		this.level_unit = level_unit;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getProcess_id() {
		return process_id;
	}
	public void setProcess_id(int process_id) {
		this.process_id = process_id;
	}
	public boolean isCheck_prefix_part() {
		return check_prefix_part;
	}
	public void setCheck_prefix_part(boolean check_prefix_part) {
		this.check_prefix_part = check_prefix_part;
	}
	public List<LessonBean> getLessons() {
		return lessons;
	}
	public void setLessons(List<LessonBean> lessons) {
		this.lessons = lessons;
	}
	
	/**
	 * Returns this, so a caller can chain it right after building the bean.
	 */
	public UnitBean updateReadStatus() {
		
		beautify();
		
		// The chain starts from check_prefix_part and carries across lesson boundaries, so a
		// lesson's first part sees the read state of the previous lesson's last part.
		boolean previousRead = isCheck_prefix_part();
		if (getLessons() != null) {
			for (LessonBean lesson : getLessons()) {
				if (lesson.getPart() != null) {
					for (PartBean part : lesson.getPart()) {
						
						// Type 4 parts are always marked as following a read part and do not pass
						// on their own state. With a false seed and parts [read, type 4, unread],
						// the marks are false, true, true, because the first part's read state
						// skips over the type 4 part.
						if (part.getType() == 4) {
							part.setPreviousPartRead(true);
						} else {
							part.setPreviousPartRead(previousRead);
							previousRead = part.isRead();
						}
					}
				}
			}
		}
		
		return this;
	}
	private void beautify() {
		
		try {
			// Splitting on "-" and joining with " - " turns "A-1" into "A - 1". The catch also
			// swallows the NullPointerException when level_unit is null, leaving it null.
			level_unit = TextUtils.join(" - ", level_unit.split("-"));
		} catch (Exception e) {
			
		}
	}
	
	public LessonBean getCurrentLesson() {
		
		int currentIndex = getCurrentIndex();
		
		// An index of -1 means there is no usable lesson, so the caller gets null instead of an
		// exception.
		if (currentIndex == -1) return null;
		
		return getLessons().get(currentIndex);
	}
	/**
	 * Returns -1 when there are no lessons or the first lesson has no parts. If no lesson id
	 * equals process_id, the index stays 0.
	 */
	public int getCurrentIndex() {
		if (getLessons() == null) {
			return -1;
		}
		if (getLessons().size() <= 0) return -1;
		if (getLessons().get(0).getPart() == null) {
			return -1;
		}
		if (getLessons().get(0).getPart().isEmpty()) return -1;
		
		int currentIndex = 0;
		for (int i = 0; i < getLessons().size(); i++) {
			if (getLessons().get(i).getLesson_id() == getProcess_id()) {
				currentIndex = i;
				break;
			}
		}
		// The last lesson is never advanced past, so the result stays inside the list. With ids
		// 10, 11, 12, process_id 11 and the last part of lesson 11 read, the result is 2.
		if (currentIndex < getLessons().size() - 1) {
			List<PartBean> part = getLessons().get(currentIndex).getPart();
			// A matched lesson without parts has no last part to have read.
			if (part != null && !part.isEmpty() && part.get(part.size() - 1).isRead()) {
				currentIndex++;
			}
		}
		return currentIndex;
	}
}
