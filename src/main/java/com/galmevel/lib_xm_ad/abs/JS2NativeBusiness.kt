package com.galmevel.lib_xm_ad.abs

/** What the Xiaoman H5 ad page asks of the app through XmJsInterface. */
interface JS2NativeBusiness {
    fun showAd(param: String, callBack: String)
    fun openIntercept(callBack: String)
}
