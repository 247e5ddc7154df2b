// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:analytics). The served 8.0.0 jar needs
// Umeng's common SDK, whose classes fail bytecode verification on this host; the app only counts
// events, so the stand-in logs them and reports nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d("MobclickAgent", eventId + " " + map);
    }
}
