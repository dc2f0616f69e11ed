@file:JvmName("GDTNativeExpressKt")

package selnofen.adloader.plguin.GDT.NativeExpress

import com.qq.e.ads.nativ.NativeExpressADView

/**
 * Builds a log label from the title and pattern type; unknown types show their raw number.
 */
fun NativeExpressADView.summary(): String {
    val stringBuilder = "广点通原生模版(${boundData.title}---".let { res ->
        val adPattern = when (boundData.adPatternType) {
            1 -> "两张图片"
            2 -> "视频"
            3 -> "3张图片"
            4 -> "单张图片"
            else -> "不可识别的广告(${boundData.adPatternType})"
        }
        res.plus(adPattern)
    }

    return stringBuilder.plus("类型)")
}
