/*
 * Extends VideoADRender with one hook that takes a parent and an express view and returns the
 * group that GDTNativeExpress later detaches.
 */
package selnofen.adloader.plguin.GDT.NativeExpress

import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeExpressADView
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender

// 动态添加SDK显示广告区域
interface GDTNativeExpressRender: VideoADRender {
    fun renderGdtExpress(parent: ViewGroup, expressView: NativeExpressADView): ViewGroup
}
