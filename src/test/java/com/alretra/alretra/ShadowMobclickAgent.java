package com.alretra.alretra;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Stands in for Umeng's MobclickAgent under Robolectric: events are dropped. The served common SDK
 * that the real agent runs on fails bytecode verification on this host, and there is no analytics
 * service here.
 * Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    /**
     * Both overloads the app uses are empty, so no event reaches the real agent.
     */
    @Implementation
    protected static void onEvent(Context context, String eventId) {
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
