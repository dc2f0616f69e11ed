/*
 * Butter Knife binding for IntegralRecordActivity. It assigns the balance text, record list,
 * refresh layout and empty panel to the activity's fields. Clicks on page_back and cash_btn both
 * go to onViewClicked, which tells them apart by view ID. unbind nulls the fields and removes both
 * listeners.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;

public class IntegralRecordActivity_ViewBinding<T extends IntegralRecordActivity> implements Unbinder {

    protected T target;

    /**
     * The two clickable views are kept here only so unbind can detach their listeners.
     */
    private View pageBackView;
    private View cashBtnView;

    public IntegralRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.cashAmount = Utils.findRequiredViewAsType(source, R.id.cash_amount, "field 'cashAmount'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_exchange_record, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.integralRlv = Utils.findRequiredViewAsType(source, R.id.integral_rlv, "field 'integralRlv'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.page_back, "method 'onViewClicked'");
        pageBackView = view;
        // The debounced listener merges rapid repeated taps into one call, so a double tap does
        // not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cash_btn, "method 'onViewClicked'");
        cashBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cashAmount = null;
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.integralRlv = null;

        // Detaching the listeners releases the anonymous classes that hold target.
        pageBackView.setOnClickListener(null);
        pageBackView = null;
        cashBtnView.setOnClickListener(null);
        cashBtnView = null;

        this.target = null;
    }
}
