package com.cmcm.cmgame.home;

import java.util.ArrayList;
import java.util.List;

public class HomeEventDispatcher {

    private List<Listener> listeners = new ArrayList<>();

    private HomeEventDispatcher() {
    }

    /**
     * The holder class creates the instance on the first getInstance, and class initialisation
     * makes that thread-safe.
     */
    private static final class SingletonHolder {
        private static final HomeEventDispatcher instance = new HomeEventDispatcher();
    }

    public static HomeEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 通知更新
     */
    public synchronized void notifyListeners() {
        // Listeners run under the lock over a snapshot of the list, so onUpdate may add or
        // remove listeners; such changes take effect from the next notify.
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

    /**
     * 添加监听
     */
    public synchronized void addListener(Listener listener) {
        // Nulls and duplicates are ignored; notify order follows add order.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     */
    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface Listener {
        void onUpdate();
    }

}
