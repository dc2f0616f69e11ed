/*
 * Runs a staged network diagnosis and streams readable text to the view: device and app details,
 * connection status and type, the output of ten pings to a fixed host, and a score based on packet
 * loss. startDiagnose chains these stages in one RxJava stream. The work runs on io threads and
 * each view call runs on the main thread, with one-second delays between stages. runPing fills the
 * shared lines list, and the last stage reads it after pingReport has run. The stream ends with a
 * final append, then onDiagnoseFinished on success or onDiagnoseFailed on any error.
 */
package com.galmevel.module_my.presenter.nettest

import android.os.Build
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.AppUtils
import com.galmevel.module_base_component.app.BaseApp
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.io.buffered
import kotlin.io.forEachLine

class NetTestPresenter(view: NetTestContract.View) : BasePresenter<NetTestContract.View>(view), NetTestContract.Presenter {
    /**
     * Filled by runPing, which clears it at the start of each run; the score reads only the tail.
     */
    var lines: MutableList<String>? = mutableListOf()
    override fun startDiagnose() {
        // Because of the subscribeOn call further down, the create block runs on an io thread, so
        // systemInfo is built off the main thread; each observeOn switch affects only the stages
        // after it.
        var observable = Observable.create(ObservableOnSubscribe<String> { it?.onNext(systemInfo()) })
        observable.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            view?.appendResult(it)
        }.observeOn(Schedulers.io()).flatMap {
            var network = networkInfo()
            Observable.just(network)
        }.delay(1000, TimeUnit.MILLISECONDS)//加一个延迟的效果
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.appendResult(it)
                }.delay(1000, TimeUnit.MILLISECONDS)//加一个延迟的效果
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Availability is checked again here rather than read back from the
                    // networkInfo text; 0 means go on to ping, and 1 means skip to the unavailable
                    // error.
                    if (AppUtils.isNetworkAvailable(BaseApp.getContext())) {
                        view?.appendResult("\r\n--------------------------------------------------------\r\n服务器可用性诊断...\r\n")
                        Observable.just(0)
                    } else {
                        Observable.just(1)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    if (it == 0) {
                        Observable.just(pingReport())
                    } else {
                        Observable.error(Throwable("\r\n--------------------------------------------------------\r\n诊断结果: 网络不可用\r\n"))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.appendResult(it)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // lines is non-empty only when ping exited with 0, so a failed or errored ping
                    // ends here as network unavailable.
                    if (lines.isNullOrEmpty().not()) {
                        // Takes the second-to-last output line as the summary. With "10 packets
                        // transmitted, 7 received, 30% packet loss, time 9010ms", the third comma
                        // field " 30% packet loss" gives 30 and a score of 70. A line of any other
                        // shape throws, and RxJava passes that exception to the error handler
                        // below.
                        var last = lines!![lines!!.size - 2]
                        var temp = last.split(",")
                        var lost = temp[2]
                        var lostNum = lost.split("%")[0]
                        var result = lostNum.trim().toInt()
                        // Branch order matters: 100 is tested before >= 80. Losses from 80 to 99
                        // fail with a poor score, while 0 and 1 to 79 succeed with a score of 100
                        // minus the loss.
                        when {
                            result == 100 -> {
                                Observable.error(Throwable("\r\n--------------------------------------------------------\r\n诊断结果:" + "服务不可用\r\n"))
                            }
                            result >= 80 -> {
                                Observable.error(Throwable("\r\n--------------------------------------------------------\r\n诊断结果:服务可用性较差,评分${100 - result}\r\n"))
                            }
                            result == 0 -> {
                                Observable.just("\r\n--------------------------------------------------------\r\n诊断结果:服务连接稳定,评分${100 - result}\r\n")
                            }
                            else -> {
                                Observable.just("\r\n--------------------------------------------------------\r\n诊断结果:服务可用,评分${100 - result}\r\n")
                            }
                        }
                    } else Observable.error(Throwable("\r\n--------------------------------------------------------\r\n诊断结果: 网络不可用\r\n"))
                }
                .subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)//加一个延迟的效果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.appendResult(it)
                    view?.onDiagnoseFinished()
                }, {
                    // The unavailable and poor-score verdicts and any parsing exception all arrive
                    // here, and the error message is the text shown.
                    view?.appendResult(it?.message ?: "")
                    view?.onDiagnoseFailed()
                })
    }

    private fun systemInfo(): String {
        var systemInfoStr: String = ""
        systemInfoStr = systemInfoStr + "开始诊断...\r\n"
        systemInfoStr = systemInfoStr + "应用包名: ${BaseApp.getContext().packageName}\r\n"
        systemInfoStr = systemInfoStr + "应用名称: 示例应用\r\n"
        systemInfoStr = systemInfoStr + "应用版本: ${AppUtil.getAppVersion(BaseApp.getContext())}\r\n"
        systemInfoStr = systemInfoStr + "机器类型: ${Build.PRODUCT}\r\n"
        systemInfoStr = systemInfoStr + "系统版本: ${Build.VERSION.SDK_INT}\r\n"
        systemInfoStr = systemInfoStr + "运营商: ${carrierName()}\r\n"
        return systemInfoStr
    }

    private fun networkInfo(): String {
        var networkInfoStr: String
        networkInfoStr = "\r\n--------------------------------------------------------\r\n"
        networkInfoStr += "联网诊断...\r\n"
        networkInfoStr += "网络是否可用: ${networkStatus()}\r\n"
        networkInfoStr += "联网类型: ${networkType()}\r\n"//网络类型
        return networkInfoStr
    }

    private fun pingReport(): String {
        var pingReportStr: String = ""
        pingReportStr += runPing()
        return pingReportStr
    }

    private fun carrierName(): String {
        return when (AppUtil.getCarrier(BaseApp.getContext())) {
            1 -> {
                "中国移动"
            }
            2 -> {
                "中国联通"
            }
            3 -> {
                "中国电信"
            }
            else -> {
                "未知运营商"
            }
        }
    }

    /**
     * 描述：    获取当前网络是否可用
     */
    private fun networkStatus(): String {
        return if (AppUtils.isNetworkAvailable(BaseApp.getContext())) "可用" else "不可用"
    }

    /**
     * 描述：    获取当前网络的类型
     */
    private fun networkType(): String {
        // Mobile is tested before Wi-Fi, so if both checks pass the label is mobile network.
        return when {
            AppUtils.isNetWorkMobile(BaseApp.getContext()) -> "手机网络"
            AppUtils.isNetWorkWifi(BaseApp.getContext()) -> "wifi"
            else -> "未知"
        }
    }

    /**
     * 描述：    运行ping命令
     */
    private fun runPing(): String {
        // Each call clears lines and runs ping to this host ten times, blocking its io thread
        // until the process exits.
        val ip = "diagnose-api.example"
        var pingReport = "exec : ping -c 10 $ip\r\n"
        lines?.clear()
        // 设置为 ping 10次
        val process = Runtime.getRuntime().exec("ping -c 10 $ip")
        process?.waitFor()
        // Output is read only on exit code 0. Codes 1 and 2 add a one-word note, and any other
        // code adds nothing, so lines stays empty for every non-zero exit.
        when (process?.exitValue()) {
            0 -> {
                // Each output line goes into the report text and also into lines for the scoring
                // stage.
                InputStreamReader(process.inputStream, Charsets.UTF_8).buffered().forEachLine {
                    pingReport = "$pingReport$it\r\n"
                    lines?.add(it)
                }
            }
            1 -> pingReport = "${pingReport}failed\r\n"
            2 -> pingReport = "${pingReport}error\r\n"
        }
        return pingReport
    }

}
