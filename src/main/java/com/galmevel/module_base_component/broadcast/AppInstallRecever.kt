/*
 * Process-wide watcher for package installs and replacements: register attaches a single receiver,
 * and listeners are keyed by package name. Each matching broadcast is handed to that package's
 * listener.
 */
package com.galmevel.module_base_component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.HashMap

object AppInstallRecever {

    private var receiver: BroadcastReceiver? = null
    
    private val listeners = HashMap<String, AppInstallNotificationInterface>()

    fun registerListener(packageName: String, listener: AppInstallNotificationInterface) {
        listeners[packageName] = listener
    }

    fun unregisterListener(packageName: String) {
        listeners.remove(packageName)
    }

    fun register(context: Context) {
        // Repeated calls are ignored until unregister clears the receiver.
        if (receiver != null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        intentFilter.addDataScheme("package")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                listeners.entries.forEach {
                    // The scheme-specific part of the data URI is the package name; registering
                    // the same name again replaces the earlier listener.
                    if (it.key == intent.data?.schemeSpecificPart) {
                        it.value.onPackageInstalled(intent)
                        return
                    }
                }
            }
        }
        context.registerReceiver(receiver, intentFilter)
    }

    fun unregister(context: Context) {
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
    }
}
