/*
 * Parses a unit from JSON with GsonSingleton: process_id 112 names the middle lesson, which has no
 * parts. Index 1 and id 112 show that lesson stays current, although lesson 111 has a read part.
 */
package com.alretra.alretra.bean;

import com.alretra.alretra.retrofit.GsonSingleton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Which lesson of a unit is the current one. */
public class UnitBeanTest {

    @Test
    public void theProgressLessonWithoutPartsStaysCurrent() {
        UnitBean unit = GsonSingleton.get().fromJson("{\"process_id\": 112, \"lessons\": ["
                + "{\"lesson_id\": 111, \"part\": [{\"part_id\": 1111, \"read\": 1}]},"
                + "{\"lesson_id\": 112, \"part\": []},"
                + "{\"lesson_id\": 113, \"part\": [{\"part_id\": 1131}]}]}", UnitBean.class);
        assertEquals(1, unit.getCurrentIndex());
        assertEquals(112, unit.getCurrentLesson().getLesson_id());
    }
}
