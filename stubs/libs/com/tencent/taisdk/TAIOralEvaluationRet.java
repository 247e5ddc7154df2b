// Stand-in for the Tencent oral-evaluation SDK (com.tencent.taisdk, not served): the result of one
// evaluation, with the fields the app reads.
package com.tencent.taisdk;

import java.util.ArrayList;
import java.util.List;

public class TAIOralEvaluationRet {
    /** Pronunciation accuracy, 0-100. */
    public double pronAccuracy;
    /** Fluency, 0-1. */
    public double pronFluency;
    /** Share of the reference text that was read, 0-1 (1 = all of it). */
    public double pronCompletion;
    /** One entry per word of the reference text (and per extra word heard). */
    public List<TAIOralEvaluationWord> words = new ArrayList<>();
}
