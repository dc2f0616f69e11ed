/*
 * Fills the three view fields of a MangoFragment from its inflated layout and clears them again on
 * unbind. Each lookup throws if the id is missing or the view has another type.
 */
package com.evralix.livetv.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.evralix.livetv.R;

public class MangoFragment_ViewBinding<T extends MangoFragment> implements Unbinder {
  protected T target;

  public MangoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.statusBarTask = Utils.findRequiredViewAsType(source, R.id.status_bar_task, "field 'statusBarTask'", LinearLayout.class);
    target.taskTab = Utils.findRequiredViewAsType(source, R.id.task_tab, "field 'taskTab'", XTabLayout.class);
    target.taskViewPager = Utils.findRequiredViewAsType(source, R.id.task_viewPager, "field 'taskViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusBarTask = null;
    target.taskTab = null;
    target.taskViewPager = null;

    // Clearing target is what lets the check above catch repeat calls.
    this.target = null;
  }
}
