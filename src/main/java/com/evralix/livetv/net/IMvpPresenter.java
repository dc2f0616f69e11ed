package com.evralix.livetv.net;

import android.os.Bundle;

import com.evralix.livetv.presenter.constraint.IMvpView;

/**
 * Presenter of a BaseMVPActivity: follows the screen's life cycle, from attaching its view to
 * destroy.
 */
public interface IMvpPresenter<V extends IMvpView> {

    void onMvpAttachView(IMvpView view, Bundle savedInstanceState);

    void onMvpStart();

    void onMvpResume();

    void onMvpPause();

    void onMvpStop();

    void onMvpSaveInstanceState(Bundle savedInstanceState);

    void onMvpDetachView(boolean retainInstance);

    void onMvpDestroy();
}
