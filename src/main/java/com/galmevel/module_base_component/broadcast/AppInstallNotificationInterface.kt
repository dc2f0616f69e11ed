/*
 * Callback given the broadcast intent when a watched package is installed.
 */
package com.galmevel.module_base_component.broadcast

import android.content.Intent

interface AppInstallNotificationInterface {
    fun onPackageInstalled(intent: Intent)
}
