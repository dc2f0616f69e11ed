@file:JvmName("KuaiShouNativeKt")

package selnofen.adloader.plguin.kuaishou.native_

import com.kwad.sdk.api.KsNativeAd

/**
 * 判断快手原生广告是否是视频广告
 * */
fun KsNativeAd.isVideoAd(): Boolean {
    // Only materialType 1 counts as video. Image types 2 and 3 and unknown types return false.
    return when (materialType) {
        1 -> true
        else -> false
    }
}

/**
 * 获取快手原生广告的描述
 * */
fun KsNativeAd.summary(): String {
    val sb = StringBuilder()
    sb.append("快手自渲染($adDescription--- ")
    val type = when (materialType) {
        2 -> "单张图片"
        1 -> "视频"
        3 -> "多张图片"
        else -> "不支持的广告"
    }
    sb.append("${type}类型)")
    return sb.toString()
}
