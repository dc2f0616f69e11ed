/*
 * Connects HomeActivity's tab buttons. The constructor looks up five views by id, assigns rb_live
 * and rb_ggk to rbCurrent and rbTask, and sends every click through a DebouncingOnClickListener to
 * onViewClicked. unbind undoes this by clearing the fields and listeners, and it can succeed only
 * once.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * Views kept so unbind can remove their click listeners.
   */
  private View liveView;

  private View ggkView;

  private View videoFeedsView;

  private View mineView;

  private View mangoView;

  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rb_live, "field 'rbCurrent' and method 'onViewClicked'");
    target.rbCurrent = Utils.castView(view, R.id.rb_live, "field 'rbCurrent'", RadioButton.class);
    liveView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous click's
    // re-enable has run, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_ggk, "field 'rbTask' and method 'onViewClicked'");
    target.rbTask = Utils.castView(view, R.id.rb_ggk, "field 'rbTask'", RadioButton.class);
    ggkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_video_feeds, "method 'onViewClicked'");
    videoFeedsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mine, "method 'onViewClicked'");
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mango, "method 'onViewClicked'");
    mangoView = view;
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
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbCurrent = null;
    target.rbTask = null;

    liveView.setOnClickListener(null);
    liveView = null;
    ggkView.setOnClickListener(null);
    ggkView = null;
    videoFeedsView.setOnClickListener(null);
    videoFeedsView = null;
    mineView.setOnClickListener(null);
    mineView = null;
    mangoView.setOnClickListener(null);
    mangoView = null;

    this.target = null;
  }
}
