/*
 * Connects the detail screen's views to the activity's fields by id and sends clicks on the back
 * view to its close handler. Unbind undoes both.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;

public class MangoVideoDetailActivity_ViewBinding<T extends MangoVideoDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View infoBlackView;

  public MangoVideoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.statusBarAbout = Utils.findRequiredViewAsType(source, R.id.status_bar_about, "field 'statusBarAbout'", LinearLayout.class);
    target.rvEpisodes = Utils.findRequiredViewAsType(source, R.id.rv_episodes, "field 'rvEpisodes'", RecyclerView.class);
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.info_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.bottomBanner = Utils.findRequiredViewAsType(source, R.id.video_info_banner, "field 'bottomBanner'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.info_black, "method 'onViewClicked'");
    infoBlackView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap calls the close handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusBarAbout = null;
    target.rvEpisodes = null;
    target.infoTitle = null;
    target.refreshLayout = null;
    target.bottomBanner = null;

    // Removing the listener also drops its reference to the target.
    infoBlackView.setOnClickListener(null);
    infoBlackView = null;

    this.target = null;
  }
}
