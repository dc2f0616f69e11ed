/*
 * Shows the number passed in the "MINE_GOLD" extra above a pull-to-refresh list of point records.
 * A refresh clears the list and asks the presenter for data. The presenter answers through
 * showIntegraData, which appends the returned records to integralDomList, the same list
 * ExchangeRecordAdapter reads from. An empty panel appears when a response carries no records.
 * Clicks on page_back and cash_btn reach onViewClicked through IntegralRecordActivity_ViewBinding.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.IntegralDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.presenter.constraint.IntegralConstraint;
import com.evralix.livetv.presenter.impl.IntegralPresenterImp;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordActivity extends BaseMvpActivity<IntegralConstraint.View, IntegralConstraint.IntegralPresenter>
        implements IntegralConstraint.View {

    TextView cashAmount;
    RecyclerView mRecyclerView;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Backing list for the adapter: each refresh clears it and each successful response extends
     * it.
     */
    private List<IntegralDom.RecordList> integralDomList = new ArrayList<>();
    private List<IntegralDom.RecordList> recordList;
    private int refreshPage;
    SmartRefreshLayout refreshLayout;
    RelativeLayout integralRlv;
    private int mPage = 1;

    /**
     * enter to this activity
     *
     * @param context
     */
    public static void enter(Context context) {
        if (null == context) {
            return;
        }
        Intent it = new Intent(context, IntegralRecordActivity.class);
        context.startActivity(it);
    }

    @Override
    public IntegralConstraint.IntegralPresenter createPresenter() {
        return new IntegralPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        // Binding must come before initView and initData, which use cashAmount, mRecyclerView and
        // refreshLayout; before it those fields are null.
        ButterKnife.bind(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);

        initView();
        initData();
    }

    private void initData() {
        // A missing extra shows 0. The int is joined to a string because setText with a bare int
        // would be read as a resource ID.
        int goldCount = getIntent().getIntExtra("MINE_GOLD", 0);
        cashAmount.setText("" + goldCount);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        exchangeRecordAdapter = new ExchangeRecordAdapter(this);
        mRecyclerView.setAdapter(exchangeRecordAdapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Stale rows are cleared and the adapter notified before the request, so the list
            // stays empty until the response arrives.
            mPage = 1;
            integralDomList.clear();
            exchangeRecordAdapter.notifyDataSetChanged();
            mPresenter.getIntegraData(20, "");
        });
        // autoRefresh fires the listener above, so the first load takes the same path as a manual
        // pull.
        refreshLayout.autoRefresh();/* 自动刷新*/
    }

    /**
     * Called by the binding's click listeners: page_back closes the screen and cash_btn opens
     * StoreHomeActivity.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.page_back:
                finish();
                break;
            case R.id.cash_btn:
                StoreHomeActivity.enter(getContext());
                break;
        }
    }

    @Override
    public void showIntegraData(MyBaseDom<IntegralDom> domMyBaseDom) {
        // Only code 200 changes the list; both branches stop the refresh indicator.
        if (domMyBaseDom.getCode() == 200) {
            refreshLayout.finishRefresh();/* 完成刷新*/
            IntegralDom integralDomResultDom = domMyBaseDom.getData();
            refreshPage = integralDomResultDom.getPageSum();
            recordList = integralDomResultDom.getRecordList();
            // Records are appended, so the list shows only this response because the refresh
            // listener cleared it first.
            integralDomList.addAll(recordList);
            exchangeRecordAdapter.notifyDataSetChanged();
            // The empty panel depends on this response alone: zero records show integralRlv, and
            // any records hide it.
            if (recordList.size() == 0) {
                integralRlv.setVisibility(View.VISIBLE);
            } else {
                integralRlv.setVisibility(View.GONE);
            }
        } else {
            refreshLayout.finishRefresh();/* 完成刷新*/
        }
    }

    class ExchangeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        TextView create;
        TextView amount;
        TextView allAmount;
        ImageView imageView;

        ExchangeRecordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordViewHolder> {

        private Context _context;

        public ExchangeRecordAdapter(Context _context) {
            this._context = _context;
        }

        @Override
        public ExchangeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_record_item1, parent, false);
            ExchangeRecordViewHolder itemView = new ExchangeRecordViewHolder(view);
            view.setTag(itemView);

            return itemView;
        }

        @Override
        public void onBindViewHolder(ExchangeRecordViewHolder holder, int position) {
            IntegralDom.RecordList item = integralDomList.get(position);
            holder.amount.setText("" + item.getSum());/* 金额*/
            String createTime = item.getCreateTime();
            // Only the text before the first space is shown, so "A B" becomes "A"; a value with no
            // space is shown whole.
            String[] time = createTime.split(" ");
            holder.create.setText("创建时间：" + time[0]);
            holder.desc.setText(item.getSource());/* 来源*/
            holder.allAmount.setText("余额：" + item.getBalanceNow());/* 余额*/
            holder.imageView.setBackgroundResource(R.drawable.icon_coin_2_xingyunbi);/* 图 */
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the rows match integralDomList after each
            // notifyDataSetChanged.
            return integralDomList == null ? 0 : integralDomList.size();
        }
    }
}
