/*
 * Holds the report form's fields and sends them to SCApiService.reportSave. checkCanCommit is
 * meant to pass before report is called. Both methods post messages through warningDes, and report
 * posts true to reportResult when the request succeeds.
 */
package com.galmevel.module_page.report

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.JsonType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class ReportViewModel(private val reportTitle: String, val apiService: SCApiService) :
    ViewModel() {

    val warningDes = MutableLiveData<String>()
    val reportResult = MutableLiveData<Boolean>()

    var reportType = ""

    var phoneNo = ""

    var des = ""

    /**
     * The request runs on the IO scheduler and the results are delivered on the main thread, which
     * LiveData.setValue requires.
     */
    fun report() {
        apiService.reportSave(reportTitle, reportType, des, phoneNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<JsonType> {
                reportResult.value = true
            }, {
                // failures post a warning for the screen to show
                warningDes.value = "举报失败，请稍后重试！"
            })
    }

    fun checkCanCommit(): Boolean {
        if (reportType.isEmpty()) {
            warningDes.value = "请勾选上报类型！"
            return false
        } else if (des.isEmpty()) {
            warningDes.value = "请填写描述信息！"
            return false
        } else if (phoneNo.isEmpty()) {
            warningDes.value = "请填写手机号码！"
            return false
        } else if (phoneNo.length < 11) {
            warningDes.value = "请填写正确的手机号码！"
            return false
        } else {
            // Clears the warning; the activity ignores empty values.
            warningDes.value = ""
        }
        return true

    }
}
