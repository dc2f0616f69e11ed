/*
 * Looks up the lock image and the summary text of a Login3Days row and stores them in the holder's
 * fields, then nulls both fields and the target on unbind.
 */
package com.evralix.livetv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class ScratchCardAdapter$Login3DaysViewHolder_ViewBinding<T extends ScratchCardAdapter.Login3DaysViewHolder> implements Unbinder {
  protected T target;

  public ScratchCardAdapter$Login3DaysViewHolder_ViewBinding(T target, View view) {
    this.target = target;
    // Throws if the id is missing from the row view or the view there is not of the requested
    // type; the quoted field name goes into that error message.
    target.lock = Utils.<ImageView>findRequiredViewAsType(view,
           R.id.ggk_3days_lock, "field 'lock'", ImageView.class);
    target.summary = Utils.<TextView>findRequiredViewAsType(view,
            R.id.ggk_3days_summary, "field 'summary'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.lock = null;
    target.summary = null;
    this.target = null;
  }
}
