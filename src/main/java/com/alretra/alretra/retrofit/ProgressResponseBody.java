/*
 * Response body wrapper for progress reporting: type and length come straight from the wrapped
 * body, and the first source() call wraps its source in a counting layer that later calls reuse.
 * Each read adds the bytes received to a running total and posts the floored percent only when it
 * changes.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alretra.alretra.utiles.Event;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a body and, while it is read, posts Event(TYPE_DOWNLOAD_PROGRESS, url, taskId, Integer
 * percent 0-100) each time the percent changes. Nothing is posted when the length is unknown.
 */
public class ProgressResponseBody extends ResponseBody {

    private final String url;
    private final String taskId;
    private final ResponseBody body;
    /**
     * Built once on first use; a second wrapper would start the count again.
     */
    private BufferedSource source;

    public ProgressResponseBody(String url, String taskId, ResponseBody body) {
        this.url = url;
        this.taskId = taskId;
        this.body = body;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read;
                // Starts at -1 so the first read posts, even at 0 percent.
                int percent = -1;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    long total = contentLength();
                    if (total > 0) {
                        // A return of -1 marks end of stream and adds nothing.
                        read += n == -1 ? 0 : n;
                        // Integer division floors: 512 of 1024 bytes gives 50, and 1023 of 1024
                        // still gives 99, so 100 arrives only with the last byte.
                        int p = (int) (read * 100 / total);
                        if (p != percent) {
                            percent = p;
                            EventBus.getDefault().post(new Event(Event.TYPE_DOWNLOAD_PROGRESS, url, taskId, p));
                        }
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
