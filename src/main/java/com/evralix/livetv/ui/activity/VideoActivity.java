package com.evralix.livetv.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.model.dom.VideoCurrentDom;
import com.evralix.livetv.model.dom.VideoEpgListDom;
import com.evralix.livetv.presenter.constraint.VideoCurrentConstraint;
import com.evralix.livetv.presenter.impl.VideoCurrentPresenterImp;
import com.evralix.livetv.ui.adapter.VcountAdapter;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A live channel (extras VIDEO_ID, VIDEO_NAME, VIDEO_CP, ICON): its name and icon, the programme
 * on air and the day's programme list.
 */
public class VideoActivity extends BaseMvpActivity<VideoCurrentConstraint.View, VideoCurrentConstraint.VideoCurrentPresenter>
        implements VideoCurrentConstraint.View {
    private TextView currentTitle;
    private RecyclerView epgList;

    @Override
    public VideoCurrentConstraint.VideoCurrentPresenter createPresenter() {
        return new VideoCurrentPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((TextView) findViewById(R.id.video_name)).setText(getIntent().getStringExtra("VIDEO_NAME"));
        Glide.with(this).load(getIntent().getStringExtra("ICON")).into((ImageView) findViewById(R.id.video_icon));
        currentTitle = findViewById(R.id.video_current);
        epgList = findViewById(R.id.video_epg_rv);
        epgList.setLayoutManager(new LinearLayoutManager(this));
        String streamId = String.valueOf(getIntent().getIntExtra("VIDEO_ID", 0));
        String bundleId = AppUtil.getPackge(LiveTvApp.getInstance());
        mPresenter.getVideoCurrentData("1", DeviceUtil.getSystemVersion(), bundleId, "3.0", "W29ZG08rQMJd", streamId);
        mPresenter.getVideoList("1", DeviceUtil.getSystemVersion(), bundleId, "3.0", "W29ZG08rQMJd", streamId,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    @Override
    public void onVideoCurrentResult(VideoCurrentDom result) {
        if (result.getData() != null) currentTitle.setText(result.getData().getTitle());
    }

    @Override
    public void getVideoListData(LiveStreamListResp result) {
    }

    @Override
    public void onVideoList(VideoEpgListDom result) {
        epgList.setAdapter(new VcountAdapter(this, result.getData()));
    }
}
