/*
 * Uploads one key/value record per call to a fixed log project and store, without blocking the
 * caller. A caller passes either a String map or a JSONObject; toMap flattens the JSONObject into
 * a map. createLogObject copies the map into a Log, which is put in a LogGroup and posted through
 * a LOGClient. That client is built lazily once and shared by every instance through
 * LogClientSingleton. Outcomes go only to the log: success and failure both print the record
 * through LvLog, failure also prints a stack trace, and nothing reaches the caller.
 */
package com.alretra.alretra.utiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class AliLogCollect {

    private Context context;
    private String project;
    private String logStore;

    public AliLogCollect(Context context, String project, String logStore) {
        // Only the application context is kept, so an instance built from an Activity does not
        // hold that Activity.
        this.context = context.getApplicationContext();
        this.project = project;
        this.logStore = logStore;
    }

    public void asyncUploadLog(@NonNull final Map<String, String> logData) {
        String source = "android";
        String ip = "123";
        // ip is a fixed non-empty string, so the " no ip " fallback is never taken here.
        LogGroup logGroup = new LogGroup(source, (TextUtils.isEmpty(ip)) ? " no ip " : ip);
        Log contentLog = createLogObject(logData);//组装日志
        logGroup.PutLog(contentLog);
        try {
            // If anything in this block throws LogException, its stack trace is printed and the
            // record is dropped, and neither callback runs.
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            LOGClient client = LogClientSingleton.getLogClient(context);
            //异步请求
            client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {

                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    // logData is final so that both callbacks can print the record they were about
                    // to send.
                    LvLog.d("ali log success here for object " + logData);
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    LvLog.d("ali log failed here for type object " + logData);
                    exception.printStackTrace();
                }
            });
        } catch (LogException e1) {
            e1.printStackTrace();
        }
    }

    public void asyncUploadLog(JSONObject jsonObject) {
        // A null JSONObject is ignored silently and nothing is posted.
        if (jsonObject == null) {
            return;
        }
        Map<String, String> logMap = toMap(jsonObject);
        asyncUploadLog(logMap);
    }

    /**
     * Only top-level keys are read. Each value is turned into text with toString, so
     * {"a":1,"b":{"c":true}} gives a="1" and b="{\"c\":true}". A key whose get throws is skipped,
     * and the remaining keys are still copied.
     */
    private Map<String, String> toMap(@NonNull JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        Iterator<String> ite = jsonObject.keys();
        while (ite.hasNext()) {
            String name = ite.next();
            try {
                String value = Objects.toString(jsonObject.get(name), null);
                result.put(name, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Every map entry becomes one content field of the Log. A null value is passed on as null. If
     * PutContent throws for a key, only that key is lost.
     */
    private Log createLogObject(@NonNull Map<String, String> logMap) {
        Log result = new Log();
        Set<String> keySet = logMap.keySet();
        for (String key : keySet) {
            try {
                result.PutContent(key, Objects.toString(logMap.get(key), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Holds the single LOGClient in a static field for the whole process.
     */
    private static class LogClientSingleton {
        private static final String ENDPOINT = "https://cn-hangzhou.log.aliyuncs.com";
        @SuppressLint("StaticFieldLeak")
        private static LOGClient logClient;

        /**
         * synchronized, so callers that arrive at the same time on first use build only one
         * client. Only the first caller's context is used, and later context arguments are
         * ignored.
         */
        private synchronized static LOGClient getLogClient(Context context) {
            if (logClient == null) {
                PlainTextAKSKCredentialProvider credentialProvider =
                        new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

                ClientConfiguration conf = new ClientConfiguration();
                //连接超时15秒
                conf.setConnectionTimeout(15 * 1000);
                //socket超时15秒
                conf.setSocketTimeout(15 * 1000);
                //最大并发请求数5个
                conf.setMaxConcurrentRequest(5);
                //失败后最大重试次数2次
                conf.setMaxErrorRetry(2);
                // Caching is enabled and uploads are allowed on mobile data or Wi-Fi.
                conf.setCachable(true);
                conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

                // Turns on the SDK's own logging. This runs only when the client is first built.
                SLSLog.enableLog();
                logClient = new LOGClient(context.getApplicationContext(), ENDPOINT, credentialProvider, conf);
            }
            return logClient;
        }
    }
}
