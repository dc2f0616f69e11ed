/*
 * Binds the four views of one episode row to an episode holder by resource id, and clears them
 * again on unbind.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class MangoVideoDetailActivity$EpisodeViewHolder_ViewBinding<T extends MangoVideoDetailActivity.EpisodeViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws at bind time if the row layout lacks the id or holds a view of another
   * type, so the holder never receives a null view.
   */
  public MangoVideoDetailActivity$EpisodeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.task_item_img, "field 'poster'", ImageView.class);
    target.posterDy = Utils.findRequiredViewAsType(source, R.id.task_dy_img, "field 'posterDy'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.task_item_title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.task_item_desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.poster = null;
    target.posterDy = null;
    target.title = null;
    target.desc = null;

    this.target = null;
  }
}
