/*
 * Lets a caller track download progress by tagging a request with HEADER_PROGRESS_TASK_ID. The
 * header is stripped before sending, and the response body is wrapped in a ProgressResponseBody
 * keyed by URL and task id.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        // Requests without the header go straight through at the end.
        if (chain.request().headers().names().contains("HEADER_PROGRESS_TASK_ID")) {
            String taskId = chain.request().header("HEADER_PROGRESS_TASK_ID");

            //去掉这个自定义Header，不让它发给服务器
            Response response = chain.proceed(chain.request().newBuilder()
                    .removeHeader("HEADER_PROGRESS_TASK_ID").build());

            //包装一个新的Response，封装了监听进度的ResponseBody
            return response.newBuilder().body(
                    new ProgressResponseBody(chain.request().url().toString(), taskId,
                            response.body())).build();
        }

        return chain.proceed(chain.request());
    }
}
