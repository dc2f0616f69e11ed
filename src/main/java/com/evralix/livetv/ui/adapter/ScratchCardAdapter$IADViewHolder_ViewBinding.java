/*
 * Binds IADViewHolder's GIF poster view from the row by id and clears it again on unbind;
 * ButterKnife.bind in the holder's constructor finds this class by the holder's name.
 */
package com.evralix.livetv.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

import pl.droidsonroids.gif.GifImageView;

public class ScratchCardAdapter$IADViewHolder_ViewBinding<T extends ScratchCardAdapter.IADViewHolder> implements Unbinder {
  protected T target;

  public ScratchCardAdapter$IADViewHolder_ViewBinding(T target, View view) {
    this.target = target;
    target.poster = Utils.<GifImageView>findRequiredViewAsType(view,
           R.id.ggk_poster, "field 'poster'", GifImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.poster = null;
    this.target = null;
  }
}
