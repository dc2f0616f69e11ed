/*
 * Waits for the package-added or package-replaced broadcast whose package matches the
 * DownloadProcess, then unregisters itself, reports the install and tries to launch the new app.
 * Activation is reported only when a launch intent exists and the start succeeds. It reads context
 * from the CoralH5Listener that created it and relies on downloadProcess.receiver still pointing
 * to this instance.
 */
package do_.do_.do_.do_.if_.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

/**
 * The receiver of install.
 */
public class InstallReceiver extends BroadcastReceiver {

    /**
     * Used only to reach the listener's context, which is read at each step and may be null.
     */
    public final CoralH5Listener listener;
    public final DownloadProcess downloadProcess;

    public InstallReceiver(CoralH5Listener listener, DownloadProcess downloadProcess) {
        this.listener = listener;
        this.downloadProcess = downloadProcess;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = downloadProcess.getPackageName();
        String dataString = intent.getDataString();

        // An empty package name never matches, so this receiver then stays registered.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(dataString)) {
            // For a data string such as "package:com.example.app" the scheme-specific part is
            // "com.example.app", compared exactly.
            if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
                /* unregisterReceiver */
                if (context != null) {
                    // Unregisters through the shared field, which CoralH5Listener set to this
                    // instance.
                    context.getApplicationContext().unregisterReceiver(downloadProcess.receiver);
                }
                // install success
                if (listener.context != null) {
                    LogUtil.debug("TZSDK_CoralH5Listener_registerInstallReceiver", "install success: " + downloadProcess.toString(), true);
                    downloadProcess.reportInstallSuccess(false);
                    // launch the installed app
                    try {
                        if (listener.context != null) {
                            // Returns null for packages with no launcher activity, in which case
                            // nothing starts and no activation is reported.
                            Intent launchIntent = listener.context.getApplicationContext().getPackageManager()
                                    .getLaunchIntentForPackage(Objects.requireNonNull(downloadProcess.getPackageName()));
                            if (launchIntent != null) {
                                // NEW_TASK is required because the start comes from the
                                // application context rather than an activity.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                listener.context.getApplicationContext().startActivity(launchIntent);
                                LogUtil.debug("TZSDK_CoralH5Listener_launchApp", "launch app success: " + downloadProcess.getPackageName(), true);
                                downloadProcess.reportAppActivated();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        LogUtil.error("TZSDK_CoralH5Listener_launchApp", "launch app failed: " + e.getLocalizedMessage(), false);
                    }
                }
            }
        }
    }
}
