package com.tencent.taisdk;

import java.util.ArrayList;

/**
 * Stand-in for the scoring engine of Tencent's TAI oral-evaluation SDK (com.tencent.taisdk, not
 * served), which rates a recorded reading of a reference text word by word. This one scores
 * locally from the recorded 16-bit PCM samples: the recording from its first voiced frame to its
 * last, but over no less than 0.3 s a word and never past the recording's end, is split into one
 * slot a word, and each word is rated from its slot's loudness (accuracy) and the share of voiced
 * frames in it (fluency). Silence after the reading is left out, so a whole reading scores the same
 * whether or not the user waits for the recording to end. A silent slot gives a missing word, so a
 * reading too short for all its words' time leaves its last words missing; silence throughout gives
 * a score of 0.
 */
public class TAIOralEvaluation {
    private static final double FLOOR_DB = -50;
    /** The least time a word takes, in 20 ms frames. */
    private static final int WORD_FRAMES = 15;

    public TAIOralEvaluationRet oralEvaluation(String refText, short[] pcm, int sampleRate) {
        String[] words = refText == null ? new String[0] : refText.trim().split("[^\\p{L}\\p{N}']+");
        int frame = Math.max(1, sampleRate / 50);
        int frames = pcm.length / frame;
        double[] db = new double[frames];
        int first = -1, last = -1;
        for (int f = 0; f < frames; f++) {
            db[f] = dbfs(pcm, f * frame, frame);
            if (db[f] > FLOOR_DB && first < 0) first = f;
            if (db[f] > FLOOR_DB) last = f;
        }
        if (first < 0) first = 0;
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.words = new ArrayList<>();
        int n = 0, matched = 0;
        double acc = 0, flu = 0;
        for (String w : words) {
            if (w.isEmpty()) continue;
            n++;
        }
        int span = Math.min(frames, Math.max(last + 1, first + WORD_FRAMES * n)) - first, i = 0;
        for (String w : words) {
            if (w.isEmpty()) continue;
            int from = first + span * i / n, to = Math.max(from + 1, first + span * (i + 1) / n);
            i++;
            double sum = 0;
            int voiced = 0;
            for (int f = from; f < to && f < frames; f++) {
                sum += Math.pow(10, db[f] / 10);
                if (db[f] > FLOOR_DB) voiced++;
            }
            double slotDb = 10 * Math.log10(Math.max(sum / (to - from), 1e-12));
            TAIOralEvaluationWord word = new TAIOralEvaluationWord();
            word.word = w;
            word.pronAccuracy = Math.max(0, Math.min(100, (slotDb - FLOOR_DB) * 100 / 35));
            word.pronFluency = (double) voiced / (to - from);
            // Only tags 0 and 3 come out of this stub, so extra (1) and substituted (2) words
            // never appear, unlike the SDK, which reports them.
            word.matchTag = voiced == 0 ? 3 : 0;
            if (word.matchTag == 0) matched++;
            acc += word.pronAccuracy;
            flu += word.pronFluency;
            ret.words.add(word);
        }
        ret.pronAccuracy = n == 0 ? 0 : acc / n;
        ret.pronFluency = n == 0 ? 0 : flu / n;
        ret.pronCompletion = n == 0 ? 0 : (double) matched / n;
        return ret;
    }

    private static double dbfs(short[] pcm, int from, int len) {
        double sum = 0;
        for (int i = from; i < from + len; i++) sum += (double) pcm[i] * pcm[i];
        double rms = Math.sqrt(sum / len);
        return rms < 1 ? -120 : 20 * Math.log10(rms / 32768.0);
    }
}
