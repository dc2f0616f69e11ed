package com.evralix.livetv.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter base: keeps the view and the running requests, and drops both on detach.
 */
public class RxPresenter<V extends BaseView> implements BasePresenter<V> {
    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void attaView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    protected void addSubscription(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Runs the call off the main thread and hands its answer to the view on the main thread;
     * a failure is logged and leaves the view as it is.
     */
    protected <R> void request(Observable<R> call, Consumer<R> onResult) {
        addSubscription(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (mView != null) onResult.accept(r);
                }, Throwable::printStackTrace));
    }
}
