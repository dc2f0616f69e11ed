/*
 * Holds two shared executors, one for network work and one for I/O, each with two core threads and
 * an unbounded queue. Tasks wait in the queue instead of starting threads beyond the core two, and
 * rejected tasks are dropped silently.
 */
package com.seltara.ad.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPool {
    @JvmField
    var NetThreadPool = ThreadPoolExecutor(
        2, 4, 60, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        ThreadFactory { runnable: Runnable -> Thread(runnable) }, ThreadPoolExecutor.DiscardPolicy()
    )

    @JvmField
    var IOThreadPool = ThreadPoolExecutor(
        2, 4, 10, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        ThreadFactory { runnable: Runnable -> Thread(runnable) }, ThreadPoolExecutor.DiscardPolicy()
    )

}
