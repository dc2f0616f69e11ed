/*
 * Assigns SplaActivity's button, decline label and content text from the inflated layout, failing
 * at bind time if an id is missing or has the wrong type. unbind clears all three fields.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class SplaActivity_ViewBinding<T extends SplaActivity> implements Unbinder {
  protected T target;

  public SplaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.splButton = Utils.findRequiredViewAsType(source, R.id.spl_button, "field 'splButton'", Button.class);
    target.splNoBtn = Utils.findRequiredViewAsType(source, R.id.spl_no_btn, "field 'splNoBtn'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.spl_content, "field 'mContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splButton = null;
    target.splNoBtn = null;
    target.mContent = null;

    this.target = null;
  }
}
