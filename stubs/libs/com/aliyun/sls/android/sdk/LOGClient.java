// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): the client. This stand-in is the log service
// itself: every posted request is kept in memory (LOGClient.POSTED, for tests to read) and answered
// through the callback on a worker thread, as the SDK answers.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    /** Every request the service accepted, oldest first. */
    public static final List<PostLogRequest> POSTED = new CopyOnWriteArrayList<>();

    private final String endpoint;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "sls-post");
            t.setDaemon(true);
            return t;
        });
    }

    /** Throws when the request names no project or log store, as the SDK does. */
    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (TextUtils.isEmpty(request.mProject) || TextUtils.isEmpty(request.mLogStoreName)) {
            throw new LogException("project and logStore must be set");
        }
        // Every post succeeds and onFailure is never called, unlike the SDK, which reports network
        // and server errors there.
        executor.execute(() -> {
            POSTED.add(request);
            if (SLSLog.enabled) {
                android.util.Log.d("SLSLog", "posted to " + endpoint + "/" + request.mProject + "/" + request.mLogStoreName);
            }
            callback.onSuccess(request, new PostLogResult());
        });
    }
}
