/*
 * Base for receivers registered at runtime. register asks the subclass for its filter and records
 * that the registration succeeded. unregister only calls through after a successful register, so
 * repeated or unpaired calls are skipped.
 */
package com.evralix.livetv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class TqbBroadcastReceiver extends BroadcastReceiver {
    protected IntentFilter mIntentFilter;//广播接收的意图过滤器
    protected boolean isRegistered = false;

    /**
     * 为自定义广播设置拦截的 action
     */
    protected abstract IntentFilter getIntentFilter();


    /**
     * 注册广播接收者
     */
    public void register(Context context) {
        if (!isRegistered) {
            mIntentFilter = getIntentFilter();
            // A null filter leaves the receiver unregistered, so a later register call asks the
            // subclass again.
            if (mIntentFilter != null) {
                context.registerReceiver(this, mIntentFilter);
                isRegistered = true;
            }
        }

    }

    /**
     * 注销广播接收者
     */
    public void unregister(Context context) {
        if (isRegistered && mIntentFilter != null) {
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }

}
