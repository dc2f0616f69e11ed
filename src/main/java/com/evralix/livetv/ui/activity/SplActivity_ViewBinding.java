/*
 * Fills SplActivity's three view fields from the inflated layout and clears them again on unbind.
 * Each lookup throws an exception that names the field if the id is missing or the view has a
 * different type. A second unbind throws IllegalStateException.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class SplActivity_ViewBinding<T extends SplActivity> implements Unbinder {
  protected T target;

  public SplActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.splButton = Utils.findRequiredViewAsType(source, R.id.spl_button, "field 'splButton'", Button.class);
    target.splNoBtn = Utils.findRequiredViewAsType(source, R.id.spl_no_btn, "field 'splNoBtn'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.spl_content, "field 'mContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of being silently
    // skipped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splButton = null;
    target.splNoBtn = null;
    target.mContent = null;

    this.target = null;
  }
}
