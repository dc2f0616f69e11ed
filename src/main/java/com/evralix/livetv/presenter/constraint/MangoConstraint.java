package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.VideoTitle;

public interface MangoConstraint {
    interface Presenter extends BasePresenter<View> {
        void getVideoCategoryList();
    }

    interface View extends BaseView {
        void onVideoTitleResult(VideoTitle data);
    }
}
