/*
 * Binds the record-list activity's refresh layout, recycler view and empty-state text, and sends
 * taps on page_back to pageBack. unbind clears those fields, removes the listener and marks the
 * binding as spent.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;

public class ExchangeRecordActivity_ViewBinding<T extends ExchangeRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the page_back listener after the fields are cleared.
   */
  private View view2131231534;

  public ExchangeRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_exchange_record, "field 'mRecyclerView'", RecyclerView.class);
    target.exReTs = Utils.findRequiredViewAsType(source, R.id.ex_re_ts, "field 'exReTs'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.page_back, "method 'pageBack'");
    view2131231534 = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // one burst does not run pageBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.exReTs = null;

    view2131231534.setOnClickListener(null);
    view2131231534 = null;

    this.target = null;
  }
}
