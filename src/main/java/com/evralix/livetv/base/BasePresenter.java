package com.evralix.livetv.base;

/**
 * A presenter holds its view from attaView until detachView.
 */
public interface BasePresenter<V extends BaseView> {
    void attaView(V view);

    void detachView();
}
