/*
 * Declares the video-download contract: the view only exposes its hosting activity, and the
 * presenter adds nothing to the base contract.
 */
package com.galmevel.module_my.presenter.videodownload

import com.galmevel.common.base.presenter.BaseContract
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class VideoDownloadContract {
    interface View : BaseContract.View{
        fun getActivity(): RxAppCompatActivity
    }

    interface Presenter : BaseContract.Presenter
}
