/*
 * Base for fragments that pair with a presenter and a view interface. onCreate stores the host
 * activity in context, builds the presenter through createPresenter and attaches this fragment to
 * it as the view. onCreateView inflates getLayoutId, binds ButterKnife views, builds the loading
 * dialog, then calls initData before initView. onDestroyView dismisses the dialog and unbinds the
 * views. Each time setUserVisibleHint reports the fragment as visible, loadData runs, so
 * subclasses use loadData for work tied to visibility.
 */
package com.evralix.livetv.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evralix.livetv.R;
import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.utils.StatusBarUtils;

public abstract class BaseMvpFragment<V extends BaseView, T extends BasePresenter<V>> extends Fragment {

    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onCreate, so it is null before then.
     */
    public FragmentActivity context;
    public boolean mIsVisible = false;
    /** Set by a page once its data has arrived. */
    protected boolean mIsLoaded = false;
    protected T mPresenter;
    private Unbinder unbinder;
    private View mRootView;

    private Dialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        mPresenter = createPresenter();
        // The generic cast is unchecked, so a subclass that does not implement V is not caught
        // here.
        mPresenter.attaView((V) this);
    }

    public abstract T createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        init(mRootView);

        // initData runs before initView, so subclass views looked up in initView are not yet set
        // while initData runs.
        initData();
        initView(mRootView);

        return mRootView;
    }

    protected void init(View root) {
        // The returned Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, root);
        initDialog();
    }

    /**
     * 初始化loading dialog
     */
    private void initDialog() {
        // Uses context from onCreate, so this needs onCreate to have run first, which the fragment
        // lifecycle guarantees.
        mProgressDialog = new Dialog(context, R.style.progress_dialog);
        mProgressDialog.setContentView(R.layout.dialog_progress);
        mProgressDialog.setCancelable(true);
        // A transparent window background leaves only the dialog_progress layout visible.
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before the views are unbound so it does not outlive the
        // fragment's view.
        dismissProgressDialog();
        unbinder.unbind();
    }

    /**
     * @return 返回布局文件
     */
    protected abstract int getLayoutId();

    /**
     * @param view 初始化文件布局
     */
    protected abstract void initView(@NonNull View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 显示加载进度条
     */
    protected void showProgressDialog() {
        // Does nothing if init has not yet built the dialog or if the dialog is already showing.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 取消显示进度条
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void loadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the superclass stores it, and loadData runs again on every
        // switch to visible.
        if (getUserVisibleHint()) {
            mIsVisible = true;
            loadData();
        } else {
            mIsVisible = false;
        }
    }

    protected void setStatusBar(LinearLayout l) {
        // 状态栏高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) l.getLayoutParams();
        // The layout params are cast to LinearLayout.LayoutParams, so l must sit inside a
        // LinearLayout; its height becomes the status bar height.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        l.setLayoutParams(layoutParams);
    }

}
