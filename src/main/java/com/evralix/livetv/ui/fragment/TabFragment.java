/*
 * One tab page of the live TV video list, chosen by the integer "type" argument. The presenter is
 * asked for the list in initData and again in every onResume, and its answer arrives in
 * getVideoListData, which stores the items in mAllList. loadData, run when the tab becomes
 * visible, maps the type to a category title and shows the banner pager only for "推荐". For "推荐" it
 * shows every item under category headers in a two-column grid; for any other title it shows one
 * section holding only that category's items. Tapping a video in either layout starts
 * VideoActivity with its id, name, cp and icon as extras.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.dom.BaseTitleDom;
import com.evralix.livetv.model.dom.ProviderMultiEntity;
import com.evralix.livetv.model.dom.VideoListDom;
import com.evralix.livetv.presenter.constraint.VideoListConstraint;
import com.evralix.livetv.presenter.impl.VideoListPresenterImp;
import com.evralix.livetv.ui.activity.VideoActivity;
import com.evralix.livetv.ui.adapter.TabDataSection;
import com.evralix.livetv.ui.adapter.VideoAdapter;
import com.evralix.livetv.ui.view.MyViewPager;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.DeviceUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseMvpFragment<VideoListConstraint.View, VideoListConstraint.VideoListPresenter>
    implements VideoListConstraint.View {

    private RecyclerView videoRlv;
    private MyViewPager tabVp;
    private List<Fragment> list;
    private int mType;
    /**
     * Items of the current tab's category, rebuilt by each loadData; the section click listener
     * indexes into this list.
     */
    private List<VideoListDom.DataBean> allList = new ArrayList<>();
    /**
     * The full list from the latest response, replaced by each getVideoListData call.
     */
    private List<VideoListDom.DataBean> mAllList = new ArrayList<>();
    /**
     * Headers and videos for "推荐" in display order, so adapter positions index straight into it.
     */
    private List<ProviderMultiEntity> mItemList = new ArrayList<>();
    /**
     * The header most recently added while building mItemList, used to detect a change of
     * category.
     */
    private BaseTitleDom baseTitleDom = new BaseTitleDom();
    private GridLayoutManager gridLayoutManager;
    /**
     * Set by loadData; getVideoListData checks it to decide whether to rebuild the "推荐" grid.
     */
    private String mTitle = "";

    @Override
    public VideoListConstraint.VideoListPresenter createPresenter() {
        return new VideoListPresenterImp();
    }

    @Override
    protected void initData() {
        // Same request as in onResume, so the first showing issues it from both places.
        mPresenter.onVideoResult("1", DeviceUtil.getSystemVersion(), AppUtil.getPackge(LiveTvApp.getInstance()),
            "3.0", "YOUR_APP_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onVideoResult("1", DeviceUtil.getSystemVersion(), AppUtil.getPackge(LiveTvApp.getInstance()),
            "3.0", "YOUR_APP_KEY");
    }

    @Override
    protected void initView(@NonNull View view) {
        // getArguments must be non-null here; a missing "type" gives 0, the "推荐" tab.
        mType = getArguments().getInt("type", 0);
        videoRlv = view.findViewById(R.id.video_tab_rlv);
        tabVp = view.findViewById(R.id.tab_vp);

        // The child fragment manager keeps the banner pages nested inside this fragment.
        tabVp.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Two columns; the span lookup set for "推荐" decides whether a row fills one or both.
        gridLayoutManager = new GridLayoutManager(context, 2);
        videoRlv.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String title = "";
        // For example, type 3 gives "卫视". Any type outside 0 to 5 leaves the title empty, which
        // hides the banner and matches no category named in this switch.
        switch (mType) {
            case 0:
                title = "推荐";
                break;
            case 1:
                title = "CIBN";
                break;
            case 2:
                title = "央视";
                break;
            case 3:
                title = "卫视";
                break;
            case 4:
                title = "特色";
                break;
            case 5:
                title = "地方台";
                break;
            default:
                break;
        }

        mTitle = title;


        // The views may still be null if the visibility hint arrives before initView has run.
        if (tabVp != null) {
            if (title.equals("推荐")) {
                tabVp.setVisibility(View.VISIBLE);
            } else {
                tabVp.setVisibility(View.GONE);
            }
        }

        allList.clear();
        // With no data yet, both lists stay empty, but the section branch below still runs for
        // non-"推荐" tabs.
        if (mAllList.size() > 0) {
            for (int i = 0; i < mAllList.size(); i++) {
                // Exact string match of each item's category against the tab title.
                if (mAllList.get(i).getCategory().equals(title)) {
                    allList.add(mAllList.get(i));
                }
            }

            if (title.equals("推荐")) {
                // Item type 0 and any unknown type take the full row of 2 spans, while type 1
                // takes one span, so two such items share a row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (mItemList.get(position).getItemType()) {
                            case 0:
                                return 2;
                            case 1:
                                return 1;
                            default:
                                return 2;
                        }
                    }
                });

                // A header is added whenever the category changes from the previous one, so only
                // adjacent items share a header. Categories [央视, 央视, 卫视, 央视] give headers 央视, 卫视,
                // 央视. baseTitleDom starts empty on each rebuild, so the first category always gets
                // its header.
                mItemList.clear();
                baseTitleDom = new BaseTitleDom();
                for (int i = 0; i < mAllList.size(); i++) {
                    if (!mAllList.get(i).getCategory().equals(baseTitleDom.title)) {
                        baseTitleDom = new BaseTitleDom(mAllList.get(i).getCategory());
                        mItemList.add(baseTitleDom);
                    }


                    // Only these five categories add their videos. An item in any other category
                    // still opens a header when its category changes, but the item itself is left
                    // out.
                    switch (mAllList.get(i).getCategory()) {
                        case "央视":
                        case "卫视":
                        case "CIBN":
                        case "特色":
                        case "地方台":
                            mItemList.add(mAllList.get(i));
                            break;
                    }
                }

                if (videoRlv != null) {
                    VideoAdapter videoAdapter = new VideoAdapter(context, mItemList);
                    videoRlv.setAdapter(videoAdapter);

                    // The position must land on a video row; a header row would fail the cast to
                    // DataBean.
                    videoAdapter.setOnItemClickListener(position -> {
                        VideoListDom.DataBean mDataBean = (VideoListDom.DataBean) mItemList.get(position);
                        int id = mDataBean.getId();
                        String url = mDataBean.getCp();
                        String icon = mDataBean.getIcon();
                        String mVideoName = mDataBean.getTitle();

                        Bundle bundle = new Bundle();
                        bundle.putInt("VIDEO_ID", id);
                        bundle.putString("VIDEO_NAME", mVideoName);
                        bundle.putString("VIDEO_CP", url);
                        bundle.putString("ICON", icon);
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    });
                }
            }
        }

        // Runs even when no data has arrived, which shows an empty section.
        if (videoRlv != null && !title.equals("推荐")) {

            SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
            TabDataSection tabDataSection = new TabDataSection(context, allList);

            sectionAdapter.addSection(tabDataSection);
            videoRlv.setAdapter(sectionAdapter);

            // The position is read as an index into allList, the same list the section was built
            // from.
            tabDataSection.addOnTaskDailySectionsClickListener(position -> {
                int id = allList.get(position).getId();
                String url = allList.get(position).getCp();
                String icon = allList.get(position).getIcon();
                String mVideoName = allList.get(position).getTitle();
                Bundle bundle = new Bundle();
                bundle.putInt("VIDEO_ID", id);
                bundle.putString("VIDEO_NAME", mVideoName);
                bundle.putString("VIDEO_CP", url);
                bundle.putString("ICON", icon);
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public void getVideoListData(VideoListDom videoListDom) {
        // Only the "推荐" grid is rebuilt here; other tabs pick up the new list on their next
        // loadData.
        mAllList = videoListDom.getData();

        // Before the first loadData, mTitle is "", so a response that arrives earlier is only
        // stored and is displayed once loadData runs.
        if (mTitle.equals("推荐")) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (mItemList.get(position).getItemType()) {
                        case 0:
                            return 2;
                        case 1:
                            return 1;
                        default:
                            return 2;
                    }
                }
            });

            mItemList.clear();
            baseTitleDom = new BaseTitleDom();
            for (int i = 0; i < mAllList.size(); i++) {
                if (!mAllList.get(i).getCategory().equals(baseTitleDom.title)) {
                    baseTitleDom = new BaseTitleDom(mAllList.get(i).getCategory());
                    mItemList.add(baseTitleDom);
                }


                switch (mAllList.get(i).getCategory()) {
                    case "央视":
                    case "卫视":
                    case "CIBN":
                    case "特色":
                    case "地方台":
                        mItemList.add(mAllList.get(i));
                        break;
                }
            }


            VideoAdapter videoAdapter = new VideoAdapter(context, mItemList);
            // Unlike loadData, this has no null check, so videoRlv must already be set by initView
            // when a "推荐" response arrives.
            videoRlv.setAdapter(videoAdapter);

            videoAdapter.setOnItemClickListener(position -> {
                VideoListDom.DataBean mDataBean = (VideoListDom.DataBean) mItemList.get(position);
                int id = mDataBean.getId();
                String url = mDataBean.getCp();
                String icon = mDataBean.getIcon();
                String mVideoName = mDataBean.getTitle();

                Bundle bundle = new Bundle();
                bundle.putInt("VIDEO_ID", id);
                bundle.putString("VIDEO_NAME", mVideoName);
                bundle.putString("VIDEO_CP", url);
                bundle.putString("ICON", icon);
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_tab_layout;
    }

    /**
     * The banner pager pages are held by this fragment's child fragment manager, passed in from initView.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // A new banner fragment is built each time FragmentPagerAdapter asks for a page it
            // does not already hold.
            Fragment fragment = new VideoBannerFragment();
            Bundle bundle = new Bundle();
            // The page position, 0, 1 or 2, is passed on as the banner type.
            bundle.putInt("bannerType", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The pager always shows exactly three banner pages.
            return 3;
        }
    }
}
