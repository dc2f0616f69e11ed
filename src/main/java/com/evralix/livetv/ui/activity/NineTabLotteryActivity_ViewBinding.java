/*
 * Connects the view with id black_nl to the activity: clicks pass through a debouncing listener to
 * onViewClicked, and unbind removes that listener and drops both references.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class NineTabLotteryActivity_ViewBinding<T extends NineTabLotteryActivity> implements Unbinder {
  protected T target;

  private View blackNlView;

  public NineTabLotteryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.black_nl, "method 'onViewClicked'");
    blackNlView = view;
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
    // A second unbind fails, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    blackNlView.setOnClickListener(null);
    blackNlView = null;

    this.target = null;
  }
}
