package selnofen.adloader.plguin.Bytedance.express

import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Readable label for logs. Unknown modes keep the raw imageMode value.
 */
val TTNativeExpressAd.summary: String
    get() {
        val typeName = when (imageMode) {
            TTAdConstant.IMAGE_MODE_VIDEO -> "视频广告"
            TTAdConstant.IMAGE_MODE_LARGE_IMG -> "大图广告"
            TTAdConstant.IMAGE_MODE_VERTICAL_IMG -> "IMAGE_MODE_VERTICAL_IMG"
            TTAdConstant.IMAGE_MODE_SMALL_IMG -> "小图广告"
            TTAdConstant.IMAGE_MODE_GROUP_IMG -> "组图广告"
            TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL -> "视频广告（横竖）"
            else -> "未知(imageModel=$imageMode)"
        }
        return "头条信息流广告(${typeName}类型)"
    }
