/*
 * Posts work to the main thread after a delay.
 */
package com.belmedor.transportsystems.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class TaskExecutor {
    /**
     * Bound to the main looper, so callers on any thread get the task run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** delay 毫秒后在主线程运行 task */
    public static void scheduleTaskOnUiThread(long delay, Runnable task) {
        MAIN.postDelayed(task, delay);
    }
}
