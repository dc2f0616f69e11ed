// Stand-in for MultiStateView (com.kennyc.view), which no registry serves.
// A FrameLayout holding one view per state (content, error, empty, loading) and showing the current
// one. The error, empty and loading views come from the msv_errorView, msv_emptyView and
// msv_loadingView layout attributes (res/values/attrs_stubs.xml), the first state from msv_viewState;
// children added in any other way are the content (getView gives the last one).
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = VIEW_STATE_CONTENT;
    private boolean addingStateView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0), VIEW_STATE_ERROR);
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0), VIEW_STATE_EMPTY);
        inflateState(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0), VIEW_STATE_LOADING);
        viewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
    }

    private void inflateState(int layoutRes, int state) {
        if (layoutRes != 0) {
            setViewForState(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
        }
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            showState();
        }
    }

    /** The view shown for the given state, or null when it has none. */
    public View getView(int state) {
        return stateViews.get(state);
    }

    public void setViewForState(View view, int state) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        addingStateView = true;
        addView(view);
        addingStateView = false;
        showState();
    }

    public void setViewForState(int layoutRes, int state) {
        setViewForState(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!addingStateView && stateViews.indexOfValue(child) < 0) {
            stateViews.put(VIEW_STATE_CONTENT, child);
        }
        showState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showState();
    }

    /** Shows the current state's view; every child that is not another state's view counts as content. */
    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = stateViews.indexOfValue(child);
            int state = index < 0 || stateViews.keyAt(index) == VIEW_STATE_CONTENT ? VIEW_STATE_CONTENT : stateViews.keyAt(index);
            child.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
        }
    }
}
