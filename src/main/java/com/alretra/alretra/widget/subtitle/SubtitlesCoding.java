package com.alretra.alretra.widget.subtitle;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SRT subtitles: blocks of an index line, "hh:mm:ss,mmm --> hh:mm:ss,mmm" and the text lines,
 * separated by blank lines. A file that cannot be read or has a malformed block gives an empty list.
 */
public class SubtitlesCoding {
    /**
     * Hours take any number of digits, either comma or dot may precede the milliseconds, and
     * anything after the end time is ignored.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3}).*");

    /** One subtitle line, shown from startMs (inclusive) to endMs (exclusive). */
    public static class Cue {
        public final int startMs, endMs;
        public final String text;

        public Cue(int startMs, int endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    public static List<Cue> read(Reader reader) {
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(reader)) {
            List<String> block = new ArrayList<>();
            String line;
            boolean first = true;
            // A do-while so that one more pass runs with line null; that pass closes the last
            // block when the file lacks a trailing blank line.
            do {
                line = in.readLine();
                // A byte-order mark is stripped only from the first line.
                if (line != null && first && line.startsWith("\uFEFF")) line = line.substring(1);
                first = false;
                if (line != null && !line.trim().isEmpty()) {
                    // Lines are trimmed, so indentation inside the text is lost.
                    block.add(line.trim());
                } else if (!block.isEmpty()) {
                    // The index line is optional; the times come first otherwise.
                    int t = block.get(0).matches("\\d+") ? 1 : 0;
                    // A block holding only an index line has no times line, and that makes the
                    // whole read empty.
                    Matcher m = t < block.size() ? TIMES.matcher(block.get(t)) : null;
                    if (m == null || !m.matches()) return Collections.emptyList();
                    // A block with times but no text lines gives a cue with empty text.
                    cues.add(new Cue(ms(m, 1), ms(m, 5), TextUtils.join("\n", block.subList(t + 1, block.size()))));
                    block.clear();
                }
            } while (line != null);
        } catch (IOException | RuntimeException e) {
            // This also covers NumberFormatException when an hours value is too long for an int.
            return Collections.emptyList();
        }
        return cues;
    }

    private static int ms(Matcher m, int g) {
        // "01:02:03,456" gives ((1 × 60 + 2) × 60 + 3) × 1000 + 456 = 3723456 ms.
        return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
                + Integer.parseInt(m.group(g + 2))) * 1000 + Integer.parseInt(m.group(g + 3));
    }
}
