// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves.
// A layout wrapping its content: a pull down at the top calls the refresh listener, a pull up at the
// bottom (or reaching the end of a RecyclerView with auto load-more) calls the load-more listener;
// finishRefresh / finishLoadMore end them. The one-letter methods are the names the callers use.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean disableContentWhenRefresh = false;
    private boolean noMoreData = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private float dragRate = 0.5f;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout a(OnRefreshListener listener) {
        return setOnRefreshListener(listener);
    }

    public SmartRefreshLayout a(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout c(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout b(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout f(boolean enabled) {
        return setEnableAutoLoadMore(enabled);
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout g(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    public SmartRefreshLayout s(boolean noMore) {
        return setNoMoreData(noMore);
    }

    /** Starts a refresh now and calls the refresh listener. */
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || refreshing) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        }, delayed);
        return true;
    }

    public boolean f(int delayed) {
        return autoRefresh(delayed);
    }

    /** Shows the refreshing state without calling the listener. */
    public boolean l() {
        if (refreshing) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    private void startRefresh(boolean notify) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        View content = content();
        if (content != null && disableContentWhenRefresh) {
            content.setEnabled(false);
        }
        if (notify && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData) {
            return;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                View content = content();
                if (content != null) {
                    content.setEnabled(true);
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout h() {
        return finishRefresh();
    }

    public SmartRefreshLayout d(int delayed) {
        return finishRefresh(delayed, true);
    }

    public SmartRefreshLayout u(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (noMore) {
                    noMoreData = true;
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout a(int delayed, boolean success, boolean noMore) {
        return finishLoadMore(delayed, success, noMore);
    }

    public SmartRefreshLayout i() {
        return finishLoadMore();
    }

    public SmartRefreshLayout t(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean atTop = content == null || !content.canScrollVertically(-1);
                boolean atBottom = content == null || !content.canScrollVertically(1);
                if ((dy > touchSlop && atTop && enableRefresh && !refreshing)
                        || (-dy > touchSlop && atBottom && enableLoadMore && !loading && !noMoreData)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View content = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(dy * dragRate);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                dragging = false;
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy * dragRate > threshold) {
                        startRefresh(true);
                    } else if (-dy * dragRate > threshold) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
