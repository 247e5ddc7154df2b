// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): the answer of an asynchronous request.
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<R, S> {
    void onSuccess(R request, S result);

    void onFailure(R request, LogException exception);
}
