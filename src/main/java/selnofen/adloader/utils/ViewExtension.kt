/*
 * Detaches a view from its parent, and does nothing when the parent is missing or is not a
 * ViewGroup. When debug is true, it logs the class names of the parent's children before and after
 * the removal, for example "before remove, child(TextView,ImageView)".
 */
package selnofen.adloader.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup

fun View.removeFromParent(debug:Boolean = false) {
    val p = this.parent as? ViewGroup ?: return
    if (debug) {
        val cc = p.childCount
        var  content = "before remove, child("
        for (c in 0 until cc) {
            content += p.getChildAt(c).javaClass.simpleName + ","
        }
        // Drops the trailing comma; a parent with no children logs "child()".
        content = content.removeSuffix(",")
        Log.i("removeFromParent-$logSuffix", "$content)" )
    }

    p.removeView(this)
    if (debug) {
        val cc = p.childCount
        var content = "after remove, child("
        for (c in 0 until cc) {
            content += p.getChildAt(c).javaClass.simpleName + ","
        }
        content = content.removeSuffix(",")
        Log.i("removeFromParent-$logSuffix", "$content)" )
    }
}
