/*
 * Fills a RandomCard holder's bonus text, bonus description text and rounded poster from the row
 * view, and unbind releases all three. ButterKnife.bind in the holder's constructor reaches this
 * class by the holder's name.
 */
package com.evralix.livetv.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

import org.raphets.roundimageview.RoundImageView;

public class ScratchCardAdapter$RandomCardViewHolder_ViewBinding<T extends ScratchCardAdapter.RandomCardViewHolder> implements Unbinder {
  protected T target;

  public ScratchCardAdapter$RandomCardViewHolder_ViewBinding(T target, View view) {
    this.target = target;
    target.bonus = Utils.<TextView>findRequiredViewAsType(view,
            R.id.ggk_bonus, "field 'bonus'", TextView.class);
    target.bonusToString = Utils.<TextView>findRequiredViewAsType(view,
            R.id.ggk_tostring, "field 'bonusToString'", TextView.class);
    // The poster id is the same one the IAD binding uses, which works because each binding
    // searches only its own row view.
    target.poster = Utils.<RoundImageView>findRequiredViewAsType(view,
            R.id.ggk_poster, "field 'poster'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.bonus = null;
    target.bonusToString = null;
    target.poster = null;
    this.target = null;
  }
}
