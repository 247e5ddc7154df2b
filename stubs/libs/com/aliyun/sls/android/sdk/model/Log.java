// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): one log entry (key/value contents).
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    public final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) { content.put(key, value); }
}
