/*
 * Connects a WithdrawTipsPopup's okay button to its onAction method. The constructor finds the
 * required button in source and sets a debounced click listener. unbind removes that listener and
 * drops both references, and may be called only once.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class WithdrawTipsPopup_ViewBinding<T extends WithdrawTipsPopup> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the listener on the same view.
   */
  private View view2131232169;

  public WithdrawTipsPopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.withdraw_tips_okay, "method 'onAction'");
    view2131232169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131232169.setOnClickListener(null);
    view2131232169 = null;

    this.target = null;
  }
}
