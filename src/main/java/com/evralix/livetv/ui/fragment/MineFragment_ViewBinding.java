/*
 * Connects MineFragment's click handlers to its layout: the constructor looks up each required
 * view under the given root and sets a debouncing click listener on it. Ten views forward to
 * onUserAction and seven to onViewClicked, so the fragment's switch statements must cover these
 * ids. A reference to each view is kept only so unbind can remove its listener later. unbind must
 * run exactly once; a second call throws because the target has already been cleared.
 */
package com.evralix.livetv.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * The fragment receiving the clicks; unbind sets it to null, which marks the bindings as
   * released.
   */
  protected T target;

  /**
   * Each field below stores one bound view, so unbind can remove its listener and drop the
   * reference.
   */
  private View profileGroupCashView;

  private View profileGroupGoldView;

  private View profileExchangeMyView;

  private View profileInviteF2fView;

  private View profileInviteFriendView;

  private View profileExchangeRecordView;

  private View profileCashWithdrawView;

  private View profileGoldExchangeView;

  private View mineBtnView;

  private View profileLogoutView;

  private View tvFeedbackView;

  private View tvUpgradesView;

  private View tvAboutView;

  private View tmTaskActionZpView;

  private View tmTaskActionNView;

  private View tmTaskActionRView;

  private View tmTaskActionView;

  /**
   * The constructor fails at the first missing view, so every id listed here must exist in the
   * inflated layout.
   */
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the string names the bound method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.profile_group_cash, "method 'onUserAction'");
    profileGroupCashView = view;
    // The debouncing listener drops a rapid repeat click, so a double tap does not open a screen
    // twice; doClick forwards the clicked view so the target can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_group_gold, "method 'onUserAction'");
    profileGroupGoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_exchange_my, "method 'onUserAction'");
    profileExchangeMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_invite_f2f, "method 'onUserAction'");
    profileInviteF2fView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_invite_friend, "method 'onUserAction'");
    profileInviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_exchange_record, "method 'onUserAction'");
    profileExchangeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_cash_withdraw, "method 'onUserAction'");
    profileCashWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_gold_exchange, "method 'onUserAction'");
    profileGoldExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_btn, "method 'onUserAction'");
    mineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_logout, "method 'onUserAction'");
    profileLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    // From here on, clicks go to onViewClicked instead of onUserAction.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upgrades, "method 'onViewClicked'");
    tvUpgradesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tm_task_action_zp, "method 'onViewClicked'");
    tmTaskActionZpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tm_task_action_n, "method 'onViewClicked'");
    tmTaskActionNView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fragment also looks up this id as gameGroup, so this view has a click listener and a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.tm_task_action_r, "method 'onViewClicked'");
    tmTaskActionRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tm_task_action, "method 'onViewClicked'");
    tmTaskActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases the bindings in a fixed pattern: each listener is removed before its reference is
   * dropped, so the views no longer call back into the fragment.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // The null target shows that unbind already ran; the throw makes a second call fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener detaches the anonymous inner class, which holds a reference to the
    // fragment, from views that may live on.
    profileGroupCashView.setOnClickListener(null);
    profileGroupCashView = null;
    profileGroupGoldView.setOnClickListener(null);
    profileGroupGoldView = null;
    profileExchangeMyView.setOnClickListener(null);
    profileExchangeMyView = null;
    profileInviteF2fView.setOnClickListener(null);
    profileInviteF2fView = null;
    profileInviteFriendView.setOnClickListener(null);
    profileInviteFriendView = null;
    profileExchangeRecordView.setOnClickListener(null);
    profileExchangeRecordView = null;
    profileCashWithdrawView.setOnClickListener(null);
    profileCashWithdrawView = null;
    profileGoldExchangeView.setOnClickListener(null);
    profileGoldExchangeView = null;
    mineBtnView.setOnClickListener(null);
    mineBtnView = null;
    profileLogoutView.setOnClickListener(null);
    profileLogoutView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
    tvUpgradesView.setOnClickListener(null);
    tvUpgradesView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    tmTaskActionZpView.setOnClickListener(null);
    tmTaskActionZpView = null;
    tmTaskActionNView.setOnClickListener(null);
    tmTaskActionNView = null;
    tmTaskActionRView.setOnClickListener(null);
    tmTaskActionRView = null;
    tmTaskActionView.setOnClickListener(null);
    tmTaskActionView = null;

    // Cleared last, so a later unbind call hits the check above.
    this.target = null;
  }
}
