/*
 * Shares one static ThreadPoolExecutor across the SDK, with 2 core threads, up to 8 threads, an
 * 8-second idle timeout and a 2-slot queue. The boolean execute refuses work once 8 tasks are
 * active, so callers can report a full pool. The FutureTask overload submits without that check
 * and cancels the task if it is rejected.
 */
package com.norleria.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil{

    private static int corePoolSize = 2; // 初始2个
    private static int maximumPoolSize = 8; // 最大8个
    private static int keepAliveSeconds = 8; // 线程最大空闲时间

    // 创建存放任务的阻塞队列
    private static BlockingQueue taskQueue = new ArrayBlockingQueue<Runnable>(2);
    // 创建线程工厂类
    private static ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger();

        public Thread newThread(final Runnable runnable) {
            // Thread names count up from 0: "myThreadPool thread:0", then "myThreadPool thread:1",
            // and so on.
            Thread thread = new Thread(runnable,"myThreadPool thread:" + counter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    // 创建线程池的执行程序
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
            TimeUnit.SECONDS, taskQueue, threadFactory);

    private ThreadPoolUtil() {
    }

    // 提交一个任务到线程池
    public static synchronized boolean execute(final Runnable runnable) {
        if ( isBusy()) {
            return false;
        }
        executor.execute(runnable);
        return true;
    }

    // 提交一个任务到线程池
    public static void execute(FutureTask task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // cancel(false) marks the rejected task cancelled, so a waiting get() ends with
            // CancellationException instead of blocking.
            task.cancel(false);
        }
    }

    // 取消其中某个任务
    public static void cancelTask(FutureTask task) {
        // Passing true interrupts the task's thread if the task is already running.
        task.cancel(true);
    }

    // 判断当前线程池的状态
    public static boolean isBusy() {

        if (executor.getActiveCount() >= executor.getMaximumPoolSize()) {
            return true;
        }
        return false;
    }
}
