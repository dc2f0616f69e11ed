/*
 * Presenter for the live page that declares no members of its own; it only passes the view to
 * BasePresenter's constructor.
 */
package com.galmevel.module_live.presenter.live

import com.galmevel.common.base.presenter.BasePresenter

class LivePagePresenter(view: LivePageContract.View) : BasePresenter<LivePageContract.View>(view), LivePageContract.Presenter {
}
