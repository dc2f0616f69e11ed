package com.evralix.livetv.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity base that creates its presenter and attaches itself as the presenter's view before
 * the subclass's onCreate body runs.
 */
public abstract class BaseMvpActivity<V extends BaseView, T extends BasePresenter<V>> extends AppCompatActivity {
    protected T mPresenter;

    public abstract T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.init(this);
        mPresenter = createPresenter();
        mPresenter.attaView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    public Context getContext() {
        return this;
    }
}
