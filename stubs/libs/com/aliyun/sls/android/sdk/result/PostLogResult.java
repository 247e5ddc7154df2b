// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): the (empty) answer to a posted log group.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
