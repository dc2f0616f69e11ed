/*
 * Interface a favorites fragment uses to ask its host to reload data.
 */
package com.galmevel.module_my.view.fragments.favorite

interface FavoriteCallback {
    fun onReloadRequested()
}
