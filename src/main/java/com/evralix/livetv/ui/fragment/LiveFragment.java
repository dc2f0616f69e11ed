package com.evralix.livetv.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.presenter.constraint.LiveStreamListConstraint;
import com.evralix.livetv.presenter.impl.LiveStreamListPresenterImp;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Live tab: "推荐" (every channel, grouped) and then one page per channel category, in the order
 * the channel list gives them.
 */
public class LiveFragment extends BaseMvpFragment<LiveStreamListConstraint.View, LiveStreamListConstraint.VideoListPresenter>
        implements LiveStreamListConstraint.View {
    private LinearLayout statusBar;
    private XTabLayout liveTab;
    private ViewPager liveViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_live_tabs;
    }

    @Override
    protected void initView(View v) {
        statusBar = v.findViewById(R.id.live_status_bar);
        liveTab = v.findViewById(R.id.live_tab);
        liveViewPager = v.findViewById(R.id.live_viewPager);
        setStatusBar(statusBar);
        StatusBarUtil.setLightMode(context);
    }

    @Override
    protected void initData() {
        mPresenter.getLiveStreamList("1", DeviceUtil.getSystemVersion(), AppUtil.getPackge(LiveTvApp.getInstance()), "3.0", "W29ZG08rQMJd");
    }

    @Override
    public LiveStreamListConstraint.VideoListPresenter createPresenter() {
        return new LiveStreamListPresenterImp();
    }

    @Override
    public void onLiveStreamList(LiveStreamListResp resp) {
        final List<String> titles = new ArrayList<>();
        titles.add("推荐");
        for (LiveStreamListResp.LiveStream stream : resp.getData()) {
            if (!titles.contains(stream.getCategory())) titles.add(stream.getCategory());
        }
        liveViewPager.setOffscreenPageLimit(titles.size());
        liveViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                Fragment f = position == 0 ? new LiveRecommendFragment() : new LiveCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", titles.get(position));
                f.setArguments(bundle);
                return f;
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        liveTab.setupWithViewPager(liveViewPager);
    }
}
