package com.alretra.alretra.profile;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Small view look-ups shared by the profile tests. */
final class Ui {
    private Ui() {
    }

    /** The first view under root whose text equals text, or null. */
    static TextView withText(View root, String text) {
        // The search is depth-first with children in order, so the first match wins. contentEquals
        // also compares styled CharSequence text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the item with this text in the latest dialog (e.g. an action sheet). */
    static void clickInLatestDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // When no view has this text, withText gives null and this line throws a
        // NullPointerException.
        withText(d.getWindow().getDecorView(), text).performClick();
    }
}
