/*
 * Binds the required black_rl view in the source to RotateLotteryActivity.onViewClicked through a
 * debouncing click listener, and unbind detaches that listener.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class RotateLotteryActivity_ViewBinding<T extends RotateLotteryActivity> implements Unbinder {
  protected T target;

  private View blackRlView;

  public RotateLotteryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.black_rl, "method 'onViewClicked'");
    blackRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, because the first call sets target to null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    blackRlView.setOnClickListener(null);
    // The listener is removed and both references are cleared, so the binding keeps neither the
    // view nor the activity.
    blackRlView = null;

    this.target = null;
  }
}
