package selnofen.adloader.plguin.Bytedance.Native

import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * 是否为带图片的非视频广告（imageMode 5 为视频广告）
 * */
fun TTFeedAd.isImageAd(): Boolean {
     return !(5 == imageMode || imageList.isNullOrEmpty())
}
/**
 * 广告的简要描述：标题和按 imageMode 区分的广告类型
 * */
fun TTFeedAd.summary(): String {
    val result = "头条信息流广告($title--- "
    val res = when (imageMode) {
        2 -> "小图广告"
        3 -> "大图广告"
        4 -> "组图广告"
        5 -> "视频广告($videoDuration)"
        16 -> "IMAGE_MODE_VERTICAL_IMG"
        else -> "未知(imageModel=$imageMode)"
    }

    // For example, title "A" with imageMode 3 gives "头条信息流广告(A--- 大图广告类型)".
    return "$result${res}类型)"
}
