/*
 * Runs the cash withdrawal screen: it fetches the balance and the withdrawal options, lets the
 * user pick an amount, and submits the request. onResume queries the presenter, and
 * onQueryWithdrowResult builds a quick grid and a normal grid of options. Item clicks in either
 * grid, like the single radio option, set the shared amount and TASK_CODE and check the balance
 * through setButton. Confirm sends those values with the new-user flag, and on success
 * onAddCashTranResult shows a dialog and queries again. Confirm returns early while
 * mQueryWithdrowDataDom is still null.
 */
package com.evralix.livetv.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryWithdrowDataDom;
import com.evralix.livetv.model.dom.WithDrawDom;
import com.evralix.livetv.presenter.constraint.AddCashTranConstrain;
import com.evralix.livetv.presenter.impl.AddCashTranPresenterImp;
import com.evralix.livetv.ui.adapter.QuickAdapter;
import com.evralix.livetv.ui.dialog.WithdrawTipsPopup;
import com.evralix.livetv.utils.ClickUtil;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.ToastUtil;

import java.util.List;

public class WithdrawActivity extends BaseMvpActivity<AddCashTranConstrain.View, AddCashTranConstrain.AddCashTranPresenter> implements AddCashTranConstrain.View {
    TextView myCash;
    TextView withText5;
    TextView withText6;
    TextView withText7;
    TextView withText8;
    RecyclerView quickDrawRlv;
    LinearLayout quickLin;
    RecyclerView normalDrawRlv;
    LinearLayout withdrawAmount;
    TextView withText1;
    RelativeLayout tisi1;
    TextView withText2;
    TextView withTextAmount;
    TextView withTextAmount3;
    LinearLayout withdrawAmount3;
    RadioButton rbIntact;
    RadioGroup rgManholeStateThree;
    TextView withdrawConfirm;
    private List<QueryWithdrowDataDom.QuickWithdrawData> quickWithdrawData;
    private QuickAdapter quickAdapter;
    private List<QueryWithdrowDataDom.QuickWithdrawData> normalWithdrawData;
    private QuickAdapter normalDrawAdapter;
    private QueryWithdrowDataDom mQueryWithdrowDataDom;
    /**
     * Selected amount, in the same units as the balance. It starts at 30 to match the radio
     * option, and 0 means nothing is chosen, which confirm rejects with a toast.
     */
    private int amount = 30;
    private boolean isRank;
    private int serialDay;
    /**
     * Static, so its value carries across instances; onCreate resets it to 8001 for each new
     * screen.
     */
    private static String TASK_CODE = "8001";


    /**
     * A null context is ignored; FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a
     * non-activity context.
     */
    public static void enter(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        TASK_CODE = "8001";
        initView();
    }

    /**
     * Queries on every resume, so returning from the sign-in screen refreshes the streak and
     * options; the tip panel stays hidden until a quick option is picked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getQueryWithdrowData("8001", "");
        tisi1.setVisibility(View.GONE);
    }
    private void initView() {
        rgManholeStateThree.setOnCheckedChangeListener(new OnMyManholeStateThreeCheckedChangeListener());
        // Tapping the radio option clears the selection in both grids (-1 means no item is
        // checked), so only one choice looks selected.
        rbIntact.setOnClickListener(v -> {
            if (quickAdapter != null) {
                quickAdapter.setCheckIndex(-1);
            }

            if (normalDrawAdapter != null) {
                normalDrawAdapter.setCheckIndex(-1);
            }

        });
    }


    public void onUserAction(View v) {
        switch (v.getId()) {
            case R.id.page_back:
                onBackPressed();
                break;
            case R.id.withdraw_claim:
                CommonUtil.STAT.onEvent(getContext(), "WITHDRAW_CLAIM");
                WithdrawTipsPopup tipsPopup = new WithdrawTipsPopup(this);
                tipsPopup.show();
                break;
            case R.id.withdraw_confirm:
                CommonUtil.STAT.onEvent(getContext(), "WITHDRAW_CONFIRM");
                // Checks run in order: no amount chosen, then no data yet from the first query (a
                // silent return), then the click gate.
                if(amount==0){
                    ToastUtil.showShort("请选择提现金额");
                    return;
                }

                if (mQueryWithdrowDataDom == null) {
                    return;
                }

                if (ClickUtil.Utils.isFastClick()) {
                    // Sent only when ClickUtil.Utils.isFastClick() returns true.
                    mPresenter.getAddCashTranData(this.amount, mQueryWithdrowDataDom.isNewUser(),TASK_CODE, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public AddCashTranConstrain.AddCashTranPresenter createPresenter() {
        return new AddCashTranPresenterImp();
    }

    @Override
    public void onAddCashTranResult(MyBaseDom<WithDrawDom> myBaseDom) {
        // On success the dialog, a fresh query and the balance update all happen; any other code
        // only shows the server's message.
        if (myBaseDom.getCode() == 200) {
            WithDrawDom data = myBaseDom.getData();
            showAmountDialog();
            mPresenter.getQueryWithdrowData("8001", "");
            if (data.getTaskCode().equals("8001")) {
                // After a withdrawal under task 8001, the withdrawAmount3 row is hidden.
                withdrawAmount3.setVisibility(View.GONE);

            }
            // The balance is divided by 100 and shown with two decimals, so 1234 becomes 12.34.
            myCash.setText(String.format("%.2f",data.getBalanceNow()/100f));
        } else {
            ToastUtil.showShort(myBaseDom.getContent());
        }
        // The adapters are refreshed in both outcomes.
        if (quickAdapter != null) {
            quickAdapter.notifyDataSetChanged();
        }
        if (normalDrawAdapter != null) {
            normalDrawAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueryWithdrowResult(MyBaseDom<QueryWithdrowDataDom> myBaseDom) {
        // Any answer other than 200 leaves the screen as it was.
        if (myBaseDom.getCode() == 200) {
            mQueryWithdrowDataDom = myBaseDom.getData();
            normalWithdrawData = mQueryWithdrowDataDom.getNormalWithdrawData();
            quickWithdrawData = mQueryWithdrowDataDom.getQuickWithdrawData();
            isRank = mQueryWithdrowDataDom.isSignDay();


            if (quickWithdrawData.size() > 0) {
                // The column count is the item count capped at 4: 3 options give 3 columns, and 6
                // give 4 columns with a second row.
                quickDrawRlv.setLayoutManager(new GridLayoutManager(this, quickWithdrawData.size() > 4 ? 4 : quickWithdrawData.size()));
                // A new adapter is built on every query, which drops any earlier grid selection.
                quickAdapter = new QuickAdapter(this, quickWithdrawData);
                quickDrawRlv.setAdapter(quickAdapter);
                quickAdapter.setOnItemClickListener(position -> {
                    // Clearing the other grid and the radio group keeps a single selection across
                    // all three.
                    if (normalDrawAdapter != null && normalDrawAdapter.getCheckIndex() != -1) {
                        normalDrawAdapter.setCheckIndex(-1);
                    }
                    setButton(quickWithdrawData.get(position).getCashAmount());
                    rgManholeStateThree.clearCheck();
                    tisi1.setVisibility(View.VISIBLE);
                    // Integer division by 100 drops the remainder, so 150 shows as 1.
                    withText1.setText("快速提现" + quickWithdrawData.get(position).getCashAmount() / 100 + "元说明");
                    withTextAmount.setText("" + quickWithdrawData.get(position).getDays());
                    withTextAmount3.setText("" + quickWithdrawData.get(position).getCashAmount() / 100);
                    if (isRank) {
                        withText6.setText("已签到，还需连续签到");
                    } else {
                        withText6.setText("还未签到，还需连续签到");
                    }

                    // Remaining days are the option's days minus the streak, floored at 0: 7 and 3
                    // give 4, while 2 and 5 give 0. serialDay is read at click time, so it holds
                    // the value set at the end of the latest query result.
                    if ((quickWithdrawData.get(position).getDays()-serialDay)<=0){
                        withText7.setText("" + 0);
                    }else {

                    withText7.setText("" + (quickWithdrawData.get(position).getDays()-serialDay));
                    }
                    // The chosen option's task code and amount are what confirm later sends.
                    TASK_CODE = quickWithdrawData.get(position).getTaskCode();
                    amount = quickWithdrawData.get(position).getCashAmount();
                });
            } else {
                // An empty option list hides its section.
                quickLin.setVisibility(View.GONE);
            }


            if (normalWithdrawData.size() > 0) {
                normalDrawRlv.setLayoutManager(new GridLayoutManager(this, normalWithdrawData.size() <= 4 ? normalWithdrawData.size() : 4));
                normalDrawAdapter = new QuickAdapter(this, normalWithdrawData);
                normalDrawRlv.setAdapter(normalDrawAdapter);
                normalDrawAdapter.setOnItemClickListener(position -> {
                    if (quickAdapter != null && quickAdapter.getCheckIndex() != -1) {
                        quickAdapter.setCheckIndex(-1);
                    }
                    setButton(normalWithdrawData.get(position).getCashAmount());

                    tisi1.setVisibility(View.GONE);
                    TASK_CODE = normalWithdrawData.get(position).getTaskCode();
                    rgManholeStateThree.clearCheck();
                    amount = normalWithdrawData.get(position).getCashAmount();
                });
            } else {
                withdrawAmount.setVisibility(View.GONE);
            }



            myCash.setText(String.format("%.2f",mQueryWithdrowDataDom.getCashBalance()/100f));

            // New users see the withdrawAmount3 row and get a balance check against 30, the radio
            // option's amount.
            if (mQueryWithdrowDataDom.isNewUser()) {

                withdrawAmount3.setVisibility(View.VISIBLE);
                setButton(30);
            } else {
                withdrawAmount3.setVisibility(View.GONE);
                // For other users still on the default task code, amount becomes 0, so confirm
                // requires an explicit grid pick first.
                if ("8001".equals(TASK_CODE)) {
                    amount = 0;
                }
            }

                    serialDay = mQueryWithdrowDataDom.getSerialDay();


        }
    }

    /**
     * Reads the balance from mQueryWithdrowDataDom, so it may only run after a query result has
     * arrived.
     */
    public void setButton(int cashAmount){

        // A balance of 30 covers an amount of 30; only less disables confirm and shows the toast.
        if (mQueryWithdrowDataDom.getCashBalance()>=cashAmount){
            withdrawConfirm.setClickable(true);

        }else {
            ToastUtil.showShort("选择现金不足，无法提现");
            withdrawConfirm.setClickable(false);
        }
    }

    public void onViewClicked(View view) {
        // Opens the sign-in screen; when the user returns, onResume queries again and picks up the
        // new streak.
        if (view.getId() == R.id.qiandao) {
            startActivity(new Intent(getContext(), UpdateSignActivity.class));
        }
    }


    //radioButton的选择提示
    private class OnMyManholeStateThreeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // When the radio was checked, clearCheck from a grid click fires this with -1, which
            // matches no case, so the grid's amount and task code stay in place.
            switch (checkedId) {
                case R.id.rb_intact:
                    tisi1.setVisibility(View.GONE);
                    // Choosing the radio option restores the default withdrawal of 30 under task
                    // 8001.
                    amount = 30;
                    setButton(amount);
                    TASK_CODE = "8001";
                    break;
            }
        }
    }

    private void showAmountDialog() {
        // A new dialog is built for each successful withdrawal; its button opens StartWXActivity
        // and then dismisses the dialog.
        Dialog mCameraDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.with_draw_dlg, null);
        view.findViewById(R.id.with_draw_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.this.startActivity(new Intent(WithdrawActivity.this, StartWXActivity.class));
                    mCameraDialog.dismiss();
            }
        });
        mCameraDialog.setContentView(view);
        Window dlgWindow = mCameraDialog.getWindow();
        // The dialog is centred, sized to its content, and uses the menu animation style.
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dlgWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mCameraDialog.show();
    }


}
