/*
 * Links the record-detail activity's fifteen view fields to views under a root, and sends clicks
 * on copy and exchange_black to onViewClicked with the tapped view, which the activity tells apart
 * by id. The two clicked views are kept in private fields so unbind can remove their listeners.
 * unbind then nulls every field and the target, and a second call throws.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class ExchangeRecordDetailActivity_ViewBinding<T extends ExchangeRecordDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Both the copy view and the exchange_black view are held in these fields until unbind.
   */
  private View view2131231014;

  private View view2131231061;

  public ExchangeRecordDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once, quoting the field name, if the id is missing or the view
    // is of another type, so the layout and the field types must agree.
    target.goodsPoster = Utils.findRequiredViewAsType(source, R.id.goods_poster_big, "field 'goodsPoster'", ImageView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", TextView.class);
    target.goodsSummary = Utils.findRequiredViewAsType(source, R.id.goods_summary, "field 'goodsSummary'", TextView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", TextView.class);
    target.goodsExpressPrice = Utils.findRequiredViewAsType(source, R.id.goods_express_price, "field 'goodsExpressPrice'", TextView.class);
    target.goodsExchangeTime = Utils.findRequiredViewAsType(source, R.id.exchange_record_time, "field 'goodsExchangeTime'", TextView.class);
    target.goodStatus = Utils.findRequiredViewAsType(source, R.id.good_status, "field 'goodStatus'", TextView.class);
    target.transactionId = Utils.findRequiredViewAsType(source, R.id.transaction_id, "field 'transactionId'", TextView.class);
    target.express = Utils.findRequiredViewAsType(source, R.id.express, "field 'express'", TextView.class);
    target.expressDh = Utils.findRequiredViewAsType(source, R.id.express_dh, "field 'expressDh'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    target.userAddress = Utils.findRequiredViewAsType(source, R.id.user_address, "field 'userAddress'", TextView.class);
    target.detailsExchange = Utils.findRequiredViewAsType(source, R.id.details_exchange, "field 'detailsExchange'", TextView.class);
    // copy is both a field and a click source, so one lookup serves both the cast field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.copy, "field 'copy' and method 'onViewClicked'");
    target.copy = Utils.castView(view, R.id.copy, "field 'copy'", TextView.class);
    view2131231014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // exchange_black has no field; only its listener is bound, and the view is kept just so unbind
    // can reach it.
    view = Utils.findRequiredView(source, R.id.exchange_black, "method 'onViewClicked'");
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsPoster = null;
    target.goodsName = null;
    target.goodsSummary = null;
    target.goodsPrice = null;
    target.goodsExpressPrice = null;
    target.goodsExchangeTime = null;
    target.goodStatus = null;
    target.transactionId = null;
    target.express = null;
    target.expressDh = null;
    target.userName = null;
    target.userPhone = null;
    target.userAddress = null;
    target.detailsExchange = null;
    target.copy = null;

    // The listeners hold target, so they are removed before the references are dropped.
    view2131231014.setOnClickListener(null);
    view2131231014 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;

    this.target = null;
  }
}
