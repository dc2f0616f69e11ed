/*
 * Wires a WithdrawActivity to its layout. The constructor looks up each required view under
 * source, stores it in the target's fields, and attaches debouncing click listeners that forward
 * four views to the target's handlers. unbind reverses this by clearing the fields and listeners.
 * It can run only once, because it nulls target and a second call throws. The private View fields
 * hold the clickable views so that unbind can detach their listeners.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  /**
   * Clickable views are kept only so unbind can remove their listeners. Of the four, only
   * withdrawConfirm is also stored on the target.
   */
  private View withdrawConfirmView;

  private View withdrawClaimView;

  private View pageBackView;

  private View qiandaoView;

  public WithdrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, and the description
    // string names the field in that error. A layout change that drops one of these ids therefore
    // fails here at bind time, not later.
    target.myCash = Utils.findRequiredViewAsType(source, R.id.withdraw_cash, "field 'myCash'", TextView.class);
    target.withText1 = Utils.findRequiredViewAsType(source, R.id.with_text1, "field 'withText1'", TextView.class);
    target.withText2 = Utils.findRequiredViewAsType(source, R.id.with_text2, "field 'withText2'", TextView.class);
    target.withText5 = Utils.findRequiredViewAsType(source, R.id.with_text5, "field 'withText5'", TextView.class);
    target.tisi1 = Utils.findRequiredViewAsType(source, R.id.tisi1, "field 'tisi1'", RelativeLayout.class);
    target.withText6 = Utils.findRequiredViewAsType(source, R.id.with_text6, "field 'withText6'", TextView.class);
    target.withText7 = Utils.findRequiredViewAsType(source, R.id.with_text7, "field 'withText7'", TextView.class);
    target.withText8 = Utils.findRequiredViewAsType(source, R.id.with_text8, "field 'withText8'", TextView.class);
    target.withTextAmount = Utils.findRequiredViewAsType(source, R.id.with_text_amount, "field 'withTextAmount'", TextView.class);
    target.withTextAmount3 = Utils.findRequiredViewAsType(source, R.id.with_text_amount3, "field 'withTextAmount3'", TextView.class);
    target.rbIntact = Utils.findRequiredViewAsType(source, R.id.rb_intact, "field 'rbIntact'", RadioButton.class);
    target.rgManholeStateThree = Utils.findRequiredViewAsType(source, R.id.rg_manhole_state_three, "field 'rgManholeStateThree'", RadioGroup.class);
    target.withdrawAmount3 = Utils.findRequiredViewAsType(source, R.id.withdraw_amount3, "field 'withdrawAmount3'", LinearLayout.class);
    target.withdrawAmount = Utils.findRequiredViewAsType(source, R.id.withdraw_amount, "field 'withdrawAmount'", LinearLayout.class);
    // withdraw_confirm is both a field and a click target, so it is found once without a type,
    // cast for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.withdraw_confirm, "field 'withdrawConfirm' and method 'onUserAction'");
    target.withdrawConfirm = Utils.castView(view, R.id.withdraw_confirm, "field 'withdrawConfirm'", TextView.class);
    withdrawConfirmView = view;
    // The debouncing listener drops clicks that arrive in quick succession after the first, so a
    // double tap reaches onUserAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    target.quickDrawRlv = Utils.findRequiredViewAsType(source, R.id.quick_draw_rlv, "field 'quickDrawRlv'", RecyclerView.class);
    target.normalDrawRlv = Utils.findRequiredViewAsType(source, R.id.normal_draw_rlv, "field 'normalDrawRlv'", RecyclerView.class);
    target.quickLin = Utils.findRequiredViewAsType(source, R.id.quick_lin, "field 'quickLin'", LinearLayout.class);
    // withdraw_claim and page_back have no field on the target. They only route clicks into the
    // shared onUserAction, which receives the clicked view as its argument.
    view = Utils.findRequiredView(source, R.id.withdraw_claim, "method 'onUserAction'");
    withdrawClaimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_back, "method 'onUserAction'");
    pageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    // Unlike the other three, qiandao is routed to onViewClicked rather than onUserAction.
    view = Utils.findRequiredView(source, R.id.qiandao, "method 'onViewClicked'");
    qiandaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields drops its references to the bound views.
    target.myCash = null;
    target.withText1 = null;
    target.withText2 = null;
    target.withText5 = null;
    target.tisi1 = null;
    target.withText6 = null;
    target.withText7 = null;
    target.withText8 = null;
    target.withTextAmount = null;
    target.withTextAmount3 = null;
    target.rbIntact = null;
    target.rgManholeStateThree = null;
    target.withdrawAmount3 = null;
    target.withdrawAmount = null;
    target.withdrawConfirm = null;
    target.quickDrawRlv = null;
    target.normalDrawRlv = null;
    target.quickLin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture target.
    withdrawConfirmView.setOnClickListener(null);
    withdrawConfirmView = null;
    withdrawClaimView.setOnClickListener(null);
    withdrawClaimView = null;
    pageBackView.setOnClickListener(null);
    pageBackView = null;
    qiandaoView.setOnClickListener(null);
    qiandaoView = null;

    // Cleared last, because this is the flag the guard above checks.
    this.target = null;
  }
}
