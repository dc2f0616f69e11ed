package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.model.dom.VideoItem;

public interface MangoCategoryConstraint {
    interface Presenter extends BasePresenter<View> {
        void getVideoItemList(int categoryId, int pageIdx);

        void getVideoTuiJianList();
    }

    interface View extends BaseView {
        void onVideoItemResult(VideoItem videoItem);

        void onVideoTuiJianResult(TuiJianDom tuiJianDom);
    }
}
