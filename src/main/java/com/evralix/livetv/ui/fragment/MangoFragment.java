/*
 * Shows a tabbed pager of video categories. initData asks the presenter for the category list, and
 * onVideoTitleResult turns the VideoTitle result into tabs, with a fixed recommend tab placed in
 * front of the server's categories. Page 0 is a MangoRecommendFragment and every later page is a
 * MangoCategoryFragment; each gets its category id under the "taskType" argument. View fields are
 * bound with ButterKnife in onCreateView and released in onDestroyView, so they are valid only
 * between those two calls.
 */
package com.evralix.livetv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.VideoTitle;
import com.evralix.livetv.presenter.constraint.MangoConstraint;
import com.evralix.livetv.presenter.impl.MangoPresenterImp;

import java.util.List;

public class MangoFragment extends BaseMvpFragment<MangoConstraint.View, MangoConstraint.Presenter> implements MangoConstraint.View {
    @BindView(R.id.status_bar_task)
    LinearLayout statusBarTask;
    @BindView(R.id.task_tab)
    XTabLayout taskTab;
    @BindView(R.id.task_viewPager)
    ViewPager taskViewPager;
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initView(View v) {
        setStatusBar(statusBarTask);
        StatusBarUtil.setDarkMode(context);
    }

    @Override
    protected void initData() {
        mPresenter.getVideoCategoryList();
    }

    @Override
    public MangoConstraint.Presenter createPresenter() {
        return new MangoPresenterImp();
    }

    @Override
    public void onVideoTitleResult(final VideoTitle data) {
        // The inserted entry changes the list held inside data, so there is always one more tab
        // than the server sent; with three categories the pager gets four pages, and page 0
        // receives id 0.
        final List<VideoTitle.Data.Category> categories = data.getData().getCategories();
        VideoTitle.Data.Category recommend = new VideoTitle.Data.Category("TUIJIAN", 0, "推荐");
        categories.add(0, recommend);
        // A limit equal to the page count keeps every page alive once it is created, so switching
        // tabs does not rebuild the page or refetch its data.
        taskViewPager.setOffscreenPageLimit(categories.size());
        taskViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).getName();
            }

            @Override
            public Fragment getItem(int position) {
                Fragment f;
                // Only position 0 is the recommend page because its entry was inserted at index 0
                // above; the two branches differ only in the fragment class.
                if (position == 0) {
                    f = new MangoRecommendFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("taskType", categories.get(position).getId());
                    f.setArguments(bundle);
                } else {
                    f = new MangoCategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("taskType", categories.get(position).getId());
                    f.setArguments(bundle);
                }
                return f;
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        });
        // Tabs are built from the adapter that was just attached, and they take their titles from
        // getPageTitle.
        taskTab.setupWithViewPager(taskViewPager);
        taskTab.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                taskViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Binding reads from the view returned by super.onCreateView, and the Unbinder is kept so
        // those fields can be cleared later.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so this must run once per created view.
        unbinder.unbind();
    }
}
