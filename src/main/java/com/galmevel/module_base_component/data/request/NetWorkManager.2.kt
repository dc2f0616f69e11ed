package com.galmevel.module_base_component.data.request

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.components.support.RxFragmentActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 网络请求封装类
 */
val Request = NetWorkManager.getInstance().request!!

fun <T> Observable<T>.backgroundToMain(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent<T>(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToMain(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToMain(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToMain(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.backgroundToBackground(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToBackground(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToBackground(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToBackground(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
}

fun <T> Observable<T>.mainToMain(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent<T>(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
}
