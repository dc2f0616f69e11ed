/*
 * Shows a rewards task screen: the user's point and cash balances, a six-day sign-in strip built
 * from a stored count, today's completed video-task count, and buttons that open lottery, game and
 * store activities. The presenter is asked for the balance on every resume and whenever the
 * fragment is shown again. The answer comes back through onQueryBanlanResult, which caches the
 * balance record; onResume later reads that cache to show the cash amount. Task progress is shared
 * with other screens through the SIGN_TASK and CJ_TASK preference ints and through GameUtil's
 * daily video counter.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.presenter.impl.AddBalanceTranPresenterImp;
import com.evralix.livetv.ui.activity.CMGameActivity;
import com.evralix.livetv.ui.activity.IdiomActivity;
import com.evralix.livetv.ui.activity.NineTabLotteryActivity;
import com.evralix.livetv.ui.activity.RotateLotteryActivity;
import com.evralix.livetv.ui.activity.StoreHomeActivity;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.SharedPreferencesUtil;

/**
 * Acts as its own MVP view, so the presenter's balance, award and transaction results are
 * delivered to the callbacks at the end of this class.
 */
public class TaskFragment extends BaseMvpFragment<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter> implements AddBalanceTranConstraint.View {
    Unbinder unbinder;
    @BindView(R.id.task_amount)
    TextView taskAmount;
    @BindView(R.id.task_coin)
    TextView taskCoin;
    @BindView(R.id.video_num)
    TextView videoNum;
    @BindView(R.id.task_left_text)
    TextView taskLeftText;
    @BindView(R.id.sign_day)
    TextView signDay;
    @BindView(R.id.updata_sign)
    TextView updataSign;
    @BindView(R.id.sign_day_1)
    TextView signDay1;
    @BindView(R.id.sign_label_day_1)
    TextView signLabelDay1;
    @BindView(R.id.sign_day_1_done)
    ImageView signDay1Done;
    @BindView(R.id.sign_day_2)
    TextView signDay2;
    @BindView(R.id.sign_label_day_2)
    TextView signLabelDay2;
    @BindView(R.id.sign_day_2_done)
    ImageView signDay2Done;
    @BindView(R.id.sign_day_3)
    TextView signDay3;
    @BindView(R.id.sign_label_day_3)
    TextView signLabelDay3;
    @BindView(R.id.sign_day_3_done)
    ImageView signDay3Done;
    @BindView(R.id.sign_day_4)
    TextView signDay4;
    @BindView(R.id.sign_label_day_4)
    TextView signLabelDay4;
    @BindView(R.id.sign_day_4_done)
    ImageView signDay4Done;
    @BindView(R.id.sign_day_5)
    TextView signDay5;
    @BindView(R.id.sign_label_day_5)
    TextView signLabelDay5;
    @BindView(R.id.sign_day_5_done)
    ImageView signDay5Done;
    @BindView(R.id.sign_day_6)
    TextView signDay6;
    @BindView(R.id.sign_label_day_6)
    TextView signLabelDay6;
    @BindView(R.id.sign_day_6_done)
    ImageView signDay6Done;
    @BindView(R.id.sign_day_7)
    ImageView signDay7;
    @BindView(R.id.sign_label_day_7)
    TextView signLabelDay7;
    @BindView(R.id.sign_day_7_done)
    ImageView signDay7Done;
    @BindView(R.id.top_sign_1)
    TextView topSign1;
    @BindView(R.id.top_sign_2)
    TextView topSign2;
    @BindView(R.id.top_sign_3)
    TextView topSign3;
    @BindView(R.id.top_sign_4)
    TextView topSign4;
    @BindView(R.id.top_sign_5)
    TextView topSign5;
    @BindView(R.id.top_sign_6)
    TextView topSign6;
    @BindView(R.id.top_sign_7)
    TextView topSign7;
    @BindView(R.id.tm_task_action)
    RelativeLayout tmTaskAction;
    @BindView(R.id.tm_task_action_zp)
    RelativeLayout tmTaskActionZp;
    @BindView(R.id.tm_task_action_r)
    RelativeLayout tmTaskActionR;
    @BindView(R.id.tm_task_action_n)
    RelativeLayout tmTaskActionN;
    @BindView(R.id.tqb_rlv)
    RecyclerView tqbRlv;

    @BindView(R.id.tm_task_action_zp_video_lq)
    TextView tmTaskActionZpVideoLq;
    @BindView(R.id.tm_task_action_zp_sign_lq)
    TextView tmTaskActionZpSignLq;
    @BindView(R.id.tm_task_action_zp_cj_lq)
    TextView tmTaskActionZpCjLq;
    @BindView(R.id.tm_task_action_sign_zp)
    TextView tmTaskActionSignZp;
    @BindView(R.id.tm_task_action_video_zp)
    TextView tmTaskActionVideoZp;
    @BindView(R.id.tm_task_action_cj_zp)
    TextView tmTaskActionCjZp;

    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.cj_title)
    TextView cjTitle;
    /**
     * These four arrays hold the views for days 1–6 so initView can style them in one loop; day 7
     * uses separate fields, and signDay7 is an ImageView, so it is not in them.
     */
    private TextView[] signDays = new TextView[6];
    private TextView[] signLabels = new TextView[6];
    private ImageView[] signDayDone = new ImageView[6];
    private TextView[] signDayTitle = new TextView[6];

    /**
     * Last balance record from a code-200 response; it stays null until one arrives.
     */
    private QueryBalanceDom mQueryBalanceDom;
    /**
     * Set to 2 and saved as CJ_TASK when the video reward is claimed; onCreateView treats a stored
     * 2 as completed.
     */
    private int cjTask = 1;
    /**
     * Number of days already signed; initView marks the days whose index is below this value as
     * done.
     */
    private int signTask = 0;
    /**
     * Today's completed video-task count from GameUtil; the cj click branch uses it to decide
     * whether the claim button is clickable.
     */
    private int videoTask = 0;

    /**
     * 首次进入界面加载
     */
    private boolean isFirstLoading = true;

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a fresh balance on each resume; the reply is handled in onQueryBanlanResult.
        mPresenter.getQueryBanlanData();
        isFirstLoading = false;

        // 获取完成任务数量
        videoTask = GameUtil.getCompletedTASKVideoCountToday();
        // Shown out of a daily total of 10, e.g. 3 becomes "3/10"; this replaces the bare number
        // that initData writes.
        videoNum.setText(videoTask + "/10");

        // Cash is stored in hundredths and shown with two decimals, e.g. 1234 becomes "12.34". It
        // reads whatever record the last successful query cached; with none cached, the text is
        // left as it was.
        if (mQueryBalanceDom != null) {
            taskAmount.setText(String.format("%.2f", ((float) mQueryBalanceDom.getCashBalance()) / 100));
        }
    }

    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        // Supplies the presenter instance that backs mPresenter for this fragment.
        return new AddBalanceTranPresenterImp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds every @BindView field and click handler; no bound view may be touched before this,
        // and the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // 获取签到任务状态
        signTask = SharedPreferencesUtil.getInstance(getActivity()).getInt("SIGN_TASK");

        // 获取抽奖任务状态
        if (SharedPreferencesUtil.getInstance(getActivity()).getInt("CJ_TASK") == 2) {
            tmTaskActionZpVideoLq.setVisibility(View.GONE);
            tmTaskActionVideoZp.setText("已完成");
            tmTaskActionVideoZp.setVisibility(View.VISIBLE);
            tmTaskActionVideoZp.setClickable(false);
        }

        return view;
    }

    @Override
    protected void initData() {
        // 获取完成任务数量
        videoTask = GameUtil.getCompletedTASKVideoCountToday();
        // Writes the bare count; onResume later rewrites the same view in "n/10" form.
        videoNum.setText(videoTask + "");
    }

    @Override
    protected void initView(View view) {
        signDays[0] = signDay1;
        signDays[1] = signDay2;
        signDays[2] = signDay3;
        signDays[3] = signDay4;
        signDays[4] = signDay5;
        signDays[5] = signDay6;

        signLabels[0] = signLabelDay1;
        signLabels[1] = signLabelDay2;
        signLabels[2] = signLabelDay3;
        signLabels[3] = signLabelDay4;
        signLabels[4] = signLabelDay5;
        signLabels[5] = signLabelDay6;

        signDayDone[0] = signDay1Done;
        signDayDone[1] = signDay2Done;
        signDayDone[2] = signDay3Done;
        signDayDone[3] = signDay4Done;
        signDayDone[4] = signDay5Done;
        signDayDone[5] = signDay6Done;

        signDayTitle[0] = topSign1;
        signDayTitle[1] = topSign2;
        signDayTitle[2] = topSign3;
        signDayTitle[3] = topSign4;
        signDayTitle[4] = topSign5;
        signDayTitle[5] = topSign6;

        // For example, with signTask 3, days 1–3 get the tab background, empty text, a visible
        // tick and the "可翻倍" label. Days 4–6 get the coin icon with "28" and a hidden tick. Labels
        // on undone days are not changed.
        for (int i = 0; i < 6; i++) {
            if (i < signTask) {
                signDays[i].setBackgroundResource(R.drawable.rectangle_tab);
                signDays[i].setText("");
                signDayDone[i].setVisibility(View.VISIBLE);
                signLabels[i].setText("可翻倍");
            } else {
                signDays[i].setBackgroundResource(R.drawable.icon_weather_jinbi);
                signDays[i].setText("28");
                signDayDone[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; bound fields must not be used after this until
        // onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-queries only when the fragment becomes visible, e.g. on switching back to its tab;
        // hiding it triggers nothing.
        if (!hidden) {
            // 查询余额
            mPresenter.getQueryBanlanData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    /**
     * One handler serves every task button and dispatches on the clicked view's id.
     */
    @OnClick({R.id.to_withdrawal, R.id.tm_task_action_zp, R.id.tm_task_action_r, R.id.tm_task_action_n, R.id.tm_task_action_zp_video_lq, R.id.tm_task_action_zp_cj_lq, R.id.tm_task_action_zp_sign_lq, R.id.tm_task_action_sign_zp,
            R.id.tm_task_action_cj_zp, R.id.tm_task_action})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // Opens the store and records the same PROFILE_EXCHANGE event with both analytics
            // services.
            case R.id.to_withdrawal:
                StoreHomeActivity.enter(this.getContext());
                TCAgent.onEvent(this.getContext(), "PROFILE_EXCHANGE");
                StatService.trackCustomEvent(this.getContext(), "PROFILE_EXCHANGE");
                break;

            case R.id.tm_task_action:
                intent = new Intent(getActivity(), RotateLotteryActivity.class);
                startActivity(intent);
                break;
            case R.id.tm_task_action_zp:
                intent = new Intent(getActivity(), NineTabLotteryActivity.class);
                startActivity(intent);
                break;
            case R.id.tm_task_action_n:
                intent = new Intent(getActivity(), IdiomActivity.class);
                startActivity(intent);
                break;
            case R.id.tm_task_action_r:
                intent = new Intent(getActivity(), CMGameActivity.class);
                startActivity(intent);
                break;
            // Claiming the video reward saves CJ_TASK as 2 so the completed state survives view
            // recreation, then swaps the claim button for a disabled "已完成" label.
            case R.id.tm_task_action_zp_video_lq:
                cjTask = 2;
                SharedPreferencesUtil.getInstance(getActivity()).putInt("CJ_TASK", cjTask);
                tmTaskActionZpVideoLq.setVisibility(View.GONE);
                cjTitle.setVisibility(View.GONE);
                tmTaskActionVideoZp.setText("已完成");
                tmTaskActionVideoZp.setVisibility(View.VISIBLE);
                tmTaskActionVideoZp.setClickable(false);
                break;
            // Swaps the cj button for its claim button and hides the video title. The claim path
            // is enabled, and today's completed count raised, only when videoTask is above zero.
            // videoTask itself is not updated here; the next onResume reloads it from GameUtil.
            case R.id.tm_task_action_cj_zp:
                // 抽奖
                tmTaskActionZpCjLq.setVisibility(View.VISIBLE);
                tmTaskActionCjZp.setVisibility(View.GONE);
                videoTitle.setVisibility(View.GONE);
                if (videoTask > 0) {
                    tmTaskActionCjZp.setClickable(true);
                    // 今日完成任务数量增加
                    GameUtil.setCompletedTASKVideoCountToday();
                } else {
                    tmTaskActionCjZp.setClickable(false);
                }
                break;
            // Reverses the cj swap above and restores the button and video title.
            case R.id.tm_task_action_zp_cj_lq:
                tmTaskActionZpCjLq.setVisibility(View.GONE);
                tmTaskActionCjZp.setVisibility(View.VISIBLE);
                videoTitle.setVisibility(View.VISIBLE);

                break;
            // Sign-in only toggles the two buttons; nothing here updates or saves SIGN_TASK.
            case R.id.tm_task_action_sign_zp:
                // 签到
                tmTaskActionSignZp.setVisibility(View.GONE);
                tmTaskActionZpSignLq.setVisibility(View.VISIBLE);
                break;
            // Reverses the sign-in swap.
            case R.id.tm_task_action_zp_sign_lq:
                tmTaskActionSignZp.setVisibility(View.VISIBLE);
                tmTaskActionZpSignLq.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Required by the view interface; award results are not used on this screen.
     */
    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> dom) {

    }

    /**
     * Required by the view interface; balance-transaction results are ignored here.
     */
    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> dom) {

    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> dom) {
        // Only a 200 code replaces the cached record and the coin text; any other code leaves both
        // unchanged.
        if (dom.getCode() == 200) {
            mQueryBalanceDom = dom.getData();
            int jbBalance = mQueryBalanceDom.getPointBalance();
            // Amounts of 10000 or more are shown in units of 万 using integer division, so 25000
            // and 29999 both show "2万", while 9999 is shown as is.
            if (jbBalance >= 10000) {
                int jbBalance1 = jbBalance / 10000;
                taskCoin.setText(jbBalance1 + "万");
            } else {
                taskCoin.setText(jbBalance + "");
            }
        }
    }
}
