/*
 * Binds a RefreshTipsPopup to its layout. It sets the mRefreshRounds list field and sends clicks
 * on refresh_tips_okay to onOkay, ignoring the clicked view. unbind clears both and throws if
 * called a second time.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class RefreshTipsPopup_ViewBinding<T extends RefreshTipsPopup> implements Unbinder {
  protected T target;

  private View okayButton;

  public RefreshTipsPopup_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife.bind in the popup's onCreate runs this constructor, so the field is set before
    // setAdapter uses it.
    target.mRefreshRounds = Utils.findRequiredViewAsType(source, R.id.refresh_tips_rounds, "field 'mRefreshRounds'", ListView.class);

    View view;
    okayButton = view = Utils.findRequiredView(source, R.id.refresh_tips_okay, "method 'onOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkay();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshRounds = null;

    okayButton.setOnClickListener(null);
    okayButton = null;

    this.target = null;
  }
}
