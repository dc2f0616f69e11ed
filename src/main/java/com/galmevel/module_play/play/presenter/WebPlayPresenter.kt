/*
 * Attaches a WebPlayContract view to BasePresenter without adding any behavior of its own.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BasePresenter

class WebPlayPresenter(view: WebPlayContract.View) : BasePresenter<WebPlayContract.View>(view), WebPlayContract.Presenter {

}
