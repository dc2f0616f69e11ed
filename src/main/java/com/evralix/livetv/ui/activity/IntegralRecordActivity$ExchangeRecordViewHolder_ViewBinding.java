/*
 * Butter Knife binding for one exchange record row. It finds the description, time, amount,
 * balance and icon views in the row and stores them in an ExchangeRecordViewHolder; unbind sets
 * them back to null.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class IntegralRecordActivity$ExchangeRecordViewHolder_ViewBinding<T extends IntegralRecordActivity.ExchangeRecordViewHolder> implements Unbinder {

    protected T target;


    /**
     * source is the row view that the holder passes to ButterKnife.bind. Each lookup throws if its
     * ID is missing, so the row layout must contain all five views.
     */
    public IntegralRecordActivity$ExchangeRecordViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc_ietm, "field 'desc'", TextView.class);
        target.create = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'create'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount_item, "field 'amount'", TextView.class);
        target.allAmount = Utils.findRequiredViewAsType(source, R.id.all_amount_item, "field 'allAmount'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'imageView'", ImageView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A repeated unbind throws, because target is already null.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.desc = null;
        target.create = null;
        target.amount = null;
        target.allAmount = null;
        target.imageView = null;

        this.target = null;
    }
}
