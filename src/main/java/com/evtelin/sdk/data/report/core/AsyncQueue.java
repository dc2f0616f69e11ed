/*
 * Runs a first-in, first-out queue that a single worker thread drains, starting that thread only
 * when it is needed. The thread hands each item to the consumer supplied through QueueConfig.
 * enqueue adds an item under the queue's monitor, starts the worker if none is running and
 * notifies it. The worker polls under the same monitor but calls the consumer outside it. It exits
 * once an idle wait still finds the queue empty, so the next enqueue starts a fresh thread.
 */
package com.evtelin.sdk.data.report.core;

import com.talmetec.sdk.report.client.util.Logger2;

import java.util.LinkedList;
import java.util.Queue;

public final class AsyncQueue<E> {
    /**
     * Milliseconds the worker waits on an empty queue before it gives up: with 17000, a worker
     * that sits idle for 17 s clears worker and ends.
     */
    int idleWaitMillis = 17000;
    /**
     * Only the first worker this queue starts sleeps 3 s before it drains the queue; later workers
     * begin at once.
     */
    boolean firstStart = true;
    Thread worker = null;
    final Queue<E> queue = new LinkedList<E>();
    final ItemConsumer<E> consumer;

    public interface ItemConsumer<E> {
        void accept(E item);
    }

    static final class QueueConfig<E> {
        ItemConsumer<E> listener = null;
    }

    AsyncQueue(QueueConfig<E> config, byte marker) {
        this(config);
    }

    private AsyncQueue(QueueConfig<E> config) {
        consumer = config.listener;
    }

    public final void enqueue(E item) {
        if (item == null) {
            return;
        }
        synchronized (queue) {
            queue.offer(item);
            // An exiting worker resets worker to null while it holds this same lock, so this check
            // and that reset never interleave.
            if (worker == null) {
                worker = new Thread() {
                    @Override
                    public void run() {
                        Logger2.log("创建消费队列线程");
                        if (firstStart) {
                            firstStart = false;
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        E e = null;

                        while (true) {
                            synchronized (queue) {
                                if (queue.isEmpty()) {
                                    try {
                                        queue.wait(idleWaitMillis);
                                    } catch (InterruptedException e3) {
                                        worker = null;
                                        return;
                                    }
                                    if (queue.isEmpty()) {
                                        worker = null;
                                        return;
                                    }
                                }
                                e = queue.poll();
                            }
                            // The consumer is called outside the lock, so enqueue can keep adding
                            // items while one is being consumed.
                            if (consumer != null) consumer.accept(e);
                        }
                    }
                };
                worker.start();
            }
            queue.notify();
        }
    }

}
