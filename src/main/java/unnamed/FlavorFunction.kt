package unnamed

import android.content.Context

/**
 * The hooks of the build flavor (the default, unnamed one). Activation is reported to a store's
 * ad platform only by a store's flavor; this one has no store to tell, so the report is done.
 */
class FlavorFunction {
    fun reportActive(context: Context, accessToken: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        onSuccess()
    }
}
