/*
 * Process-wide analytics facade that forwards every IUserAnalysis call to one replaceable
 * delegate. Until setDelegate receives an implementation, or after it receives null, calls are
 * dropped rather than queued: getAnalysisId returns null and isFlagSet returns false. The delegate
 * should therefore be set before init so the backend sees that call.
 */
package com.galmevel.common.useranalysis

import android.content.Context
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.Iinterface.IUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData

object BaseUserAnalysis: IUserAnalysis {

    /**
     * Integer report types passed to report; their meaning is left to the delegate.
     */
    const val ANALYSIS_TYPE_1 = 1
    const val ANALYSIS_TYPE_2 = 2
    const val ANALYSIS_TYPE_3 = 3
    const val ANALYSIS_TYPE_4 = 4
    const val ANALYSIS_TYPE_5 = 5
    const val ANALYSIS_TYPE_6 = 6
    const val ANALYSIS_TYPE_7 = 7
    const val ANALYSIS_TYPE_8 = 8

    /**
     * Shared by all forwarding methods; reassigning it redirects later calls only.
     */
    private var delegate: IUserAnalysis ?= null

    fun setDelegate(delegate: IUserAnalysis?){
        this.delegate = delegate
    }

    override fun report(type: Int, data: UserAnalysisAData) {
        delegate?.report(type, data)
    }

    override fun init(context: Context) {
        delegate?.init(context)
    }

    override fun reportWithParams(reportType: String, builder: ParamsBuilder?) {
        delegate?.reportWithParams(reportType, builder)
    }

    override fun getAnalysisId(): String? {
        return delegate?.getAnalysisId()
    }

    override fun setEnabled(z: Boolean) {
        delegate?.setEnabled(z)
    }

    override fun setDebugMode(z: Boolean) {
        delegate?.setDebugMode(z)
    }

    override fun setFlag(mode: String, z: Boolean) {
        delegate?.setFlag(mode, z)
    }

    override fun isFlagSet(mode: String): Boolean {
        return delegate?.isFlagSet(mode) ?: false
    }

    override fun logEvent(s: String?) {
        delegate?.logEvent(s)
    }

    override fun setTestMode(z: Boolean) {
        delegate?.setTestMode(z)
    }

}
