/*
 * Plain holder for a done count, its sum, related homework ids, a title and a type.
 */
package com.alretra.alretra.bean;

import java.util.List;

public class PracticeProgressBean {
    public int done;
    public int sum;
    public List<Integer> homework_ids;
    public String title;
    public int type;
}
