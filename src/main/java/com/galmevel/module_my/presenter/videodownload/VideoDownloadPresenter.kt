/*
 * Presenter for video downloads that binds the view through BasePresenter and adds no behaviour of
 * its own.
 */
package com.galmevel.module_my.presenter.videodownload

import com.galmevel.common.base.presenter.BasePresenter

class VideoDownloadPresenter(view: VideoDownloadContract.View) :
    BasePresenter<VideoDownloadContract.View>(view), VideoDownloadContract.Presenter {
}
