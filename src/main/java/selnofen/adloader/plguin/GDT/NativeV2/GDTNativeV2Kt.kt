package selnofen.adloader.plguin.GDT.NativeV2

import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * Log label naming the ad title and image or video layout. Pattern types other than 4, 1, 3 and 2
 * are labelled as unsupported.
 */
internal val NativeUnifiedADData.describeAd: String
    get() {
        var result = "广点通自渲染2.0(${title}--- "
        result += when (adPatternType) {
            4 -> "单张图片"
            1 -> "两张图片"
            3 -> "3张图片"
            2 -> "视频"
            else -> {
                "不支持的广告"
            }
        }
        result += "类型)"
        return result
    }

/**
 * This decides GDTNativeV2.isSilent and whether the MediaView path is used.
 */
internal val NativeUnifiedADData.isVideoAd: Boolean
    get() {
        return adPatternType == 2
    }
