package com.evralix.livetv.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.AddGoodTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryGoodDom;
import com.evralix.livetv.presenter.constraint.AddGoodTranConstraint;
import com.evralix.livetv.presenter.impl.AddGoodTranPresenterImp;
import com.evralix.livetv.utils.ToastUtil;

/**
 * One good of the store: its details, the recipient, and the exchange of coins for it.
 */
public class ExchangeGoodActivity extends BaseMvpActivity<AddGoodTranConstraint.View, AddGoodTranConstraint.AddGoodTranPresenter>
        implements AddGoodTranConstraint.View {
    ImageView goodsPosterBig;
    TextView goodsName;
    TextView goodsSummary;
    TextView goodsPrice;
    TextView goodsExpress;
    TextView goodsDetail;
    TextView goodsRecipient;
    TextView goodsExchange;

    private QueryGoodDom.RecordList mGood;
    private String mName = "";
    private String mPhone = "";
    private String mAddress = "";

    public static void enter(Context context, QueryGoodDom.RecordList good) {
        if (context == null) return;
        context.startActivity(new Intent(context, ExchangeGoodActivity.class).putExtra("EXTRA_GOOD", good));
    }

    @Override
    public AddGoodTranConstraint.AddGoodTranPresenter createPresenter() {
        return new AddGoodTranPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_good);
        ButterKnife.bind(this);
        mGood = (QueryGoodDom.RecordList) getIntent().getSerializableExtra("EXTRA_GOOD");
        Glide.with(this).load(mGood.getPicture()).into(goodsPosterBig);
        goodsName.setText(mGood.getName());
        goodsSummary.setText(mGood.getDetail());
        goodsPrice.setText(String.valueOf(mGood.getAmount()));
        goodsExpress.setText(String.format("运费%.2f元", mGood.getFreight() / 100.0));
        goodsDetail.setText(mGood.getDetail());
    }

    public void onUserAction(View view) {
        if (view.getId() == R.id.goods_recipient_edit) {
            View form = View.inflate(this, R.layout.exchange_recipient_dlg, null);
            new AlertDialog.Builder(this).setView(form).setPositiveButton(R.string.oldver_ok, (d, w) -> {
                mName = ((EditText) form.findViewById(R.id.recipient_name)).getText().toString();
                mPhone = ((EditText) form.findViewById(R.id.recipient_phone)).getText().toString();
                mAddress = ((EditText) form.findViewById(R.id.recipient_address)).getText().toString();
                goodsRecipient.setText(mName + " " + mPhone + "\n" + mAddress);
            }).show();
        } else if (view.getId() == R.id.goods_exchange) {
            if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mAddress)) {
                ToastUtil.showShort("请填写收货信息");
                return;
            }
            mPresenter.getAddGoodTranData(mGood.getId(), mName, mPhone, 1, mAddress, "");
        }
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    public void onAddGoodTranResult(MyBaseDom<AddGoodTranDom> result) {
        if (result.getCode() == 200) {
            ToastUtil.showShort("兑换成功");
            ExchangeRecordActivity.enter(this);
            finish();
        } else {
            ToastUtil.showShort(result.getContent());
        }
    }
}
