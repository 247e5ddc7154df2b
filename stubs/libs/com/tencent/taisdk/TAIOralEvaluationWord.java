// Stand-in for the Tencent oral-evaluation SDK (com.tencent.taisdk, not served): the score of one
// word of an evaluation.
package com.tencent.taisdk;

public class TAIOralEvaluationWord {
    public String word;
    /** 0 = matched, 1 = extra word, 2 = substituted, 3 = missing. */
    public int matchTag;
    /** 0-100. */
    public double pronAccuracy;
    /** 0-1. */
    public double pronFluency;
}
