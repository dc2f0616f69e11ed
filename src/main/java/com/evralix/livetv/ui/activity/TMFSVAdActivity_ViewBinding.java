/*
 * Binds fourteen view fields of TMFSVAdActivity to the ids in its layout. Clicks on the skip,
 * action and completion-action views are routed to the activity's onUserAction. Those three views
 * are kept in fields so that unbind can remove their listeners as well as clear every field, and
 * unbind throws if it is called twice.
 */
package com.evralix.livetv.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class TMFSVAdActivity_ViewBinding<T extends TMFSVAdActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the skip view so that unbind can remove its click listener.
   */
  private View view2131231016;

  /**
   * Holds the action view so that unbind can remove its click listener.
   */
  private View view2131231011;

  /**
   * Holds the completion-action view so that unbind can remove its click listener.
   */
  private View view2131231020;

  /**
   * target is final so that the anonymous click listeners below can capture it.
   */
  public TMFSVAdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.adLoading = Utils.findRequiredViewAsType(source, R.id.fsv_ad_loading, "field 'adLoading'", ProgressBar.class);
    target.adGroup = Utils.findRequiredViewAsType(source, R.id.fsv_ad_group, "field 'adGroup'", ViewGroup.class);
    target.adSurface = Utils.findRequiredViewAsType(source, R.id.fsv_ad_surface, "field 'adSurface'", SurfaceView.class);
    target.adIconTop = Utils.findRequiredViewAsType(source, R.id.fsv_ad_icon_top, "field 'adIconTop'", ImageView.class);
    target.adIcon = Utils.findRequiredViewAsType(source, R.id.fsv_ad_icon, "field 'adIcon'", ImageView.class);
    // findRequiredView followed by castView keeps the untyped view for the listener and still
    // checks its type for the field.
    view2131231016 = Utils.findRequiredView(source, R.id.fsv_ad_skip, "field 'adSkip' and method 'onUserAction'");
    target.adSkip = Utils.castView(view2131231016, R.id.fsv_ad_skip, "field 'adSkip'", TextView.class);
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onUserAction only once.
    view2131231016.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same method, which gets the clicked view to tell them
        // apart.
        target.onUserAction(v);
      }
    });
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.fsv_ad_title, "field 'adTitle'", TextView.class);
    target.adSubtitle = Utils.findRequiredViewAsType(source, R.id.fsv_ad_subtitle, "field 'adSubtitle'", TextView.class);
    view2131231011 = Utils.findRequiredView(source, R.id.fsv_ad_action, "field 'adAction' and method 'onUserAction'");
    target.adAction = Utils.castView(view2131231011, R.id.fsv_ad_action, "field 'adAction'", TextView.class);
    view2131231011.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    target.adCompleteGroup = Utils.findRequiredViewAsType(source, R.id.fsv_complete_group, "field 'adCompleteGroup'", ViewGroup.class);
    target.adCompleteIcon = Utils.findRequiredViewAsType(source, R.id.fsv_complete_icon, "field 'adCompleteIcon'", ImageView.class);
    target.adCompleteTitle = Utils.findRequiredViewAsType(source, R.id.fsv_complete_title, "field 'adCompleteTitle'", TextView.class);
    target.adCompleteSubtitle = Utils.findRequiredViewAsType(source, R.id.fsv_complete_subtitle, "field 'adCompleteSubtitle'", TextView.class);
    view2131231020 = Utils.findRequiredView(source, R.id.fsv_complete_action, "field 'adCompleteAction' and method 'onUserAction'");
    target.adCompleteAction = Utils.castView(view2131231020, R.id.fsv_complete_action, "field 'adCompleteAction'", TextView.class);
    view2131231020.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adLoading = null;
    target.adGroup = null;
    target.adSurface = null;
    target.adIconTop = null;
    target.adIcon = null;
    target.adSkip = null;
    target.adTitle = null;
    target.adSubtitle = null;
    target.adAction = null;
    target.adCompleteGroup = null;
    target.adCompleteIcon = null;
    target.adCompleteTitle = null;
    target.adCompleteSubtitle = null;
    target.adCompleteAction = null;

    // Removing the listeners ends the views' hold on the captured target, so they no longer
    // reference the activity.
    view2131231016.setOnClickListener(null);
    view2131231016 = null;
    view2131231011.setOnClickListener(null);
    view2131231011 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;

    this.target = null;
  }
}
