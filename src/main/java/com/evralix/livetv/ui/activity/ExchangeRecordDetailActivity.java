/*
 * Shows one exchange record passed in through the launching intent, and lets the user copy its
 * express number or close the screen. enter stores the record as an extra under EXTRA_RECORD, and
 * initData reads it back with getSerializable and fills the views from it. The click handler reads
 * mRecords again, so it relies on initData having set it.
 */
package com.evralix.livetv.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseActivity;
import com.evralix.livetv.model.dom.QueryGoodTranDom;
import com.evralix.livetv.utils.ToastUtil;

import java.text.DecimalFormat;

public class ExchangeRecordDetailActivity extends BaseActivity {

  @BindView(R.id.goods_poster_big)
  ImageView goodsPoster;
  @BindView(R.id.goods_name)
  TextView goodsName;
  @BindView(R.id.goods_summary)
  TextView goodsSummary;
  @BindView(R.id.goods_price)
  TextView goodsPrice;
  @BindView(R.id.goods_express_price)
  TextView goodsExpressPrice;
  @BindView(R.id.exchange_record_time)
  TextView goodsExchangeTime;
  @BindView(R.id.good_status)
  TextView goodStatus;
  @BindView(R.id.transaction_id)
  TextView transactionId;
  @BindView(R.id.express)
  TextView express;
  @BindView(R.id.express_dh)
  TextView expressDh;
  @BindView(R.id.user_name)
  TextView userName;
  @BindView(R.id.user_phone)
  TextView userPhone;
  @BindView(R.id.user_address)
  TextView userAddress;
  @BindView(R.id.details_exchange)
  TextView detailsExchange;
  @BindView(R.id.copy)
  TextView copy;

  private QueryGoodTranDom mRecords;
  private DecimalFormat df = new DecimalFormat("#,###");

  public static void enter(Context context, QueryGoodTranDom records) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, ExchangeRecordDetailActivity.class);
    intent.putExtra("EXTRA_RECORD", records);
    context.startActivity(intent);
  }

  @Override
  protected void initData() {
    // When the extra holds no record, the screen shows a toast and closes before any view is
    // filled.
    mRecords = (QueryGoodTranDom) getIntent().getExtras().getSerializable("EXTRA_RECORD");
    if (mRecords == null) {
      ToastUtil.showShortToast("兑换记录有误，请重新查看");
      finish();
      return;
    }

    Glide.with(this).load(mRecords.getGoodPicture()).into(goodsPoster);
    goodsName.setText(mRecords.getGoodName());
    goodsSummary.setText(mRecords.getGoodDetail());
    // The amount is grouped by thousands, so 12345 becomes "12,345".
    goodsPrice.setText(df.format(mRecords.getAmount()));
    // freight is stored in fen, shown in yuan
    goodsExpressPrice.setText(String.format("运费%.2f元", mRecords.getFreight() / 100.0));
    goodsExchangeTime.setText(mRecords.getCreateTime());
    userName.setText(mRecords.getName());
    userPhone.setText(mRecords.getPhoneNum());
    userAddress.setText(mRecords.getAddress());
    // The count gets an "x" prefix, so 3 shows as "x3".
    detailsExchange.setText("x"+mRecords.getCount());
    expressDh.setText(mRecords.getExpressNum());
    express.setText(mRecords.getExpressCompany());
    transactionId.setText("订单号："+mRecords.getId());
    goodStatus.setText("商品兑换成功");
    // The copy button is shown only when an express number exists; a null number hides it, but an
    // empty string still shows it.
    if (mRecords.getExpressNum()==null ){
      copy.setVisibility(View.GONE);
    }else {
      copy.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initView() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    StatusBarUtil.setTransparent(this);
    StatusBarUtil.setDarkMode(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_exchange_record_detail;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }

  /**
   * Both ids come to this method and are told apart by id; the copy branch checks the express
   * number for null again before copying.
   */
  @OnClick({R.id.copy, R.id.exchange_black})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.copy:
        if (mRecords.getExpressNum()==null){
          return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is taken from the express number view, which initData filled from the
        // same record.
        String text = expressDh.getText().toString();
        // The clip is labelled express_dh, and the toast repeats the copied number.
        cmb.setPrimaryClip(ClipData.newPlainText("express_dh", text));
        ToastUtil.showShortToast(String.format("订单号%s已复制，请到快递官网查看订单轨迹详情", text));
        break;
      case R.id.exchange_black:
        finish();
        break;
      default:
        break;
    }
  }

}
