package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.QueryGoodDom;
import com.evralix.livetv.presenter.constraint.QueryGoodConstraint;
import com.evralix.livetv.presenter.impl.QueryGoodPresenterImp;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods store: the coin balance and the goods that coins buy. A good opens its exchange page.
 */
public class StoreHomeActivity extends BaseMvpActivity<QueryGoodConstraint.View, QueryGoodConstraint.QueryGoodPresenter>
        implements QueryGoodConstraint.View {
    private TextView mGold;
    private final List<QueryGoodDom.RecordList> mGoods = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public static void enter(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, StoreHomeActivity.class));
    }

    @Override
    public QueryGoodConstraint.QueryGoodPresenter createPresenter() {
        return new QueryGoodPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_home);
        mGold = findViewById(R.id.store_gold);
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        findViewById(R.id.store_record).setOnClickListener(v -> ExchangeRecordActivity.enter(this));
        RecyclerView list = findViewById(R.id.store_goods_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.store_good_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                QueryGoodDom.RecordList good = mGoods.get(position);
                ((TextView) holder.itemView.findViewById(R.id.store_good_name)).setText(good.getName());
                ((TextView) holder.itemView.findViewById(R.id.store_good_price)).setText(good.getAmount() + "金币");
                holder.itemView.setOnClickListener(v -> ExchangeGoodActivity.enter(StoreHomeActivity.this, good));
            }

            @Override
            public int getItemCount() {
                return mGoods.size();
            }
        };
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getQueryBanlanData();
        mPresenter.getQueryGoodData();
    }

    @Override
    public void onQueryGoodResult(MyBaseDom<QueryGoodDom> result) {
        if (result.getCode() == 200) {
            mGoods.clear();
            mGoods.addAll(result.getData().getRecordList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> result) {
        if (result.getCode() == 200) {
            mGold.setText(String.valueOf(result.getData().getPointBalance()));
        }
    }
}
