/*
 * Wires the close view (f2f_close) of an F2FInvitePopup to the popup's onUserAction and removes
 * that wiring on unbind. The constructor must run before unbind, and unbind may run only once.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class F2FInvitePopup_ViewBinding<T extends F2FInvitePopup> implements Unbinder {
  protected T target;

  private View closeView;

  public F2FInvitePopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    closeView = view = Utils.findRequiredView(source, R.id.f2f_close, "method 'onUserAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
