/*
 * Binds ScratchActivity's views from an inflated layout, routes clicks on four of them to the
 * activity's onUserAction, and undoes all of it on unbind. The constructor looks up each id under
 * source and stores the typed view in the matching field of target. It also keeps the four
 * clickable views in its own fields so that unbind can detach their listeners. The constructor
 * must run first, then unbind once; a second unbind throws because target has already been
 * cleared.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;
import com.evralix.livetv.ui.view.ScratchView;

/**
 * T is the concrete activity; its view fields are assigned directly, so they must be visible to
 * this class.
 */
public class ScratchActivity_ViewBinding<T extends ScratchActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds a view that was given a click listener, so unbind can remove
   * that listener; all are null after unbind.
   */
  private View view2131296339;

  private View view2131296369;

  private View view2131296564;

  private View view2131296614;

  public ScratchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the field and method named in the message if the id is absent,
    // so a layout without it fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.scratch_withdraw, "field 'mScratchCash' and method 'onUserAction'");
    // castView checks that the found view really is a TextView before the assignment.
    target.mScratchCash = Utils.castView(view, R.id.scratch_withdraw, "field 'mScratchCash'", TextView.class);
    view2131296614 = view;
    // The debouncing listener drops rapid repeat clicks; all four clickable views forward to the
    // same onUserAction, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scratch_exchange, "field 'mScratchGold' and method 'onUserAction'");
    target.mScratchGold = Utils.castView(view, R.id.scratch_exchange, "field 'mScratchGold'", TextView.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    // The views from here on get no listeners, so none of them is kept in a view field.
    target.scratchViewTop = Utils.findRequiredViewAsType(source, R.id.scratch_view_top, "field 'scratchViewTop'", ScratchView.class);
    target.scratchGrid = Utils.findRequiredViewAsType(source, R.id.scratch_card_grid, "field 'scratchGrid'", GridView.class);
    target.scratchCardPoster = Utils.findRequiredViewAsType(source, R.id.scratch_card_poster, "field 'scratchCardPoster'", ImageView.class);
    target.scratchBonusTop = Utils.findRequiredViewAsType(source, R.id.scratch_bonus_top, "field 'scratchBonusTop'", TextView.class);
    target.scratchObjWin = Utils.findRequiredViewAsType(source, R.id.scratch_obj_win, "field 'scratchObjWin'", ImageView.class);
    target.scratchBonusBottom = Utils.findRequiredViewAsType(source, R.id.scratch_bonus_bottom, "field 'scratchBonusBottom'", TextView.class);
    target.scratchCashWin = Utils.findRequiredViewAsType(source, R.id.scratch_cash_win, "field 'scratchCashWin'", ImageView.class);
    target.ssjBottomBannerSaCl = Utils.findRequiredViewAsType(source, R.id.ssj_bottom_banner_sa_cl, "field 'ssjBottomBannerSaCl'", ViewGroup.class);
    // page_back and scratch_help have no activity field; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.page_back, "method 'onUserAction'");
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scratch_help, "method 'onUserAction'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScratchCash = null;
    target.mScratchGold = null;
    target.scratchViewTop = null;
    target.scratchGrid = null;
    target.scratchCardPoster = null;
    target.scratchBonusTop = null;
    target.scratchObjWin = null;
    target.scratchBonusBottom = null;
    target.scratchCashWin = null;
    target.ssjBottomBannerSaCl = null;

    // Removing the listeners stops these views from holding anonymous listeners that still
    // reference target.
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;

    // Clearing target last marks this binding as spent.
    this.target = null;
  }
}
