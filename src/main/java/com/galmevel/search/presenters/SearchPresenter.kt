/*
 * Ties the search view to the shared base presenter and adds nothing else.
 */
package com.galmevel.search.presenters

import com.galmevel.common.base.presenter.BasePresenter

class SearchPresenter(view: SearchContract.View) : BasePresenter<SearchContract.View>(view), SearchContract.Presenter
