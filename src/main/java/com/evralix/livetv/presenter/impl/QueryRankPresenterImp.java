package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.net.api.RetrofitService;
import com.evralix.livetv.presenter.constraint.QueryRankConstraint;

/**
 * Sign-in calls: the sign-in state, the day's sign-in, and a balance credit.
 */
public class QueryRankPresenterImp extends RxPresenter<QueryRankConstraint.View>
        implements QueryRankConstraint.QueryRankPresenter {
    private RetrofitService api() {
        return ApiManagerVideo.getInsetence().getService();
    }

    @Override
    public void getQueryRankData() {
        request(api().QueryRank(), r -> getView().onQueryRankResult(r));
    }

    @Override
    public void getUpdateSignData() {
        request(api().UpdateSign(), r -> getView().onUpdateSignResult(r));
    }

    @Override
    public void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign) {
        request(api().AddBanceTrans(pointSum, cashAmount, token, sign), r -> getView().onAddBanlanceTranResult(r));
    }
}
