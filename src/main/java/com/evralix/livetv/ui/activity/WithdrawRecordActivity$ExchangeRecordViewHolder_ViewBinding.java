/*
 * Binds the four TextViews of one withdraw record row into an ExchangeRecordViewHolder by looking
 * each up under the row's view. unbind clears them again and throws if run a second time.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class WithdrawRecordActivity$ExchangeRecordViewHolder_ViewBinding<T extends WithdrawRecordActivity.ExchangeRecordViewHolder> implements Unbinder {
  protected T target;

  public WithdrawRecordActivity$ExchangeRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fields take the row layout ids, with desc from desc_ietm and create from create_time. A
    // missing id throws at bind time.
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc_ietm, "field 'desc'", TextView.class);
    target.create = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'create'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount_item, "field 'amount'", TextView.class);
    target.allAmount = Utils.findRequiredViewAsType(source, R.id.all_amount_item, "field 'allAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.desc = null;
    target.create = null;
    target.amount = null;
    target.allAmount = null;

    this.target = null;
  }
}
