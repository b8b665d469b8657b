/*
 * Provides a shared thread pool and a main-thread Handler for the app. The pool is sized from the
 * CPU count, queues work in an unbounded LinkedBlockingQueue and lets every idle thread exit after
 * the keep-alive time. The Handler is created on the first getHandler call and reused after that.
 */
package com.baidu.duer.common.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description:统一管理Executor
 */
public final class TaskScheduler {
    private static final long KEEP_ALIVE_TIME = 60L;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, on 4 processors the pool has 5 core threads and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public final static ExecutorService EXECUTOR = newThreadPool();

    private static Handler handler = null;

    private static ExecutorService newThreadPool() {
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also time out after KEEP_ALIVE_TIME seconds, so an idle pool can shrink to
        // zero threads and start new ones when work arrives.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so runnables posted through it run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

}
