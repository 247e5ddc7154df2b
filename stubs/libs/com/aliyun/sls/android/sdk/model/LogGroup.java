// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): a group of log entries sent together.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    public final String topic, source;
    public final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) { logs.add(log); }
}
