/*
 * Binds three view fields of a MangoRecommendFragment, wires five tile views to its onViewClicked,
 * and undoes all of it in unbind. The tile views are kept in fields of this class because the
 * fragment has no fields for them, and unbind needs them to detach the listeners. Each lookup
 * throws if an id is missing from the layout or a view has the wrong type.
 */
package com.evralix.livetv.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class MangoRecommendFragment_ViewBinding<T extends MangoRecommendFragment> implements Unbinder {
  protected T target;

  /**
   * One field per tile; all five are set together in the constructor and nulled together in
   * unbind.
   */
  private View taskGameView;

  private View taskGgkView;

  private View taskDzpView;

  private View taskJggView;

  private View taskCyView;

  public MangoRecommendFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.topBanner = Utils.findRequiredViewAsType(source, R.id.mango_top_banner, "field 'topBanner'", ViewGroup.class);
    target.rvMangoRecommend = Utils.findRequiredViewAsType(source, R.id.rv_mango_recommend, "field 'rvMangoRecommend'", RecyclerView.class);
    target.mangoMore = Utils.findRequiredViewAsType(source, R.id.mango_more_recommend, "field 'mangoMore'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.task_game, "method 'onViewClicked'");
    taskGameView = view;
    // ButterKnife's debouncing listener ignores rapid repeated taps, so a quick double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself so onViewClicked can tell the tiles apart by id; the
        // other four tiles follow the same pattern.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_ggk, "method 'onViewClicked'");
    taskGgkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_dzp, "method 'onViewClicked'");
    taskDzpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_jgg, "method 'onViewClicked'");
    taskJggView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_cy, "method 'onViewClicked'");
    taskCyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBanner = null;
    target.rvMangoRecommend = null;
    target.mangoMore = null;

    // Detaching each listener removes the tile's path to the fragment, so a tile tapped later no
    // longer calls into a fragment whose views are gone.
    taskGameView.setOnClickListener(null);
    taskGameView = null;
    taskGgkView.setOnClickListener(null);
    taskGgkView = null;
    taskDzpView.setOnClickListener(null);
    taskDzpView = null;
    taskJggView.setOnClickListener(null);
    taskJggView = null;
    taskCyView.setOnClickListener(null);
    taskCyView = null;

    this.target = null;
  }
}
