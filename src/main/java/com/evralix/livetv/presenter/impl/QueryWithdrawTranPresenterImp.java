package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.QueryWithdrawTranConstraint;

public class QueryWithdrawTranPresenterImp extends RxPresenter<QueryWithdrawTranConstraint.View>
        implements QueryWithdrawTranConstraint.QueryWithdrawTranPresenter {
    @Override
    public void getQueryWithdrawTranData(int startIndex, String sign) {
        request(ApiManagerVideo.getInsetence().getService().QueryWithdrawTrans(startIndex, sign),
                r -> getView().onQueryWithdrawTranResult(r));
    }
}
