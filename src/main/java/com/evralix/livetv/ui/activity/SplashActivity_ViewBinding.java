/*
 * Looks up SplashActivity's ad container and skip label in the layout, failing at bind time if
 * either id is missing or of the wrong type. unbind clears both fields.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
    target.splashSkip = Utils.findRequiredViewAsType(source, R.id.splash_skip_view, "field 'splashSkip'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSplashContainer = null;
    target.splashSkip = null;

    this.target = null;
  }
}
