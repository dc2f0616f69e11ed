/*
 * Holds one process-wide FIFO of pending URIs. push appends at the tail, and pop takes from the
 * head without blocking, returning null when the queue is empty.
 */
package com.cmcm.cmgame.new_.queue;

import android.net.Uri;

import java.util.concurrent.LinkedBlockingDeque;

public class UriQueue {

    private static volatile UriQueue INSTANCE;

    private final LinkedBlockingDeque<Uri> queue = new LinkedBlockingDeque<>();

    private UriQueue() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * several threads call this first.
     */
    public static UriQueue getInstance() {
        if (INSTANCE == null) {
            synchronized (UriQueue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UriQueue();
                }
            }
        }
        return INSTANCE;
    }

    public void push(Uri uri) {
        // Nulls are dropped here because LinkedBlockingDeque rejects null elements.
        if (uri == null) {
            return;
        }
        queue.addLast(uri);
    }

    public Uri pop() {
        return queue.pollFirst();
    }
}
