/*
 * Shows short toasts from any thread. Each call is posted to the main looper, cancels the previous
 * call's toast if it is still reachable, then shows and remembers the new one.
 */
package com.alretra.alretra.utiles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils {
    /**
     * Held weakly so this static field does not keep a finished toast alive. It is only read and
     * written inside runnables on the main thread.
     */
    private static WeakReference<Toast> lastToast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void showToast(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastToast != null) {
                    Toast toast = lastToast.get();
                    if (toast != null) {
                        toast.cancel();
                    }
                }
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
                lastToast = new WeakReference<>(toast);
            }
        });
    }

    public static void LvToastView(Context context, String str) {
        ToastUtils.showToast(context, str);
    }
}
