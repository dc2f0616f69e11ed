/*
 * Reads an app-scheme page link and returns the page id it carries, or null for any other link.
 */
package com.galmevel.module_base_component.util

import android.net.Uri
import android.text.TextUtils
import com.galmevel.common.useranalysis.Iinterface.SwitchPageData

object PageTypeSchemeUrlDataParser {

    fun parse(url: String): SwitchPageData? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val uri = Uri.parse(url)
        uri?.let {
            val scheme = uri.scheme
            val authority = uri.authority
            if (SchemeHandler.appScheme == scheme) {
                if (!TextUtils.isEmpty(authority) && authority == SchemeHandler.pageAuthority) {
                    var channeltype = 0
                    // A missing or non-numeric type parameter throws here and the exception is
                    // swallowed, leaving type 0, which yields null below.
                    try {
                        val channelTypeStr = uri.getQueryParameter(SchemeHandler.typeParam)
                        channeltype = channelTypeStr.toInt()
                    } catch (e: Exception) {
                    }
                    // Only types 1 and 3 produce a result, and only when the id parameter is
                    // present. For example, type 3 with id abc gives SwitchPageData with abc.
                    if (channeltype == 1 || channeltype == 3) {
                        return uri.getQueryParameter(SchemeHandler.idParam)?.let { SwitchPageData(it) }
                    }
                }
            }
        }

        return null
    }
}
