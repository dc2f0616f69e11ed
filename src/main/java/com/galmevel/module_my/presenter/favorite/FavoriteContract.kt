/*
 * Pairs a presenter that loads favorites with a view that shows them and supplies its hosting
 * activity.
 */
package com.galmevel.module_my.presenter.favorite

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class FavoriteContract {
    interface Presenter : BaseContract.Presenter {
        fun loadFavorites()
    }

    interface View : BaseContract.View {
        fun showFavorites(list: List<VideoItem>)
        fun getActivity(): RxAppCompatActivity
    }
}
