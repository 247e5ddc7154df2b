package com.alretra.alretra.utiles;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComUtils {

    /**
     * Matches a backslash, a u and exactly four hex digits; group 1 holds the hex digits.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean CheckPhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** Turns literal \\uXXXX escapes into characters; other text is kept, null gives "". */
    public static String decodeToChart(String text) {
        if (text == null) return "";
        Matcher m = UNICODE_ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** "yyyy-MM-dd" */
    public static String DataToString(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
