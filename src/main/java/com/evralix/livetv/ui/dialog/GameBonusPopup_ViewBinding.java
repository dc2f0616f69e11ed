/*
 * Connects a GameBonusPopup to its layout. It fills the popup's bonusGold and bonusBanner fields
 * and sends clicks on the double and cancel buttons to onUserAction, which tells them apart by
 * view id. unbind nulls the fields and listeners and may be called only once.
 */
package com.evralix.livetv.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class GameBonusPopup_ViewBinding<T extends GameBonusPopup> implements Unbinder {
  protected T target;

  private View doubleButton;

  private View cancelButton;

  public GameBonusPopup_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so both
    // fields are non-null once construction ends.
    target.bonusGold = Utils.findRequiredViewAsType(source, R.id.game_bonus_gold, "field 'bonusGold'", TextView.class);
    target.bonusBanner = Utils.findRequiredViewAsType(source, R.id.game_bonus_banner, "field 'bonusBanner'", ViewGroup.class);

    View view;
    doubleButton = view = Utils.findRequiredView(source, R.id.game_bonus_double, "method 'onUserAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });

    cancelButton = view = Utils.findRequiredView(source, R.id.game_bonus_cancel, "method 'onUserAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reads target into a local so that its fields can be cleared before this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bonusGold = null;
    target.bonusBanner = null;

    doubleButton.setOnClickListener(null);
    doubleButton = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;

    this.target = null;
  }
}
