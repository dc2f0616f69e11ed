/*
 * Binds MangoCategoryFragment's ad container, video grid and refresh layout from source. Each view
 * is required, so a layout without one fails at bind time. unbind sets all three fields back to
 * null and may be called only once. After unbind, code in the fragment that checks for null will
 * see these views as gone.
 */
package com.evralix.livetv.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;

public class MangoCategoryFragment_ViewBinding<T extends MangoCategoryFragment> implements Unbinder {
  protected T target;

  public MangoCategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topBanner = Utils.findRequiredViewAsType(source, R.id.mango_top_banner, "field 'topBanner'", ViewGroup.class);
    target.rvMangoCategory = Utils.findRequiredViewAsType(source, R.id.rv_mango_category, "field 'rvMangoCategory'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_mango_category, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.topBanner = null;
    target.rvMangoCategory = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
