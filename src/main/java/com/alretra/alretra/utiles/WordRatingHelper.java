/*
 * Colors a sentence word by word from an oral-evaluation result and converts scores to star
 * ratings. getMarkedText keeps matched or substituted words via filterMatch, then finds each word
 * in the text in order and colors it according to isGood, which reuses scoreToRating.
 */
package com.alretra.alretra.utiles;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.util.ArrayList;
import java.util.List;

public class WordRatingHelper {

    /**
     * 获取标识了好词和坏词的文本
     *
     * @param text      被标识的句子
     * @param words     句子解析
     * @param goodColor 好词颜色
     * @param badColor  坏词颜色
     * @return 标识了好词和坏词的文本
     */
    public static SpannableString getMarkedText(String text, List<TAIOralEvaluationWord> words,
                                                int goodColor,
                                                int badColor) {

        SpannableString spannableString = new SpannableString(text);

        if (words == null || words.isEmpty()) {
            // 空，表示全部都是坏词
            spannableString.setSpan(new ForegroundColorSpan(badColor), 0, text.length(), 0);
            return spannableString;
        }

        // Both the text and each word are lowercased, so matching ignores case.
        String lowerText = text.toLowerCase();
        int startIndex = 0;

        List<TAIOralEvaluationWord> wordList = filterMatch(words);  // 已经过滤了是仅匹配或替换项

        for (TAIOralEvaluationWord word : wordList) {

            String lowerWordText = word.word.toLowerCase();
            // 在文本中计算该识别词的位置
            int index = startIndex == 0 ? lowerText.indexOf(lowerWordText)
                    : lowerText.indexOf(lowerWordText, startIndex);

            if (index == -1) {
                break;
            }
            spannableString.setSpan(new ForegroundColorSpan(isGood(word) ? goodColor : badColor),
                    index, index + lowerWordText.length(), 0);
            startIndex = index + lowerWordText.length();

        }


        return spannableString;
    }


    /**
     * 只需要“匹配”和“替代”的单词
     */
    private static List<TAIOralEvaluationWord> filterMatch(@NonNull List<TAIOralEvaluationWord> originalList) {
        List<TAIOralEvaluationWord> wordList = new ArrayList<>();
        for (TAIOralEvaluationWord word : originalList) {
            if (word.matchTag == 0 || word.matchTag == 2) {  // 表示是匹配项或者替代项就放入集合
                wordList.add(word);
            }
        }
        return wordList;
    }

    private static boolean isGood(TAIOralEvaluationWord word) {
        // Substituted words (tag 2) also return here, so only matchTag 0 can be colored as good.
        if (word.matchTag != 0) { // 丢失或增多了就是坏词
            return false;
        }
        // For example, pronAccuracy 81 with pronFluency 1.0 gives sqrt(8100) = 90, rating 3.
        // Accuracy 35 with the same fluency gives about 59.2, rating 0.
        double score = Math.sqrt(word.pronAccuracy * word.pronFluency * 100);
        int rating = scoreToRating(score);
        // 一星级及以上的词被认为是好词
        return rating > 0;
    }

    public static float computeScore(@NonNull TAIOralEvaluationRet reuslt){

        // With fluency 1.0 the score equals the accuracy. Accuracy 80 with fluency 0.5 gives 80 ×
        // 0.5 × 1.5 = 60.
        return (float) (reuslt.pronAccuracy * reuslt.pronFluency * (2.0 - reuslt.pronFluency));

    }

    /**
     * Thresholds are checked from high to low, so the first match wins. NaN fails every comparison
     * and yields 0.
     */
    public static int scoreToRating(double score) {
        if (score >= 90.0) {
            return 3;
        }
        if (score >= 80.0) {
            return 2;
        }
        if (score >= 60.0) {
            return 1;
        }
        return 0;
    }

}
