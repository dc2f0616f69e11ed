/*
 * Fills the eight view fields of a record-list row holder from its item view and clears them again
 * in unbind. Every lookup is required, so a missing id or a view of another type fails when the
 * row is bound rather than later. No click listeners are set here, so unbind only nulls fields.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

import org.raphets.roundimageview.RoundImageView;

public class ExchangeRecordActivity$ExchangeRecordViewHolder_ViewBinding<T extends ExchangeRecordActivity.ExchangeRecordViewHolder> implements Unbinder {
  protected T target;

  /**
   * source is the inflated row view passed to the holder's constructor; poster must be a
   * RoundImageView and the other seven views TextViews.
   */
  public ExchangeRecordActivity$ExchangeRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.exchange_record_icon, "field 'poster'", RoundImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.exchange_record_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.exchange_record_price, "field 'price'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.exchange_record_time, "field 'time'", TextView.class);
    target.exchangeId = Utils.findRequiredViewAsType(source, R.id.exchange_id, "field 'exchangeId'", TextView.class);
    target.exchangeClock = Utils.findRequiredViewAsType(source, R.id.exchange_clock, "field 'exchangeClock'", TextView.class);
    target.exchangeRecordPriceLabel = Utils.findRequiredViewAsType(source, R.id.exchange_record_price_label, "field 'exchangeRecordPriceLabel'", TextView.class);
    target.detailsExchange = Utils.findRequiredViewAsType(source, R.id.details_exchange, "field 'detailsExchange'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.poster = null;
    target.name = null;
    target.price = null;
    target.time = null;
    target.exchangeId = null;
    target.exchangeClock = null;
    target.exchangeRecordPriceLabel = null;
    target.detailsExchange = null;

    this.target = null;
  }
}
