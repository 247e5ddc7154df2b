package com.alretra.alretra.utiles;

import android.content.Context;

public class StatusBarUtil {

    /** Height of the system status bar in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; the id is 0 when no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
