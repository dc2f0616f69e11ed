/*
 * Shows the live streams of one category in a two-column grid. initView reads the "type" argument
 * and sets up the grid, and initData asks the presenter for the whole stream list. When the list
 * arrives, onLiveStreamList keeps only unblocked streams whose category equals that type and
 * installs a fresh adapter. Tapping an item comes back through the adapter listener and opens
 * VideoActivity with the stream's id, title, cp and icon.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.presenter.constraint.LiveStreamListConstraint;
import com.evralix.livetv.presenter.impl.LiveStreamListPresenterImp;
import com.evralix.livetv.ui.activity.VideoActivity;
import com.evralix.livetv.ui.adapter.LiveStreamCategoryAdapter;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryFragment extends BaseMvpFragment<LiveStreamListConstraint.View, LiveStreamListConstraint.VideoListPresenter>
        implements LiveStreamListConstraint.View, LiveStreamCategoryAdapter.LiveStreamListener{

    private RecyclerView rvLiveStream;
    private List<LiveStreamListResp.LiveStream> liveStreamList = new ArrayList<>();
    private String mType;

    @Override
    public LiveStreamListConstraint.VideoListPresenter createPresenter() {
        return new LiveStreamListPresenterImp();
    }

    @Override
    protected void initData() {
        // The request takes only the OS version and app package from the device; the other
        // arguments are fixed literals. The full list comes back and the category filter runs on
        // the client in onLiveStreamList.
        mPresenter.getLiveStreamList("1",
                DeviceUtil.getSystemVersion(),
                AppUtil.getPackge(LiveTvApp.getInstance()),
                "3.0",
                "W29ZG08rQMJd");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, String.format("onResume %s ",mType));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_live_category;
    }

    @Override
    protected void initView(View view) {
        // The fragment must be created with an arguments bundle. Its "type" string is matched
        // exactly, including case, against each stream's category.
        mType =  getArguments().getString("type");
        rvLiveStream = view.findViewById(R.id.rv_live_category);
        // Two items per row; the adapter is attached only when data arrives.
        rvLiveStream.setLayoutManager(new GridLayoutManager(context,2));
    }

    @Override
    public void onLiveStreamList(LiveStreamListResp liveStreamListResp) {
        mIsLoaded = true;
        List<LiveStreamListResp.LiveStream> data = liveStreamListResp.getData();
        liveStreamList.clear();
        for (int i = 0; i < data.size();i ++) {
            // equals is called on the stream's category with mType as argument, so a missing
            // "type" argument makes every comparison false and leaves the grid empty.
            if (data.get(i).getCategory().equals(mType)){
                //没有屏蔽的电视频道才添加
                if(!data.get(i).isBlocked()){
                    // Results are appended to liveStreamList, which this method clears first.
                    liveStreamList.add(data.get(i));
                }
            }
        }
        // Each response builds a new adapter over the same reused liveStreamList instance,
        // replacing whatever adapter was attached before.
        LiveStreamCategoryAdapter liveStreamCategoryAdapter = new LiveStreamCategoryAdapter(getContext(),liveStreamList,this);
        rvLiveStream.setAdapter(liveStreamCategoryAdapter);

    }
    /**
     *    LiveStreamCategoryAdapter回调，当Item被点击时
    **/
    @Override
    public void onLiveStreamListener(LiveStreamListResp.LiveStream liveStream) {

        //统计
        CommonUtil.STAT.onEvent(getContext(),"LIVE_CLICK_CHANNEL");
        int videoId = liveStream.getId();
        String cp = liveStream.getCp();
        String icon = liveStream.getIcon();
        String videoName = liveStream.getTitle();

        // These extra keys are the same ones LiveRecommendFragment puts in for VideoActivity, so
        // both screens open a stream the same way.
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_ID", videoId);
        bundle.putString("VIDEO_NAME", videoName);
        bundle.putString("VIDEO_CP", cp);
        bundle.putString("ICON", icon);
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
