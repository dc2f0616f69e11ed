/*
 * RecyclerView adapter for the video cards of one group. Each bound card gets its title,
 * description and icon, a new CmVideoPlayer placed in the card's player container, and a click
 * handler. setItems copies the given list and refreshes the whole adapter. setRatio,
 * setCubeContext and setTemplateId store values that are read at bind time, so they take effect
 * for cards bound afterwards. cubeContext must be non-null before binding, because binding reads
 * its title. The game id used in reports is the text after the first '=' in the item's target.
 */
package com.cmcm.cmgame.cube.video;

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

public class VideoCardAdapter extends RecyclerView.Adapter {
    /**
     * Adapter's own copy of the items; setItems replaces its contents, never the reference.
     */
    private ArrayList<VideoGroupDesc.VideoItem2> items = new ArrayList<>();
    /**
     * Player aspect ratio, width over height; 0 means none was set.
     */
    private float ratio = 0;
    private CubeContext cubeContext;
    private String templateId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((VideoCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VideoCardViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_item_video, parent, false);
        return new VideoCardViewHolder(itemView);
    }

    public void bindItem(VideoCardViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // While no ratio is set, a recycled holder keeps the ratio it was given earlier.
        if (ratio != 0) {
            holder.setRatio(ratio);
        }
        final VideoGroupDesc.VideoItem2 item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getDescription());
        ImageLoader.load(context, item.getIcon(), holder.iconView);
        // A fresh player is created on every bind and attached to the holder's container through
        // setRootView.
        final CmVideoPlayer videoPlayer = new CmVideoPlayer(context);
        final String gameId = extractValue(item.getTarget());
        videoPlayer.setGameId(gameId);
        videoPlayer.setTabId(cubeContext.getTitle());
        videoPlayer.setTemplateId(templateId);
        videoPlayer.setRootView(holder.playerContainer);
        // Context.getDrawable exists only from API 21, so older devices get no preview image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoPlayer.setPreviewImage(context.getDrawable(R.drawable.cmgame_sdk_bg_rectangle_gray));
        }
        // Playback starts only for items with a URL; the player's own visibility polling then
        // pauses or resumes it.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            videoPlayer.setVideoUrl(item.getVideoUrl());
            videoPlayer.start();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the target first, then reports action 17 with the same ids the player uses
                // for its action-16 report.
                TargetValidator.openTarget(view.getContext(), item.getTarget());
                new GameClickReporter()
                        .setAction(17)
                        .setGameId(gameId)
                        .setTabId(cubeContext.getTitle())
                        .setTemplateId(templateId)
                        .report();
            }
        });
    }

    private String extractValue(String target) {
        if (target == null) {
            return "";
        }

        // indexOf returns -1 when there is no '=', so the whole target is returned. "game?id=abc"
        // gives "abc", and a trailing '=' gives an empty string.
        int startIndex = target.indexOf('=');
        return target.substring(startIndex + 1, target.length());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<VideoGroupDesc.VideoItem2> items) {
        // A null list keeps the current items and skips the refresh.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setRatio(int width, int height) {
        // Height 0 is skipped, so the previous ratio stays. Width 16 and height 9 give about 1.78.
        if (height != 0) {
            ratio = width * 1.0f / height;
        }
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Holds one card's views, looked up once when the holder is created.
     */
    static class VideoCardViewHolder extends RecyclerView.ViewHolder {
        TextView subtitleView;
        TextView titleView;
        RatioFrameLayout playerContainer;
        ImageView iconView;

        public VideoCardViewHolder(View itemView) {
            super(itemView);
            playerContainer = itemView.findViewById(R.id.video_player_container);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            iconView = itemView.findViewById(R.id.icon_img);
            // Rounded corners rely on view outlines, which exist from API 21; below that cards
            // keep square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int radius = (int) itemView.getContext().getResources().getDimension(R.dimen.cmgame_sdk_video_card_radius);
                itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                itemView.setClipToOutline(true);
            }
        }

        public void setRatio(float ratio) {
            playerContainer.setRatio(ratio);
        }
    }
}
