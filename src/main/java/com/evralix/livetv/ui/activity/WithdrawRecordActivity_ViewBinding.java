/*
 * Binds the record activity's list and empty-state views, and routes clicks on record_black to
 * onViewClicked through a debouncing listener. unbind clears the two fields and the listener, and
 * throws if called twice.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class WithdrawRecordActivity_ViewBinding<T extends WithdrawRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener, since record_black has no field on the target.
   */
  private View recordBlackView;

  public WithdrawRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlViewWr = Utils.findRequiredViewAsType(source, R.id.rl_view_wr, "field 'rlViewWr'", RecyclerView.class);
    target.exReTs = Utils.findRequiredViewAsType(source, R.id.ex_re_ts, "field 'exReTs'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.record_black, "method 'onViewClicked'");
    recordBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onViewClicked takes no argument, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlViewWr = null;
    target.exReTs = null;

    recordBlackView.setOnClickListener(null);
    recordBlackView = null;

    this.target = null;
  }
}
