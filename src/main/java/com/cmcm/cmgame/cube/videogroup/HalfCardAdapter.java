/*
 * Adapter that shows video card items as cards with a background, an optional icon, and a title
 * block. Tapping a card with a title opens its target. Each bind reports event 14, and each click
 * reports event 15, both tagged with the cube's title and id. setCubeView, setCubeId and setScale
 * feed those reports and the card ratio, so they should be called before setItems starts binding.
 */
package com.cmcm.cmgame.cube.videogroup;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.RatioFrameLayout;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.target.TargetValidator;

import java.util.ArrayList;
import java.util.List;

public class HalfCardAdapter extends RecyclerView.Adapter {
    private String cubeId;
    private ArrayList<VideoGroupData.VideoCardItem> items = new ArrayList<>();
    /**
     * Zero means no ratio was set; bindItem then leaves each card's own ratio untouched.
     */
    private float scaleRatio = 0;
    /**
     * Must be non-null before any item binds, since the event 14 report reads its title.
     */
    private CubeContext cubeView;

    public void setItems(List<VideoGroupData.VideoCardItem> items) {
        // A null list is ignored and the old items stay; an empty list clears the cards.
        if (items == null) {
            return;
        }

        this.items.clear();
        // Items are copied into the adapter's own list, so later changes to the caller's list show
        // only after another setItems.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HalfCardViewHolder viewHolder = (HalfCardViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public HalfCardViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cmgame_sdk_item_half_card, viewGroup, false);

        HalfCardViewHolder holder = new HalfCardViewHolder(view);
        return holder;
    }

    public void bindItem(HalfCardViewHolder holder, int position) {
        VideoGroupData.VideoCardItem cardInfo = items.get(position);
        // A null entry returns early, so a recycled holder keeps showing the previous item's
        // content.
        if (cardInfo == null) {
            return;
        }

        if (scaleRatio != 0) {
            // Applied only when a ratio was set, so a holder keeps whatever ratio it last
            // received.
            holder.setRatio(scaleRatio);
        }

        // Without a title, the text block and button are hidden and the click handler removed.
        if (TextUtils.isEmpty(cardInfo.getTitle())) {
            holder.contentLayout.setVisibility(View.GONE);
            // Holders are recycled, so the listener is cleared here to keep a previous item's
            // target from opening.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);

            holder.titleView.setText(cardInfo.getTitle());
            holder.subtitleView.setText(cardInfo.getSubtitle());
            holder.targetButton.setText(cardInfo.getButtonText());
            // The text is set before visibility is chosen, so an empty label also hides the
            // button.
            if (TextUtils.isEmpty(cardInfo.getButtonText())) {
                holder.targetButton.setVisibility(View.GONE);
            } else {
                holder.targetButton.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    TargetValidator.openTarget(context, cardInfo.getTarget());

                    // Event 15 carries the same target, cube title and id as the event 14 report
                    // sent on bind.
                    new GameClickReporter()
                            .setEventId(15)
                            .setTargetUrl(cardInfo.getTarget())
                            .setCubeTitle(cubeView.getTitle())
                            .setCubeId(cubeId)
                            .report();
                }
            });
        }

        ImageLoader.load(holder.itemView.getContext(),
                cardInfo.getBackground(), holder.backgroundView);

        if (!TextUtils.isEmpty(cardInfo.getIcon())) {
            ImageLoader.load(holder.itemView.getContext(),
                    cardInfo.getIcon(), holder.iconView);
        } else {
            // Clearing the drawable stops a recycled holder from showing the last item's icon.
            holder.iconView.setImageDrawable(null);
        }

        // Sent on every bind, so a card scrolled out of view and back is reported again.
        new GameClickReporter()
                .setEventId(14)
                .setTargetUrl(cardInfo.getTarget())
                .setCubeTitle(cubeView.getTitle())
                .setCubeId(cubeId)
                .report();
    }

    public void setScale(int nw, int nh) {
        // A zero height would divide by zero, so it keeps the old ratio; setScale(16, 9) gives
        // about 1.78.
        if (nh != 0) {
            scaleRatio = nw * 1.0f / nh;
        }
    }

    /**
     * Looks up every child view once when the view is inflated, so bindItem only sets their
     * content.
     */
    static class HalfCardViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView backgroundView;
        TextView titleView;
        TextView subtitleView;
        TextView targetButton;
        View contentLayout;
        RatioFrameLayout cardRoot;

        public HalfCardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            targetButton = itemView.findViewById(R.id.target_btn);
            iconView = itemView.findViewById(R.id.icon_img);
            backgroundView = itemView.findViewById(R.id.background_img);
            contentLayout = itemView.findViewById(R.id.content_layout);
            cardRoot = itemView.findViewById(R.id.game_card_root);

            // Rounded clipping needs outline support from API 21; on older devices the corners
            // stay square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int radius = (int) itemView.getContext().getResources()
                        .getDimension(R.dimen.cmgame_sdk_video_card_radius);

                itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is built from the view's current size each time it is
                        // requested, so it follows resizes.
                        outline.setRoundRect(0, 0,
                                view.getWidth(), view.getHeight(), radius);
                    }
                });
                itemView.setClipToOutline(true);
            }
        }

        public void setRatio(float ratio) {
            cardRoot.setRatio(ratio);
        }
    }

    public void setCubeView(CubeContext context) {
        this.cubeView = context;
    }

    public void setCubeId(String id) {
        this.cubeId = id;
    }
}
