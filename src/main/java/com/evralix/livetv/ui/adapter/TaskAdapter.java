/*
 * Shows recommendation categories as rows. Each row with videos has a title, a large image for the
 * category's first video, and a two-column grid of the remaining videos supplied by a new
 * TitleItemAdapter. Tapping the large image or a grid cell opens MangoVideoDetailActivity with the
 * video's id and name as extras, and grid taps are also logged as a MANGO_ITEM_CLICK event. The
 * recommendation list is read directly, not copied, on every bind.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.ui.activity.MangoVideoDetailActivity;
import com.evralix.livetv.ui.view.GlideRoundTransform;
import com.evralix.livetv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TuiJianDom.Data.Recommendation> recommendation;

    /**
     * Reassigned on every bind of a non-empty row, so it refers only to the grid adapter of the
     * row bound last.
     */
    private TitleItemAdapter titleItemAdapter;

    public TaskAdapter(Context context,List<TuiJianDom.Data.Recommendation> recommendation){
        this.context=context;
        this.recommendation=recommendation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_title_img_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder=(ViewHolder)viewHolder;
        // A category with no videos hides its title and gets no image or grid.
        if (recommendation.get(i).getCollection().size()==0){
            holder.taskTitle.setVisibility(View.GONE);
            // Detaching the adapter keeps a recycled holder from still showing the grid of the
            // category it held before.
            holder.taskRlv.setAdapter(null);
        } else {
            holder.taskTitle.setVisibility(View.VISIBLE);
        }
        holder.taskTitle.setText(recommendation.get(i).getCategory().getName());
        List<TuiJianDom.Data.Recommendation.Collection> collection =recommendation.get(i).getCollection();
        holder.taskRlv.setLayoutManager(new GridLayoutManager(context, 2));
        // The rv block holding the large image and its texts is hidden along with the title for an
        // empty category.
        holder.rv.setVisibility(collection.size()>0 ? View.VISIBLE : View.GONE);
        if (collection.size()>0) {
            RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(5));
            // The first video's values are copied into locals for the click handler.
            String img =collection.get(0).getCoverimage();
            String name =collection.get(0).getName();
            String desc =collection.get(0).getDescription();
            int id =collection.get(0).getId();
            Glide.with(context)
                    .load(img).apply(options)
                    .dontAnimate()
                    .into(holder.img);
            holder.img.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The grid click below puts the same two keys, so both paths open the detail
                // screen with the same kind of extras.
                bundle.putInt("videoId", id);
                bundle.putString("video_name",  name);
                Intent intent = new Intent(context, MangoVideoDetailActivity.class);
                intent.putExtras(bundle);
                // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity context
                // for this call to start the screen.
                context.startActivity(intent);
            });
           holder.text.setText(name);
           holder.desc.setText(desc);
            // Copies all but the first video so the grid starts at the second one.
            List<TuiJianDom.Data.Recommendation.Collection> rest = new ArrayList<>(collection.subList(1, collection.size()));
            // With one video the grid gets an empty list; with three videos it gets videos two and
            // three at grid positions 0 and 1. Copying into a new ArrayList detaches the list from
            // collection.
            titleItemAdapter = new TitleItemAdapter(context, rest);
            holder.taskRlv.setAdapter(titleItemAdapter);

            // At click time the grid position is looked up in the same list the grid shows.
            titleItemAdapter.addTagItemClickListener(position -> {
                // The event is logged before the detail screen is started.
                CommonUtil.STAT.onEvent(context,"MANGO_ITEM_CLICK");
                Bundle bundle = new Bundle();
                bundle.putInt("videoId",  rest.get(position).getId());
                bundle.putString("video_name",  rest.get(position).getName());
                Intent intent = new Intent(context, MangoVideoDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and so must each category's getCollection, since bind calls
        // size() on it.
        return recommendation.size();
    }

    /**
     * Tests the lowest bit, so negative odd numbers also return true: -3 & 1 is 1.
     */
    public static boolean isOdd(int num) {
        return (num & 0x1) != 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView taskTitle;
        private RecyclerView taskRlv;
        private ImageView img;
        private TextView text;
        private TextView desc;
        private RelativeLayout rv;

        public ViewHolder(View itemView) {
            super(itemView);
            taskTitle=(TextView)itemView.findViewById(R.id.task_name);
            taskRlv = (RecyclerView)itemView.findViewById(R.id.task_title_rlv);
            text = (TextView) itemView.findViewById(R.id.text_task);
            desc = (TextView) itemView.findViewById(R.id.text_desc);
            img=(ImageView)itemView.findViewById(R.id.task_img);
            rv = (RelativeLayout)itemView.findViewById(R.id.visible_img);
        }
    }
}
