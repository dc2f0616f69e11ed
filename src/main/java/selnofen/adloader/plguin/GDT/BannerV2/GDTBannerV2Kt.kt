@file:JvmName("GDTBannerV2Kt")

package selnofen.adloader.plguin.GDT.BannerV2

import com.qq.e.comm.util.AdError

/**
 * Formats as "errorCode:<code>, errorMsg:<msg>" for failure events.
 */
fun AdError.summary(): String {
    return "errorCode:${errorCode}, errorMsg:${errorMsg}"
}
