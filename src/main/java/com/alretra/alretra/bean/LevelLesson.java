/*
 * Pairs a list of lessons with a process id.
 */
package com.alretra.alretra.bean;

import java.util.List;

public class LevelLesson {
    public List<Lesson> lessons;
    public int process_id;
}
