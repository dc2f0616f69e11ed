/*
 * Wraps a PopItemBean in a reusable holder taken from a small shared pool. Callers obtain a
 * holder, set the item, use it and then recycle it.
 */
package com.cmcm.cmgame.magicdialog.pool;

import android.support.v4.util.Pools;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

/**
 * 对象复用池化，减少频繁的对象创建
 */
public class PooledPopItem {

    private static final Byte[] POOL_LOCK = new Byte[0];
    /**
     * Keeps at most two idle holders; any holder released while the pool is full is simply
     * dropped.
     */
    private static Pools.Pool<PooledPopItem> pool = new Pools.SimplePool<>(2);
    private PopItemBean popItem;

    private PooledPopItem() {
    }

    public PopItemBean getPopItem() {
        return popItem;
    }

    public PooledPopItem setPopItem(PopItemBean popItem) {
        this.popItem = popItem;
        return this;
    }

    public static PooledPopItem obtain() {
        PooledPopItem item;
        // SimplePool itself is not thread-safe, and obtain can be called from background tasks.
        synchronized (POOL_LOCK) {
            item = pool.acquire();
            if (item != null) {
                return item;
            }
        }
        return new PooledPopItem();
    }

    /**
     * Clears the item before releasing so a pooled holder never keeps a bean alive. The holder
     * must not be used after this call.
     */
    public void recycle() {
        popItem = null;
        synchronized (POOL_LOCK) {
            pool.release(this);
        }
    }
}
