package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.VideoItemList;

/*
 * 视频详情（选集）Presenter接口
 */
public interface VideoInfoConstraint {
    interface View extends BaseView {
        void onVideoListResult(VideoItemList videoItemList);
    }

    interface Presenter extends BasePresenter<View> {
        void getVideoList(int videoId, int page);
    }
}
