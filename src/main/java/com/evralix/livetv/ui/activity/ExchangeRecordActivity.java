/*
 * Shows a refreshable list of goods-exchange records fetched through a presenter, and opens a
 * detail screen for a tapped row. onCreate binds the views, then initView installs the adapter and
 * a refresh listener and starts a refresh at once. Each refresh empties the shared list and asks
 * the presenter for data, and onQueryGoodTranResult appends what comes back, toggles the
 * empty-state text and ends the refresh animation. The inner adapter reads integralDomList
 * directly, so that list is what the rows show.
 */
package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryGoodTranDom;
import com.evralix.livetv.presenter.constraint.QueryGoodTranConstraint;
import com.evralix.livetv.presenter.impl.QueryGoodTranPresenterImp;
import com.evralix.livetv.utils.StatusBarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class ExchangeRecordActivity extends BaseMvpActivity<QueryGoodTranConstraint.View, QueryGoodTranConstraint.QueryGoodTranPresenter> implements QueryGoodTranConstraint.View {

  private int mPage = 1;
  @BindView(R.id.refresh_layout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.rv_exchange_record)
  RecyclerView mRecyclerView;
  @BindView(R.id.ex_re_ts)
  AppCompatTextView exReTs;

  private ExchangeRecordAdapter exchangeRecordAdapter;
  /**
   * Owned by the activity and read by the adapter: refresh clears it and each successful result
   * appends to it.
   */
  private List<QueryGoodTranDom> integralDomList = new ArrayList<>();
  private DecimalFormat df = new DecimalFormat("#,###");

  /**
   * A null context is ignored, so callers need not check it.
   */
  public static void enter(Context context) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, ExchangeRecordActivity.class);
    context.startActivity(intent);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exchange_record);
    ButterKnife.bind(this);
    StatusBarUtils.setRootViewFitsSystemWindows(this,true);
    initView();
  }

  private void initView() {
    // Full-screen mode is cleared so the status bar shows, then the bar is made transparent and
    // put in light mode.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    StatusBarUtil.setTransparent(this);
    StatusBarUtil.setLightMode(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    exchangeRecordAdapter = new ExchangeRecordAdapter(this);
    mRecyclerView.setAdapter(exchangeRecordAdapter);
    // The list is cleared and the adapter notified before the request, so stale rows disappear
    // during the reload and the result is appended to an empty list instead of being added after
    // the old rows.
    refreshLayout.setOnRefreshListener(refreshLay -> {
      mPage = 1;
      integralDomList.clear();
      exchangeRecordAdapter.notifyDataSetChanged();
      mPresenter.getQueryGoodDataTran();
    });
    // autoRefresh fires the listener above, so the first load takes the same path as a pull-down.
    refreshLayout.autoRefresh();
  }

  @OnClick(R.id.page_back)
  public void pageBack(){
    onBackPressed();
  }


  @Override
  public QueryGoodTranConstraint.QueryGoodTranPresenter createPresenter() {
    return new QueryGoodTranPresenterImp();
  }

  @Override
  public void onQueryGoodTranResult(MyBaseDom<List<QueryGoodTranDom>> result) {
    // Only code 200 adds data; any other code leaves the list as it was, which after a refresh is
    // empty.
    if (result.getCode()==200){
      List<QueryGoodTranDom> data = result.getData();
      integralDomList.addAll(data);
    }
    // The empty-state text shows when the list has no rows, for example when zero records come
    // back or the code is not 200, and is hidden otherwise.
    exReTs.setVisibility(integralDomList.size() == 0?View.VISIBLE:View.GONE);
    // The refresh indicator is stopped on every result, whether it succeeded or not.
    refreshLayout.finishRefresh();
    exchangeRecordAdapter.notifyDataSetChanged();
  }

  /**
   * Static, so the holder keeps no reference to the activity; ButterKnife.bind in its constructor
   * fills its fields.
   */
  static class ExchangeRecordViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.exchange_record_icon)
    RoundImageView poster;
    @BindView(R.id.exchange_record_name)
    TextView name;
    @BindView(R.id.exchange_record_price)
    TextView price;
    @BindView(R.id.exchange_record_time)
    TextView time;
    @BindView(R.id.exchange_id)
    TextView exchangeId;
    @BindView(R.id.exchange_clock)
    TextView exchangeClock;
    @BindView(R.id.exchange_record_price_label)
    TextView exchangeRecordPriceLabel;
    @BindView(R.id.details_exchange)
    TextView detailsExchange;

    ExchangeRecordViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordViewHolder> {

    private Context _context;

    ExchangeRecordAdapter(Context context) {
      _context = context;
    }

    @Override
    public ExchangeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).
              inflate(R.layout.exchange_record_item, parent, false);
      ExchangeRecordViewHolder viewHolder = new ExchangeRecordViewHolder(view);
      // The holder is also stored as the row view's tag.
      view.setTag(viewHolder);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(ExchangeRecordViewHolder holder, int position) {
      // position indexes the shared list directly, so the list and the adapter's notifications
      // must stay in step.
      QueryGoodTranDom exchangeRecords = integralDomList.get(position);
      Glide.with(_context).load(exchangeRecords.getGoodPicture()).into(holder.poster);
      // The amount is shown as plain number text with no grouping, so 12345 appears as "12345".
      holder.price.setText(exchangeRecords.getAmount()+"");
      holder.name.setText(exchangeRecords.getGoodName());
      // createTime is "date time"; the date and the hh:mm part are shown separately
      String[] timeArr = exchangeRecords.getCreateTime().split(" ");

      // timeArr[0] is the part before the first space.
      holder.time.setText(timeArr[0]);
      holder.exchangeRecordPriceLabel.setText(exchangeRecords.getGoodDetail());
      holder.exchangeId.setText("订单编号："+exchangeRecords.getGoodId());

      // Takes the first five characters of the time part, so "hh:mm:ss" becomes "hh:mm"; this
      // needs createTime to contain a space followed by at least five characters.
      String substring = timeArr[1].substring(0, 5);
      holder.exchangeClock.setText(substring);

      holder.detailsExchange.setOnClickListener(v->{
        // The record is read from the shared list again at click time, using the holder's current
        // adapter position.
        int currentPosition = holder.getAdapterPosition();
        // NO_POSITION is reported while the row has no place in the adapter, and in that case the
        // tap is ignored.
        if (currentPosition != RecyclerView.NO_POSITION) {
          ExchangeRecordDetailActivity.enter(_context,integralDomList.get(currentPosition));
        }
      });
    }


    @Override
    public int getItemCount() {
      return integralDomList == null ? 0 : integralDomList.size();
    }
  }



}
