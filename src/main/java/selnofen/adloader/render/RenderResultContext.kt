/*
 * Pairs an optional container ViewGroup with a list of clickableViews.
 */
package selnofen.adloader.render

import android.view.View
import android.view.ViewGroup

class RenderResultContext(val container: ViewGroup?, val clickableViews: List<View>)
