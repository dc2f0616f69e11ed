/*
 * Shows a scrolling list of withdrawal records. onCreate sets up the window, binds views, asks the
 * presenter for records and attaches the adapter. The presenter answers through
 * onQueryWithdrawTranResult, which appends records to listList and toggles the empty-state view.
 * The inner adapter reads listList directly, so that list is the data it shares with the activity,
 * and each row's views are bound through ExchangeRecordViewHolder.
 */
package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.QueryWithdrawTranDom;
import com.evralix.livetv.presenter.constraint.QueryWithdrawTranConstraint;
import com.evralix.livetv.presenter.impl.QueryWithdrawTranPresenterImp;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseMvpActivity<QueryWithdrawTranConstraint.View, QueryWithdrawTranConstraint.QueryWithdrawTranPresenter> implements QueryWithdrawTranConstraint.View {
    @BindView(R.id.rl_view_wr)
    RecyclerView rlViewWr;
    @BindView(R.id.ex_re_ts)
    RelativeLayout exReTs;

    private ExchangeRecordAdapter exchangeRecordAdapter;

    /**
     * Only appended to, in onQueryWithdrawTranResult; the adapter reads it by position.
     */
    private List<QueryWithdrawTranDom.DataBean.RecordListBean> listList = new ArrayList<>();

    /**
     * Does nothing on a null context; otherwise starts this activity with no extras.
     */
    public static void enter(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        context.startActivity(intent);
    }
    @Override
    public QueryWithdrawTranConstraint.QueryWithdrawTranPresenter createPresenter() {
        return new QueryWithdrawTranPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        // Clears fullscreen so the status bar shows, then makes it transparent and switches it to
        // light mode.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // Binding has to come before initView, which uses rlViewWr.
        ButterKnife.bind(this);
        // Passes 20 and an empty string to the presenter's query; the answer arrives in
        // onQueryWithdrawTranResult.
        mPresenter.getQueryWithdrawTranData(20,"");
        initView();

    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rlViewWr.setLayoutManager(linearLayoutManager);

        // The adapter keeps the context but takes its rows from the enclosing activity's listList.
        exchangeRecordAdapter = new ExchangeRecordAdapter(this);
        rlViewWr.setAdapter(exchangeRecordAdapter);
    }


    @OnClick(R.id.record_black)
    public void onViewClicked() {
        WithdrawRecordActivity.this.finish();

    }

    @Override
    public void onQueryWithdrawTranResult(QueryWithdrawTranDom queryWithdrawTranDom) {
        // Only code 200 adds records and updates the placeholder. Any other code leaves both
        // unchanged but still refreshes the list.
        if (queryWithdrawTranDom.getCode() == 200) {
            List<QueryWithdrawTranDom.DataBean.RecordListBean> recordListBeans = queryWithdrawTranDom.getData().getRecordList();

            listList.addAll(recordListBeans);

            // exReTs shows when this response brings no records, even if earlier responses already
            // added some.
            if (recordListBeans.size() == 0) {
                exReTs.setVisibility(View.VISIBLE);
            } else {
                exReTs.setVisibility(View.GONE);
            }

        }
        exchangeRecordAdapter.notifyDataSetChanged();
    }

    class ExchangeRecordViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.desc_ietm)
        TextView desc;
        @BindView(R.id.create_time)
        TextView create;
        @BindView(R.id.amount_item)
        TextView amount;
        @BindView(R.id.all_amount_item)
        TextView allAmount;

        public ExchangeRecordViewHolder(View view) {
            super(view);
            // Fills desc, create, amount and allAmount from the row view.
            ButterKnife.bind(this, view);
        }
    }

    public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordViewHolder> {

        private Context _context;

        public ExchangeRecordAdapter(Context context) {
            _context = context;
        }

        @Override
        public ExchangeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_record_item1, parent, false);

            ExchangeRecordViewHolder viewHolder = new ExchangeRecordViewHolder(itemView);
            // The holder is also stored as the row view's tag.
            itemView.setTag(viewHolder);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ExchangeRecordViewHolder holder, int position) {

            // sum is in hundredths. Casting before dividing keeps the fraction, so 12345 becomes
            // 123.45 rather than 123.
            float amount =((float) listList.get(position).getSum())/100;

            // Rounds to two decimals and appends a unit suffix. String.format uses the default
            // locale, so the decimal separator follows it.
            String sb = new StringBuilder().append(String.format( "%.2f", amount ) ).append( "元" ).toString();

            holder.amount.setText(sb);

            String createTime = listList.get(position).getCreateTime();

            // Only the text before the first space is shown, so a value like "A B" displays "A". A
            // value with no space is shown whole.
            String[] split = createTime.split(" ");

            holder.create.setText("创建时间："+split[0]);

            holder.allAmount.setText("余额："+listList.get(position).getBalanceNow());

            holder.desc.setText(listList.get(position).getSource());


        }

        @Override
        public int getItemCount() {
            // Row count follows listList, which onQueryWithdrawTranResult extends before calling
            // notifyDataSetChanged.
            return listList == null ? 0 : listList.size();
        }
    }
}
