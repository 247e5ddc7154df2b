// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): a request posting a log group to a log store.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {
    public final String mProject, mLogStoreName;
    public final LogGroup mLogGroup;

    public PostLogRequest(String project, String logStoreName, LogGroup logGroup) {
        mProject = project;
        mLogStoreName = logStoreName;
        mLogGroup = logGroup;
    }
}
