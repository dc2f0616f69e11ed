/*
 * Returns a native ad's main image URL: its own image URL, else the first multi-picture URL, else
 * null.
 */
package selnofen.adloader.plguin.Baidu.BaiduNative

import com.baidu.mobads.sdk.api.NativeResponse

fun NativeResponse.largeImageUrl(): String? {
    return when {
        !imageUrl.isNullOrEmpty() -> this.imageUrl
        !multiPicUrls.isNullOrEmpty() -> this.multiPicUrls.first()
        else -> null
    }
}
