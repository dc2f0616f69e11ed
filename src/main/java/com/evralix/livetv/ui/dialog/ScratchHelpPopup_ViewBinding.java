/*
 * Connects a ScratchHelpPopup to its layout. The constructor looks up the required amount text
 * view and okay button in source, and fails if either is missing. It routes debounced button
 * clicks to onAction. unbind detaches the listener and clears the references, and works only once.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class ScratchHelpPopup_ViewBinding<T extends ScratchHelpPopup> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same button it was set on.
   */
  private View view2131231635;

  public ScratchHelpPopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scratchBonus = Utils.findRequiredViewAsType(source, R.id.scratch_help_amount, "field 'scratchBonus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scratch_help_okay, "method 'onAction'");
    view2131231635 = view;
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
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.scratchBonus = null;

    view2131231635.setOnClickListener(null);
    view2131231635 = null;

    this.target = null;
  }
}
