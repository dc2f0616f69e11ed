/*
 * Shows recommended videos in grid cells, each with a name, a description and a rounded,
 * center-cropped cover loaded by Glide, and passes a tapped cell's position to one listener.
 * TaskAdapter builds one per category row with every video except the first, then maps the
 * reported position back into that same list.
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
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.ui.view.GlideRoundTransform;

import java.util.List;

public class TitleItemAdapter extends RecyclerView.Adapter<TitleItemAdapter.ViewHolder> {
    private Context context;
    private List<TuiJianDom.Data.Recommendation.Collection> collection;
    private TitleItemAdapter.onTagItemClick mListener;

    public TitleItemAdapter(Context context, List<TuiJianDom.Data.Recommendation.Collection> collection) {
        // Kept by reference, so positions handed to the listener index into whatever list the
        // caller passed.
        this.collection = collection;
        this.context = context;
    }

    @Override
    public TitleItemAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_item_layout, viewGroup, false);
        return new TitleItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleItemAdapter.ViewHolder holder, final int position) {
        holder.taskTitle.setText(collection.get(position).getName());
        holder.taskDesc.setText(collection.get(position).getDescription());
        // A new options object is built on every bind, and no placeholder or error drawable is set
        // for this load.
        RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(5));
        Glide.with(context)
                .load(collection.get(position).getCoverimage())
                .apply(options)
                .dontAnimate()
                .into(holder.taskImg);
        // The listener has no null check, so addTagItemClickListener must be called before a cell
        // can be tapped.
        holder.itemView.setOnClickListener(v -> mListener.onclick(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return collection.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView taskTitle;
        private TextView taskDesc;
        private ImageView taskImg;

        public ViewHolder(View itemView) {
            super(itemView);
            taskTitle = (TextView) itemView.findViewById(R.id.task_item_title);
            taskDesc = (TextView) itemView.findViewById(R.id.task_item_desc);
            taskImg = (ImageView) itemView.findViewById(R.id.task_item_img);

        }
    }


    public interface onTagItemClick {
        void onclick(int pos);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addTagItemClickListener(TitleItemAdapter.onTagItemClick itemClick) {
        mListener = itemClick;
    }
}
