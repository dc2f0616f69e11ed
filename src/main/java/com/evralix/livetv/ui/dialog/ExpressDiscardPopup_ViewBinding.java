/*
 * Wires the ok and close views of ExpressDiscardPopup to onUserAction through debouncing click
 * listeners. Neither view is stored in a field of the dialog. unbind detaches both listeners and
 * clears the target.
 */
package com.evralix.livetv.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class ExpressDiscardPopup_ViewBinding<T extends ExpressDiscardPopup> implements Unbinder {
  protected T target;

  private View expressDiscardOkView;

  private View expressDiscardCloseView;

  @UiThread
  public ExpressDiscardPopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the source view.
    view = Utils.findRequiredView(source, R.id.express_discard_ok, "method 'onUserAction'");
    expressDiscardOkView = view;
    // Both buttons call the same handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.express_discard_close, "method 'onUserAction'");
    expressDiscardCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Removing the listeners drops the reference each view holds to the popup.
    expressDiscardOkView.setOnClickListener(null);
    expressDiscardOkView = null;
    expressDiscardCloseView.setOnClickListener(null);
    expressDiscardCloseView = null;

    this.target = null;
  }
}
