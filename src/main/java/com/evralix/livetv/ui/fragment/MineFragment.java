/*
 * Drives the profile tab: it shows the signed-in user's avatar and nickname, the cash and point
 * balances, and a grid of entry points that open other screens. onCreateView binds click handlers,
 * builds the views through initView, and only then registers with EventBus, so sticky
 * UserInfoEntity and QueryBalanceDom events can update already-found views. Balances come from the
 * presenter's query, which calls back onQueryBanlanResult, or from the getHomeAmount event. When
 * the app is in audit mode, the balance, sign and game sections are hidden and no balance request
 * is made from onResume. onDestroyView undoes the click binding and the EventBus registration.
 */
package com.evralix.livetv.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.text.emoji.widget.EmojiTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.LiveUserManager;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.UserInfoEntity;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.presenter.impl.AddBalanceTranPresenterImp;
import com.galmevel.module_my.view.activities.AboutActivity;
import com.evralix.livetv.ui.activity.CMGameActivity;
import com.evralix.livetv.ui.activity.IdiomActivity;
import com.evralix.livetv.ui.activity.InAppBrowserActivity;
import com.evralix.livetv.ui.activity.IntegralRecordActivity;
import com.evralix.livetv.ui.activity.NineTabLotteryActivity;
import com.evralix.livetv.ui.activity.RotateLotteryActivity;
import com.evralix.livetv.ui.activity.StartWXActivity;
import com.evralix.livetv.ui.activity.StoreHomeActivity;
import com.evralix.livetv.ui.activity.UpdateSignActivity;
import com.evralix.livetv.ui.activity.WithdrawActivity;
import com.evralix.livetv.ui.activity.WithdrawRecordActivity;
import com.evralix.livetv.ui.dialog.F2FInvitePopup;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.StatusBarUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseMvpFragment<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter> implements AddBalanceTranConstraint.View {
    private AppCompatImageView imageHead;
    /**
     * Holds the result of the CHANNEL_VERSION_AUDIT page-state lookup; it is read again each time
     * the fragment is shown and decides whether onHiddenChanged refreshes the balance.
     */
    private boolean mMtaAdRateConfig;
    private Dialog loginDialog;
    TextView vProfileCashTv;
    TextView vProfileGoldTv;
    TextView userDec;
    EmojiTextView userNick;
    LinearLayout statusBarView;
    Unbinder unbinder;
    LinearLayoutCompat gameView;
    ViewGroup gameGroup;
    private DecimalFormat df = new DecimalFormat("#,###");
    /**
     * Last balance received from the presenter query; stays null until a 200 response arrives, and
     * the cash and gold record screens get no extra before then.
     */
    private QueryBalanceDom mQueryBalanceDom;
    /**
     * Created on the first face-to-face invite tap and reused for later taps, so one popup
     * instance serves the whole fragment lifetime.
     */
    private F2FInvitePopup f2FInvitePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_layout;
    }

    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        return new AddBalanceTranPresenterImp();
    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> mOrderDomBaseDom) {

    }

    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> mQueryAwardDom) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //提审状态下不请求
        if (!CommonUtil.MTAConfig.isInAudit()) {
            // Runs on every resume, so the balance is re-fetched whenever the user returns to this
            // tab; the reply is delivered to onQueryBanlanResult.
            mPresenter.getQueryBanlanData();
        }
    }

    @Override
    protected void initView(View view) {
        // These lookups must run before any sticky event handler or balance callback touches these
        // fields, since those handlers dereference them without null checks.
        vProfileCashTv = view.findViewById(R.id.profile_cash);
        vProfileGoldTv = view.findViewById(R.id.profile_gold);
        userDec = view.findViewById(R.id.user_desc);
        imageHead = view.findViewById(R.id.user_head);
        userNick = view.findViewById(R.id.user_nick);
        statusBarView = view.findViewById(R.id.status_bar);
        gameView = view.findViewById(R.id.profile_game_group);
        gameGroup = view.findViewById(R.id.tm_task_action_r);
        // Sizes the spacer view to the system status bar height; see setStatusBar for the layout
        // constraint this relies on.
        setStatusBar(statusBarView);

        LinearLayout mineBtnLayout = view.findViewById(R.id.mine_btn);
        LinearLayout balanceLayout = view.findViewById(R.id.profile_group_balance);
        LinearLayoutCompat inviteGroupLayout = view.findViewById(R.id.profile_invite_group);
        UserInfoEntity account = LiveUserManager.getAccount();
        // Without a stored account, a fixed nickname and a bundled drawable are shown instead; the
        // getLoginData event can replace both later.
        if (account != null) {
            Glide.with(getContext()).load(account.getHeadImgUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageHead);
            userNick.setText(account.getNickName());
        } else {
            userNick.setText("手机电视极速版");
            Glide.with(getContext()).load(R.drawable.spl).into(imageHead);
        }
        // In audit mode the balance, sign button and game sections are hidden; the invite group is
        // not touched here, so it keeps whatever visibility the layout gives it.
        if (CommonUtil.MTAConfig.isInAudit()) {
            userDec.setText("让你每天都有钱赚");
            mineBtnLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            gameView.setVisibility(View.GONE);
        } else {
            mineBtnLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.VISIBLE);
            inviteGroupLayout.setVisibility(View.VISIBLE);
            gameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler bound by MineFragment_ViewBinding for ten profile views; each branch logs a
     * statistics event named after the action and then opens a screen, shows a popup or logs out.
     * Ids not listed fall through without effect.
     */
    public void onUserAction(View view) {
        switch (view.getId()) {
            case R.id.profile_group_cash:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_CASH_RECORDS");
                Intent cashIntent = new Intent(getContext(), WithdrawRecordActivity.class);
                // The record screen gets the raw cash balance as stored in the query result (the
                // same value that onQueryBanlanResult divides by 100 for display); the extra is
                // omitted if no query has succeeded yet.
                if (mQueryBalanceDom != null)
                    cashIntent.putExtra("MINE_AMOUNT", mQueryBalanceDom.getCashBalance());
                startActivity(cashIntent);
                break;
            case R.id.profile_group_gold:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_GOLD_RECORDS");
                Intent intent = new Intent(getContext(), IntegralRecordActivity.class);
                if (mQueryBalanceDom != null)
                    intent.putExtra("MINE_GOLD", mQueryBalanceDom.getPointBalance());
                startActivity(intent);
                break;
            case R.id.profile_exchange_my:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_INVITE_SHARE");
                startActivity(new Intent(getActivity(), StartWXActivity.class));
                break;

            case R.id.profile_invite_f2f:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_INVITE_F2F");
                // Lazy creation keeps one popup for repeated taps instead of building a new one
                // each time.
                if (f2FInvitePopup == null) f2FInvitePopup = new F2FInvitePopup(getContext());
                f2FInvitePopup.show();
                break;
            case R.id.profile_invite_friend:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_CMGAME");
                startActivity(new Intent(getActivity(), CMGameActivity.class));
                break;
            case R.id.profile_exchange_record:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_WITHDRAW_RECORDS");
                WithdrawRecordActivity.enter(getContext());
                break;
            case R.id.profile_cash_withdraw:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_WITHDRAW");
                WithdrawActivity.enter(getContext());
                break;
            case R.id.profile_gold_exchange:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_EXCHANGE");
                StoreHomeActivity.enter(getContext());
                break;
            case R.id.mine_btn:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_SIGN");
                startActivity(new Intent(getContext(), UpdateSignActivity.class));

                break;
            case R.id.profile_logout:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_LOGOUT");
                // After clearing the stored login, the hosting activity is finished, which also
                // tears down this fragment.
                LiveUserManager.logout();
                getActivity().finish();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId; the click binding needs that root
        // view before it can find its targets.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        // The JSON string is the default value for the page-state lookup; this sets the flag once
        // at view creation, and onHiddenChanged refreshes it.
        mMtaAdRateConfig = LiveTvApp.getMtaPageState("CHANNEL_VERSION_AUDIT",
                "[{\"channel\":\"360\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"baidu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"lenovo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"anzhi\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"oppo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"vivo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"meizu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"yyh\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"xiaomi\",\"version_audit\":[\"1.0.0\"]}]");
        // views must exist before sticky events are delivered on register
        initView(rootView);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because EventBus throws if the same subscriber is
            // registered twice.
            EventBus.getDefault().register(this);
        }
        // initData is called last, after views and subscriptions are in place.
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears every bound click listener; MineFragment_ViewBinding throws if it is
        // called a second time, so this must run once per created view.
        unbinder.unbind();
        //解注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Click handler for the seven task and settings entries bound by MineFragment_ViewBinding. Any
     * other id reaching it hits the default branch and throws, so a view newly bound to this
     * method needs its own case.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tm_task_action_zp: // 九宫格抽奖
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_JGG");
                startActivity(new Intent(getActivity(), NineTabLotteryActivity.class));
                break;
            case R.id.tm_task_action_n: // 成语闯关
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_CHENGYU");
                startActivity(new Intent(getActivity(), IdiomActivity.class));
                break;
            case R.id.tm_task_action_r: // 游戏赚钱
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_GAME");
                startActivity(new Intent(getActivity(), CMGameActivity.class));

                break;
            case R.id.tm_task_action: // 天天抽奖
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_LOTTERY");
                startActivity(new Intent(getActivity(), RotateLotteryActivity.class));

                break;
            case R.id.tv_feedback:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_FEEDBACK");
                InAppBrowserActivity.enter(getContext(), "feedback", "https://support.qq.com/products/169810");

                break;
            case R.id.tv_upgrades:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_UPGRADE");
                updateDialog();
                break;
            case R.id.tv_about:
                CommonUtil.STAT.onEvent(getContext(), "PROFILE_MORE_ABOUT");
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    /**
     * Presenter callback for the balance query; nothing happens for codes other than 200, so the
     * previous values stay on screen.
     */
    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> mBalanceDom) {
        if (mBalanceDom.getCode() == 200) {

            QueryBalanceDom queryBalanceDom = mBalanceDom.getData();
            mQueryBalanceDom = queryBalanceDom;
            // The cash balance is divided by 100 and shown with two decimals, e.g. 12345 becomes
            // 123.45; String.format uses the default locale, so the decimal separator follows the
            // device.
            vProfileCashTv.setText(String.format("%.2f", queryBalanceDom.getCashBalance() / 100F));
            int pointBalance = queryBalanceDom.getPointBalance();
            // Point balances of 10000 or more are shown in units of ten thousand, truncated by
            // integer division: 25999 gives 2 plus the suffix, while 9999 is shown in full.
            if (pointBalance >= 10000) {
                int p = pointBalance / 10000;
                vProfileGoldTv.setText(p + "万");
            } else {
                vProfileGoldTv.setText("" + pointBalance);
            }
        }


    }


    /**
     * Sticky, so a UserInfoEntity posted before this fragment registered is still delivered on
     * register; delivered on the main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getLoginData(UserInfoEntity info) {
        if (info.getHeadImgUrl() != null) {
            // Unlike initView, no circle crop is applied here, so an avatar loaded from this event
            // is shown unclipped.
            Glide.with(getActivity()).load(info.getHeadImgUrl()).into(imageHead);
        }
        if (info.getNickName() != null) {
            userNick.setText(info.getNickName());
        } else {
            userNick.setText("手机电视");
        }
    }

    /**
     * Runs when the fragment is shown or hidden; on each show it re-reads the page-state flag and
     * refreshes the balance only when that flag is true, a gate separate from the isInAudit check
     * in onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //可见-要做的事情
            mMtaAdRateConfig = LiveTvApp.getMtaPageState("CHANNEL_VERSION_AUDIT",
                    "[{\"channel\":\"360\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"baidu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"lenovo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"anzhi\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"oppo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"vivo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"meizu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"yyh\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"xiaomi\",\"version_audit\":[\"1.0.0\"]}]");

            if (mMtaAdRateConfig) {
                mPresenter.getQueryBanlanData();
            }

        }
    }

    //接收首页余额金额
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getHomeAmount(QueryBalanceDom domEvent) {
        // Uses the same cash and point formatting as onQueryBanlanResult, but does not store the
        // event in mQueryBalanceDom, so the record-screen extras still come only from the
        // presenter query.
        if (domEvent != null) {
            vProfileCashTv.setText(String.format("%.2f", domEvent.getCashBalance() / 100F));
            int pointBalance = domEvent.getPointBalance();
            if (pointBalance >= 10000) {
                int p = pointBalance / 10000;
                vProfileGoldTv.setText(p + "万");
            } else {
                vProfileGoldTv.setText("" + pointBalance);
            }

        }
    }

    @Override
    protected void setStatusBar(LinearLayout statusBarView) {
        // The cast requires the status bar view's parent to be a RelativeLayout; a different
        // parent would make this throw a ClassCastException.
        RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        statusBarParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        statusBarView.setLayoutParams(statusBarParams);
    }

    private void updateDialog() {
        // Each tap builds a new dialog and overwrites the loginDialog field with it.
        loginDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View inflate = View.inflate(getActivity(), R.layout.updata_dialog_layout, null);
        loginDialog.setContentView(inflate);
        Window window = loginDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginDialog.show();
        // With cancel and outside-touch dismissal disabled, the update_txt button is the only way
        // to close the dialog.
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        // The lambda dismisses loginDialog as read from the field when the button is clicked.
        loginDialog.findViewById(R.id.update_txt).setOnClickListener(view -> loginDialog.dismiss());
    }

}
