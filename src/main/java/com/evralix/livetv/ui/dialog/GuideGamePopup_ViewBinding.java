/*
 * Sends clicks on the guide_game_ok and guide_game_cancel views of a GuideGamePopup to the single
 * onAction method, which chooses by view id. unbind removes both listeners.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class GuideGamePopup_ViewBinding<T extends GuideGamePopup> implements Unbinder {
  protected T target;

  private View okButton;

  private View cancelButton;

  public GuideGamePopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if guide_game_ok is missing from the source, naming onAction in the message.
    okButton = view = Utils.findRequiredView(source, R.id.guide_game_ok, "method 'onAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });

    cancelButton = view = Utils.findRequiredView(source, R.id.guide_game_cancel, "method 'onAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled at the end, so a second unbind call throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    okButton.setOnClickListener(null);
    okButton = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;

    this.target = null;
  }
}
