/*
 * Connects BookkeepingRewardDialog to its layout: it looks up eight required views by id into the
 * dialog's fields. Clicks on the double and okay buttons are sent to onAction through debouncing
 * listeners. unbind nulls those fields and detaches both listeners, and a second unbind throws.
 */
package com.evralix.livetv.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;
import com.evralix.livetv.ui.view.CountDownProgressBar;

public class BookkeepingRewardDialog_ViewBinding<T extends BookkeepingRewardDialog> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View scratchDoubleView;

  private View scratchOkayView;

  @UiThread
  public BookkeepingRewardDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scratchBonus = Utils.findRequiredViewAsType(source, R.id.scratch_result_bonus, "field 'scratchBonus'", TextView.class);
    // One lookup serves both the scratchDouble field and the click wiring.
    view = Utils.findRequiredView(source, R.id.scratch_result_double, "field 'scratchDouble' and method 'onAction'");
    target.scratchDouble = Utils.castView(view, R.id.scratch_result_double, "field 'scratchDouble'", TextView.class);
    scratchDoubleView = view;
    // The debouncing listener ignores rapid repeat clicks, which limits double submissions through
    // onAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAction(clicked);
      }
    });
    target.scratchDoubleMark = Utils.findRequiredViewAsType(source, R.id.scratch_result_double_mark, "field 'scratchDoubleMark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scratch_result_okay, "field 'scratchOkay' and method 'onAction'");
    target.scratchOkay = Utils.castView(view, R.id.scratch_result_okay, "field 'scratchOkay'", TextView.class);
    scratchOkayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAction(clicked);
      }
    });
    target.scratchResultBanner = Utils.findRequiredViewAsType(source, R.id.scratch_result_banner, "field 'scratchResultBanner'", ViewGroup.class);
    target.proRlv = Utils.findRequiredViewAsType(source, R.id.pro_rlv, "field 'proRlv'", RelativeLayout.class);
    target.counPro = Utils.findRequiredViewAsType(source, R.id.coun_pro, "field 'counPro'", CountDownProgressBar.class);
    target.dialogMoney = Utils.findRequiredViewAsType(source, R.id.dialog_money, "field 'dialogMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scratchBonus = null;
    target.scratchDouble = null;
    target.scratchDoubleMark = null;
    target.scratchOkay = null;
    target.scratchResultBanner = null;
    target.proRlv = null;
    target.counPro = null;
    target.dialogMoney = null;

    // Detaching the listeners stops the views from keeping the dialog reachable through the
    // binding.
    scratchDoubleView.setOnClickListener(null);
    scratchDoubleView = null;
    scratchOkayView.setOnClickListener(null);
    scratchOkayView = null;

    this.target = null;
  }
}
