package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.net.api.RetrofitService;
import com.evralix.livetv.presenter.constraint.MangoCategoryConstraint;

/**
 * A category's video collections, page by page, and the recommended collections.
 */
public class MangoCategoryPresenterImp extends RxPresenter<MangoCategoryConstraint.View> implements MangoCategoryConstraint.Presenter {
    private RetrofitService api() {
        return ApiManagerVideo.getInsetence().getService();
    }

    @Override
    public void getVideoItemList(int categoryId, int pageIdx) {
        request(api().videoItem(categoryId, pageIdx).toObservable(), r -> getView().onVideoItemResult(r));
    }

    @Override
    public void getVideoTuiJianList() {
        request(api().videoTuiJian().toObservable(), r -> getView().onVideoTuiJianResult(r));
    }
}
