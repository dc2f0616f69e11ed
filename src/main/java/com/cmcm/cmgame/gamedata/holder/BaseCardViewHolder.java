/*
 * Base RecyclerView holder for cube cards that hands binding to a presenter made by the subclass.
 * bind runs the subclass hook, then passes the context and then the card data to the presenter.
 * unbind resets the presenter, and openUri routes a link through TargetValidator.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.router.TargetValidator;

public abstract class BaseCardViewHolder<T extends CubeHolder> extends RecyclerView.ViewHolder {

    /**
     * Created once per holder in the constructor and reused across binds.
     */
    private T presenter;

    protected BaseCardViewHolder(View itemView) {
        super(itemView);
        // createPresenter runs inside the base constructor, before the subclass's own field
        // initializers, so it must not rely on subclass fields.
        presenter = createPresenter();
    }

    public void bind(CubeLayoutInfo cardData, CubeContext cubeContext, int position) {
        // The subclass hook runs before the presenter receives its context and data.
        onBind(cardData, cubeContext, position);
        presenter.setCubeContext(cubeContext);
        presenter.bind(cardData, position);
    }

    public void unbind() {
        presenter.onReset();
    }

    public T getPresenter() {
        return presenter;
    }

    /**
     * Does nothing for a null uri or when the item view has no context.
     */
    protected void openUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Context context = itemView.getContext();
        if (context == null) return;

        TargetValidator.open(context, uri);
    }

    protected abstract T createPresenter();

    protected void onBind(CubeLayoutInfo cardData, CubeContext cubeContext, int position) {
    }
}
