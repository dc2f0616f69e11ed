package com.galmevel.common.util

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.galmevel.common.BaseApplication

/** Reads the app's resources through the application context. */
object ResourceUtil {
    @JvmStatic
    fun getString(id: Int): String = BaseApplication.getAppContext().getString(id)

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(BaseApplication.getAppContext(), id)

    @JvmStatic
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(BaseApplication.getAppContext(), id)
}
