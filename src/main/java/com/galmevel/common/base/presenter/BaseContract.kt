/*
 * Defines the two MVP roles: views receive toast requests, and presenters start and release their
 * view.
 */
package com.galmevel.common.base.presenter

interface BaseContract {
    interface View {
        /**
         * The two int defaults call each other, so an implementation overrides at least one of
         * them.
         */
        fun showToast(strId: Int): Unit = showToastRes(strId)
        fun showToastRes(resId: Int): Unit = showToast(resId)
        fun showToast(msg: String)
    }

    interface Presenter {
        /**
         * 开始
         */
        fun start()

        /**
         * 释放持有的View
         */
        fun detachView()
    }
}
