/*
 * Shows a centered dialog at 80% of the screen width that lists six refresh rounds in a ListView,
 * and onOkay closes it. onCreate fills the list with RefreshRoundItem objects for 0 to 5, then
 * attaches RoundAdapter. The adapter reads that same list for its count and its rows.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evralix.livetv.R;
import com.evralix.livetv.base.RefreshRoundItem;

import java.util.ArrayList;
import java.util.List;

public class RefreshTipsPopup extends AppCompatDialog {

  /**
   * Shared by the dialog and RoundAdapter. The adapter reads it directly, so it must be filled
   * before the ListView asks for rows.
   */
  private List<RefreshRoundItem> refreshRoundList = new ArrayList<>();
  private RoundAdapter roundAdapter;
  @BindView(R.id.refresh_tips_rounds)
  ListView mRefreshRounds;

  public RefreshTipsPopup(@NonNull Context context) {
    super(context, R.style.DialogTheme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.refresh_tips_dlg);
    ButterKnife.bind(this);
    // Items are appended in order 0 to 5, and row i shows the item at index i.
    refreshRoundList.add(new RefreshRoundItem(0));
    refreshRoundList.add(new RefreshRoundItem(1));
    refreshRoundList.add(new RefreshRoundItem(2));
    refreshRoundList.add(new RefreshRoundItem(3));
    refreshRoundList.add(new RefreshRoundItem(4));
    refreshRoundList.add(new RefreshRoundItem(5));
    roundAdapter = new RoundAdapter(getContext());
    mRefreshRounds.setAdapter(roundAdapter);
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(getWindow().getAttributes());
    layoutParams.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
    layoutParams.gravity = Gravity.CENTER;
    getWindow().setAttributes(layoutParams);
  }

  public void onOkay() {
    dismiss();
  }


  /**
   * Caches the three child views of one row so that reused rows skip findViewById.
   */
  class RoundItemViewHolder {
    TextView time;
    ImageView next;
    TextView desc;
  }

  class RoundAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    public RoundAdapter(Context context) {
      this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
      return refreshRoundList.size();
    }

    @Override
    public Object getItem(int i) {
      return refreshRoundList.get(i);
    }

    @Override
    public long getItemId(int i) {
      // Every row reports id 0, so ids do not tell rows apart.
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      RoundItemViewHolder viewHolder;
      // A null view means there is no row to recycle, so one is inflated and its holder stored as
      // the tag. Otherwise the holder is taken from the tag.
      if (view == null) {
        view = layoutInflater.inflate(R.layout.refresh_round_item, null);
        viewHolder = new RoundItemViewHolder();
        viewHolder.time = (TextView)view.findViewById(R.id.refresh_round_time);
        viewHolder.next = (ImageView)view.findViewById(R.id.refresh_round_next);
        viewHolder.desc = (TextView)view.findViewById(R.id.refresh_round_desc);
        view.setTag(viewHolder);
      } else {
        viewHolder = (RoundItemViewHolder) view.getTag();
      }

      RefreshRoundItem item = refreshRoundList.get(i);
      if(item != null) {
        viewHolder.time.setText(item.getTime());
        viewHolder.desc.setText(item.getDesc());
        // Visibility is set in both branches because a recycled row may keep its previous item's
        // state. INVISIBLE keeps the arrow's space in the layout.
        if(item.isNext()) {
          viewHolder.next.setVisibility(View.VISIBLE);
        } else {
          viewHolder.next.setVisibility(View.INVISIBLE);
        }
      }
      return view;
    }
  }
}
