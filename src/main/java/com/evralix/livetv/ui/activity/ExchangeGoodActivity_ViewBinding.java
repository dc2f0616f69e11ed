/*
 * Connects an exchange-goods activity's fields to views found under a root view, sends three
 * clicks to its handlers, and undoes all of it in unbind. The constructor fills eight view fields
 * and keeps the three clicked views in private fields, because unbind must reach them again to
 * remove their listeners. Binding must happen before any field is used, and unbind may run only
 * once.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class ExchangeGoodActivity_ViewBinding<T extends ExchangeGoodActivity> implements Unbinder {
  protected T target;

  private View view2131231152;

  private View view2131231165;

  private View view2131230815;

  public ExchangeGoodActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.goodsPosterBig = Utils.findRequiredViewAsType(source, R.id.goods_poster_big, "field 'goodsPosterBig'", ImageView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", TextView.class);
    target.goodsSummary = Utils.findRequiredViewAsType(source, R.id.goods_summary, "field 'goodsSummary'", TextView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", TextView.class);
    target.goodsExpress = Utils.findRequiredViewAsType(source, R.id.goods_express, "field 'goodsExpress'", TextView.class);
    target.goodsDetail = Utils.findRequiredViewAsType(source, R.id.goods_detail, "field 'goodsDetail'", TextView.class);
    target.goodsRecipient = Utils.findRequiredViewAsType(source, R.id.goods_recipient, "field 'goodsRecipient'", TextView.class);
    // goods_exchange is both a field and a click source, so it is looked up once as a plain View,
    // cast for the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.goods_exchange, "field 'goodsExchange' and method 'onUserAction'");
    target.goodsExchange = Utils.castView(view, R.id.goods_exchange, "field 'goodsExchange'", TextView.class);
    view2131231152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    // Both goods_exchange and goods_recipient_edit call onUserAction with the clicked view as
    // argument, so that handler receives whichever one was tapped.
    view = Utils.findRequiredView(source, R.id.goods_recipient_edit, "method 'onUserAction'");
    view2131231165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    // black_ex has no field here; its click calls onViewClicked with no argument.
    view = Utils.findRequiredView(source, R.id.black_ex, "method 'onViewClicked'");
    view2131230815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsPosterBig = null;
    target.goodsName = null;
    target.goodsSummary = null;
    target.goodsPrice = null;
    target.goodsExpress = null;
    target.goodsDetail = null;
    target.goodsRecipient = null;
    target.goodsExchange = null;

    // Each listener is an anonymous class holding target, so clearing it drops that hold on the
    // activity.
    view2131231152.setOnClickListener(null);
    view2131231152 = null;
    view2131231165.setOnClickListener(null);
    view2131231165 = null;
    view2131230815.setOnClickListener(null);
    view2131230815 = null;

    this.target = null;
  }
}
