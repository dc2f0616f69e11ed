/*
 * Shows a list of videos as rows, each with a name, a description and a rounded, center-cropped
 * cover image loaded by Glide, and reports a tapped row's position to one registered listener. The
 * list passed to the constructor is read on every bind and count.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.VideoItem;
import com.evralix.livetv.ui.view.GlideRoundTransform;

import java.util.List;

public class MangoCategoryAdapter extends RecyclerView.Adapter<MangoCategoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference and not copied, so changing this list without notifying the adapter leaves
     * rows and count out of step.
     */
    private List<VideoItem.Data.Video> video;
    private MangoCategoryAdapter.onTagItemClick mListener;

    public MangoCategoryAdapter(Context context, List<VideoItem.Data.Video> video){
        this.context=context;
        this.video=video;
    }

    @Override
    public MangoCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        vh.title.setText(video.get(position).getName());
        vh.desc.setText(video.get(position).getDescription());

        // A new options object with the rounding transform is built on every bind; the placeholder
        // drawable shows while loading and also replaces a cover that fails to load.
        RequestOptions options=new RequestOptions().centerCrop().transform(new GlideRoundTransform(5));
        Glide.with(context)
                .load(video.get(position).getCoverimage())
                .apply(options)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(vh.poster);
        // The listener is called with no null check, so addTagItemClickListener must run before a
        // row can be tapped; the position is the one fixed when this row was bound.
        vh.itemView.setOnClickListener(v -> mListener.onclick(position));
    }

    @Override
    public int getItemCount() {
        return video.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView desc;
        private ImageView poster;

        public ViewHolder(View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.task_item_title);
            desc=(TextView)itemView.findViewById(R.id.task_item_desc);
            poster=(ImageView)itemView.findViewById(R.id.task_item_img);

        }
    }
    public interface onTagItemClick{
        void onclick(int pos);
    }
    /**
     * Keeps one listener only; a later call replaces the earlier one.
     */
    public void addTagItemClickListener(onTagItemClick itemClick){
        mListener=itemClick;
    }

}
