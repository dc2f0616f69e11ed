/*
 * Copies the sign screen's views into UpdateSignActivity's fields by ID, and routes clicks on the
 * sign button and the back view to onViewClicked. The constructor takes the activity and the root
 * view to search in. unbind undoes both and may run once: after it, target is null and a second
 * call throws.
 */
package com.evralix.livetv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class UpdateSignActivity_ViewBinding<T extends UpdateSignActivity> implements Unbinder {
  protected T target;

  /**
   * Click targets are kept only so unbind can remove their listeners.
   */
  private View usBtnView;

  private View blackUsView;

  @UiThread
  public UpdateSignActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.usDay = Utils.findRequiredViewAsType(source, R.id.us_day, "field 'usDay'", TextView.class);
    target.usText = Utils.findRequiredViewAsType(source, R.id.us_text, "field 'usText'", TextView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.rank_text, "field 'rankText'", TextView.class);
    // The sign button is both a field and a click source, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.us_btn, "field 'usBtn' and method 'onViewClicked'");
    target.usBtn = Utils.castView(view, R.id.us_btn, "field 'usBtn'", Button.class);
    usBtnView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before onViewClicked sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.scratchResultBanner = Utils.findRequiredViewAsType(source, R.id.scratch_result_banner, "field 'scratchResultBanner'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.black_us, "method 'onViewClicked'");
    blackUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails fast, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.usDay = null;
    target.usText = null;
    target.rankText = null;
    target.usBtn = null;
    target.scratchResultBanner = null;

    // The listeners are removed so the views no longer hold a reference to the activity.
    usBtnView.setOnClickListener(null);
    usBtnView = null;
    blackUsView.setOnClickListener(null);
    blackUsView = null;

    this.target = null;
  }
}
