package com.alretra.alretra.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Collections;
import java.util.List;

/**
 * Shows the subtitle line for the playback position last passed to seekTo, or nothing when no line
 * covers it (or no subtitles have arrived yet).
 */
public class SubtitleView extends AppCompatTextView {
    private List<SubtitlesCoding.Cue> cues = Collections.emptyList();
    private int positionMs;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null means no subtitles. The stored position is re-applied so the new list takes effect
     * without waiting for the next seek.
     */
    public void setData(List<SubtitlesCoding.Cue> cues) {
        this.cues = cues == null ? Collections.<SubtitlesCoding.Cue>emptyList() : cues;
        seekTo(positionMs);
    }

    public void seekTo(int positionMs) {
        this.positionMs = positionMs;
        String text = "";
        // The first cue in list order that covers the position wins. The end is exclusive, so a
        // cue from 0 to 1000 is gone at 1000.
        for (SubtitlesCoding.Cue cue : cues) {
            if (cue.startMs <= positionMs && positionMs < cue.endMs) {
                text = cue.text;
                break;
            }
        }
        // Skips setText when the text is unchanged, sparing a relayout on every position update.
        if (!text.contentEquals(getText())) setText(text);
    }
}
