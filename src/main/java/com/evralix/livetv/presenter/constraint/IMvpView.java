package com.evralix.livetv.presenter.constraint;

/*
 * The view of an IMvpPresenter: a BaseMVPActivity.
 */
public interface IMvpView {
}
