/*
 * Runs one scratch-card screen. It reads the card from the launching intent, fills a six-cell grid
 * around a lucky symbol, and waits for the top ScratchView to be erased. Erasing it calls
 * doScratchComplete, which reveals and animates the winning cells, may count the cash balance up,
 * posts a CashAndGoldChangeEvent and opens a reward dialog whose listener leaves the screen. The
 * presenter's balance query, run on every resume, fills the cash and coin labels and sets the
 * mQueryBalanceDom that the count-up needs. A bottom banner and, for reward-video cards, a reward
 * video come from one of two ad SDKs, picked by a weighted remote setting.
 */
package com.evralix.livetv.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.event.CashAndGoldChangeEvent;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.model.domain.ScratchCard;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.presenter.impl.AddBalanceTranPresenterImp;
import com.evralix.livetv.ui.dialog.BookkeepingRewardDialog;
import com.evralix.livetv.ui.dialog.ScratchHelpPopup;
import com.evralix.livetv.ui.view.ScratchView;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.ScratchGridItem;
import com.evralix.livetv.utils.ScratchUtil;
import com.evralix.livetv.utils.TDevice;
import com.evralix.livetv.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScratchActivity extends BaseMvpActivity<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter>
        implements AddBalanceTranConstraint.View {

    /**
     * Tag passed to doScratchComplete when the top ScratchView reports it has been fully erased;
     * that listener is the only caller of doScratchComplete.
     */
    private final int SCRATCH_TYPE_TOP          = 1;
    private final int SCRATCH_TYPE_BOTTOM       = 2;

    @BindView(R.id.scratch_view_top)
    ScratchView scratchViewTop;

    @BindView(R.id.scratch_grid)
    GridView scratchGrid;

    @BindView(R.id.ssj_bottom_banner_sa_cl)
    ViewGroup ssjBottomBannerSaCl;

    @BindView(R.id.scratch_card_poster)
    ImageView scratchCardPoster;

    @BindView(R.id.scratch_obj_win)
    ImageView scratchObjWin;

    @BindView(R.id.scratch_cash_win)
    ImageView scratchCashWin;

    @BindView(R.id.scratch_bonus_top)
    TextView scratchBonusTop;

    @BindView(R.id.scratch_bonus_bottom)
    TextView scratchBonusBottom;

    @BindView(R.id.scratch_cash)
    TextView mScratchCash;

    @BindView(R.id.scratch_gold)
    TextView mScratchGold;

    /**
     * Built in initData after grids is complete; showScratchObjWinAnim calls notifyDataSetChanged
     * on it, so it must exist before the top area can be finished.
     */
    private ScratchGridAdapter scratchGridAdapter;
    private ScratchCard mCard;
    /**
     * Read from the QUERY_DATA extra, which enter does not set. When it is absent, mAmount and
     * mSum stay 0 and the screen takes the coin branch.
     */
    private QueryAwardDom mQueryAwardDom;
    /**
     * Cash prize in hundredths, shown with two decimals; for example 150 is shown as 1.50. Any
     * non-zero value selects the cash branch in initData and in doScratchComplete.
     */
    private int mAmount;
    private int mSum;

    //广点通激励视频广告对象
    private RewardVideoAD mGDTRewardVideoAd;
    //广点通模板广告对象
    private NativeExpressAD mGDTExpressAD;
    private NativeExpressADView mGDTExpressADView;
    //头条激励视频广告对象
    private TTRewardVideoAd mTTRewardVideoAd;
    //头条模板广告对象
    private TTNativeExpressAd mTTExpressAd;
    //头条广告生成器
    private TTAdNative mTTAdNative;

    /**
     * Key of the banner SDK to load. It starts at 1, so if the remote weights fail to parse,
     * loadBottomExpress still loads the TTNativeExpressAd banner.
     */
    private int randomExpress = 1;
    /**
     * Key of the reward-video SDK, with the same default of 1 and the same fallback on a parse
     * failure as randomExpress.
     */
    private int randomRV = 1;

    /**
     * The six grid cells. Every cell whose res equals iAmLucky is drawn as the win image, and the
     * adapter reads this list directly.
     */
    private List<ScratchGridItem> grids = new ArrayList<>();
    /**
     * Set to true only by the top ScratchView's completion listener. It gates the back button and
     * the scale animation on lucky grid cells.
     */
    private boolean isTopCompleted = false;
    /**
     * Symbol id from ScratchUtil.getLuckyNo. It is compared against each ScratchGridItem's res,
     * and also picks the win image shown above the grid.
     */
    private int iAmLucky = 0;
    private ScratchHelpPopup scratchHelpPopup;
    private DecimalFormat df = new DecimalFormat("#,###");
    /**
     * Latest successful balance reply, so it stays null until a code-200 reply arrives. The
     * fresher count-up is skipped while it is null.
     */
    private QueryBalanceDom mQueryBalanceDom;

    /**
     * Starts this screen with the card as a Serializable EXTRA_CARD extra; with a null context it
     * returns and does nothing.
     */
    public static void enter(final Context context, ScratchCard scratchCard){
        if(context == null) return;
        Intent intent = new Intent(context, ScratchActivity.class);
        intent.putExtra("EXTRA_CARD", scratchCard);
        context.startActivity(intent);
    }

    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        return new AddBalanceTranPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratch_activity);
        // Binding must come before initView and initData, because both touch the bound views.
        ButterKnife.bind(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the labels refresh after returning from an
        // ad. The reply arrives in onQueryBanlanResult.
        mPresenter.getQueryBanlanData();
    }

    private void initData() {
        // 头条广告
        TTAdManagerHolder.get();
        // initData is the only place mTTAdNative is assigned. loadTTExpressAd and
        // loadTTRewardVideo both use it, so they may only run after this line.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        iAmLucky = ScratchUtil.getLuckyNo();
        // Every later step dereferences mCard without a null check, so the EXTRA_CARD extra is
        // required.
        mCard = (ScratchCard) getIntent().getSerializableExtra("EXTRA_CARD");
        mQueryAwardDom = (QueryAwardDom) getIntent().getSerializableExtra("QUERY_DATA");
        if (mQueryAwardDom != null) {
            mAmount = mQueryAwardDom.getCashAmount();
            mSum = mQueryAwardDom.getPointSum();
        }
        scratchCardPoster.setImageResource(mCard.getPoster());
        scratchObjWin.setImageResource(ScratchUtil.getScratchObjWin(iAmLucky));
        getIntent().getIntExtra("WEATHER_DIALOG", 0);

        // 刮大转盘的覆盖红包金额
        scratchBonusTop.setText(String.format("%d", mCard.getBonusCover()/100) + "");

        // 刮小转盘红包or气泡
        if (mAmount != 0) {
            // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without explicit bounds.
            Drawable drawable = getResources().getDrawable(
                    R.drawable.ic_rmb44);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            scratchBonusBottom.setCompoundDrawables(drawable, null, null, null); //设置左图标
            scratchBonusBottom.setText(String.format("%.2f", mAmount/100f));

            // Cash branch: three cells get the lucky symbol, so the shuffled grid always holds
            // exactly three winners.
            grids.add(new ScratchGridItem(iAmLucky));
            grids.add(new ScratchGridItem(iAmLucky));
            grids.add(new ScratchGridItem(iAmLucky));

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_coin_2_xingyunbi);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            scratchBonusBottom.setCompoundDrawables(drawable, null, null, null); //设置左图标
            scratchBonusBottom.setText(mSum+"");

            // Coin branch: one lucky cell, plus a second one when the current millisecond count is
            // odd. That gives one or two winners.
            grids.add(new ScratchGridItem(iAmLucky));
            if (System.currentTimeMillis() % 2 == 1) {
                grids.add(new ScratchGridItem(iAmLucky));
            }
        }

        // 用不重复的图案补满六格
        while (grids.size() < 6) {
            ScratchGridItem item = ScratchUtil.getScratchGridItem();
            boolean shouldAdd = true;
            for (int i = 0; i < grids.size(); i++) {
                if (grids.get(i).getRes() == item.getRes()) {
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                grids.add(item);
            }
        }

        // Shuffling after filling scatters the lucky cells among the filler before the adapter
        // first draws them.
        Collections.shuffle(grids);
        scratchGridAdapter = new ScratchGridAdapter(this);
        scratchGrid.setAdapter(scratchGridAdapter);

        // Erase progress is ignored. Only full completion matters: it hides the top view and runs
        // the top completion path, setting isTopCompleted first because doScratchComplete checks
        // it.
        scratchViewTop.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onCompleted(View view) {
                isTopCompleted = true;
                scratchViewTop.setVisibility(View.GONE);
                doScratchComplete(SCRATCH_TYPE_TOP);
            }
        });

        // Reward-video cards start a video as soon as the screen opens. The toast tells the user
        // to watch it before going on scratching.
        if (mCard.isRewardVideo()) {
            loadRewardVideo();
            ToastUtil.showLongToast("看完视频即可继续刮卡");
        }

        loadBottomExpress();
    }

    private void initView() {
        // Records a screen-open analytics event through CommonUtil.STAT.
        CommonUtil.STAT.onEvent(getContext(), "GGK_SCRATCH_ACTIVITY");
    }

    @OnClick({R.id.page_back, R.id.scratch_help, R.id.scratch_withdraw})
    public void onUserAction(View view) {
        if (view.getId() == R.id.page_back) {
            onBackPressed();
        } else if (view.getId() == R.id.scratch_help) {

            if (scratchHelpPopup == null) {
                scratchHelpPopup = new ScratchHelpPopup(this, mCard.getBonusCover());
            }
            scratchHelpPopup.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen can be left only after the top area is erased. The card is then returned as
        // EXTRA_CARD_RESULT with RESULT_OK; before that, a toast is shown and the activity stays.
        if (isTopCompleted) {
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_CARD_RESULT", mCard));
            finish();
        } else {
            ToastUtil.showShort("还有刮刮卡未刮完");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adapter over the outer grids list. Rows are inflated once and reused through a view holder
     * kept in the view's tag.
     */
    class ScratchGridAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private Context _context;

        public ScratchGridAdapter(Context context) {
            this._context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return grids.size();
        }

        @Override
        public Object getItem(int position) {
            return grids.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder gridItemViewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.scratch_grid_item, null);
                gridItemViewHolder = new GridItemViewHolder();
                gridItemViewHolder.obj = (ImageView) convertView.findViewById(R.id.scratch_item_obj);
                convertView.setTag(gridItemViewHolder);
            } else {
                gridItemViewHolder = (GridItemViewHolder) convertView.getTag();
            }

            ScratchGridItem item = grids.get(position);
            if (item != null) {
                // Lucky cells always show the win image. The scale animation plays only after the
                // top area is done, which is why showScratchObjWinAnim rebinds every row at that
                // point.
                if (item.getRes() == iAmLucky) {
                    ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(_context, R.anim.scratch_obj_win_scale);
                    gridItemViewHolder.obj.setImageResource(ScratchUtil.getScratchObjWin(iAmLucky));
                    if (isTopCompleted){
                        gridItemViewHolder.obj.startAnimation(scaleAnimation);
                    }
                } else {
                    gridItemViewHolder.obj.setImageResource(ScratchUtil.getScratchObj(item.getRes()));
                }
            }

            return convertView;
        }
    }

    class GridItemViewHolder {
        ImageView obj;
    }


    private void showScratchObjWinAnim() {
        // Rebinding every row makes getView run again now that isTopCompleted is true, which
        // starts the scale animation on each lucky cell.
        scratchGridAdapter.notifyDataSetChanged();
    }

    private void doScratchComplete(int type) {
        if (type == SCRATCH_TYPE_TOP) {
            showScratchObjWinAnim();
            // The count-up runs only for fresher cards and only once a successful balance reply
            // has set mQueryBalanceDom.
            if (mCard.getType() == ScratchCard.TYPE_FRESHER && mQueryBalanceDom != null) {
                float cashBalance = mQueryBalanceDom.getCashBalance();

                // Counts the cash label up from cashBalance/100 to (cashBalance + bonus)/100
                // over 500 ms. For example, a balance of 2000 and a bonus of 500 animates from
                // 20.00 to 25.00. This reads mQueryBalanceDom, which is only set after a balance
                // reply with code 200.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(cashBalance/100f, (cashBalance + mCard.getBonus())/100f);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        mScratchCash.setText(String.format("%.2f", value));
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the count reaches its final value, the cash label plays the same
                        // scale animation used on winning cells.
                        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(ScratchActivity.this, R.anim.scratch_obj_win_scale);
                        mScratchCash.startAnimation(scaleAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();
            }
        }

        // isTopCompleted is set before the single call to this method, so this block runs on each
        // completion. It tells other screens that cash or coins changed, then shows the reward
        // dialog.
        if (isTopCompleted) {
            EventBus.getDefault().post(new CashAndGoldChangeEvent());
            if (mCard.getType() == ScratchCard.TYPE_FRESHER) {
                // Fresher cards use the fixed amount 500 with type 1. Other cards use type 1 with
                // mAmount when a cash prize exists, or type 2 with mSum otherwise. In every case
                // the dialog's listener calls onBackPressed, which now finishes with the card
                // result.
                BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(this, 1, 500, mPresenter, "6004");
                dialog.show();
                dialog.addOnBookkeepingRewardListener(() -> onBackPressed());
            } else {

                if (mAmount != 0) {
                    BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(this, 1, mAmount, mPresenter, "6004");
                    dialog.show();
                    dialog.addOnBookkeepingRewardListener(() -> onBackPressed());
                } else {
                    BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(this, 2, mSum, mPresenter, "6004");
                    dialog.show();
                    dialog.addOnBookkeepingRewardListener(() -> onBackPressed());
                }
            }

            // Counts this card toward today's completed scratches once the reward dialog is open.
            GameUtil.addCompletedScratchToday();
        }
    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> dom) {
        // do nothing
    }

    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> dom) {
        // do nothing
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> dom) {
        // Replies with any other code are dropped, leaving the labels and mQueryBalanceDom
        // unchanged.
        if (dom.getCode() == 200) {
            QueryBalanceDom data = dom.getData();
            mQueryBalanceDom = data;
            // The balance is in hundredths; for example 2000 is shown as 20.00.
            mScratchCash.setText(String.format("%.2f", data.getCashBalance() / 100f));
            int point = data.getPointBalance();
            // Integer division truncates large coin counts to whole units of ten thousand: 25,000
            // becomes 2万, while 9,999 is shown as is.
            if (point >= 10000) {
                point /= 10000;
                mScratchGold.setText(point + "万");
            } else {
                mScratchGold.setText("" + point);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever banner, TT or GDT, was loaded. Only the banner objects are freed
        // here.
        if (mGDTExpressADView != null) {
            mGDTExpressADView.destroy();
        }
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
    }

    private void loadBottomExpress(){
        // Nothing loads while CommonUtil.MTAConfig reports audit mode.
        if (CommonUtil.MTAConfig.isInAudit()) return;
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_GGK");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_GGK");

        try {
            // The remote setting is a JSON list of key and weight pairs, with a default of equal
            // weights 5 and 5 for keys 1 and 2. getWeightedRandom returns one key from it. If
            // parsing throws, the previous randomExpress value is kept. A key other than 1 or 2
            // loads no banner.
            String str = StatConfig.getCustomProperty("ADW_BANNER_BOTTOM", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> weightBeans = CommonUtil.gson.fromJson(str, new TypeToken<ArrayList<MTAWeightBean>>() {}.getType());

            randomExpress = CommonUtil.MTAConfig.getWeightedRandom(weightBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (randomExpress == 1) {
            loadTTExpressAd();
        } else if (randomExpress == 2) {
            loadGDTExpressAd();
        }
    }

    /**
     * 头条banner
     */
    private void loadTTExpressAd(){
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_GGK_TT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_GGK_TT");
        // 头条新建广告代码
        float expressViewWidth = CommonUtil.Device.getWidthDp() - 40;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945400626") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(expressViewWidth,0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600,300)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves the banner container as it was.
                if (list.size() == 0) {
                    return;
                }

                mTTExpressAd = list.get(0);

                // The listener is attached before render so the render callbacks can reach it. The
                // banner view is inserted only from onRenderSuccess.
                bindAdListener(mTTExpressAd);

                mTTExpressAd.render();//调用render开始渲染广告
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                TCAgent.onEvent(ScratchActivity.this, "BOTTOM_EXPRESS_GGK_TT_PRESENT");
                StatService.trackCustomEvent(ScratchActivity.this, "BOTTOM_EXPRESS_GGK_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                ssjBottomBannerSaCl.removeAllViews();
                ssjBottomBannerSaCl.addView(view);
                ssjBottomBannerSaCl.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 广点通banner
     */
    private void loadGDTExpressAd(){
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_GGK_GDT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_GGK_GDT");
        mGDTExpressAD = new NativeExpressAD(this, new ADSize(320, 220), "5091922226351187", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Any earlier GDT banner view is destroyed before the new list is checked, even
                // when the new list turns out to be empty.
                if (mGDTExpressADView != null) {
                    mGDTExpressADView.destroy();
                }
                if (list == null || list.isEmpty()) {
                    return;
                }

                mGDTExpressADView = list.get(0);
                // Unlike the TT path, this view is added to the container right after render is
                // called, without waiting for a render callback.
                mGDTExpressADView.render();

                if (ssjBottomBannerSaCl.getChildCount() > 0) ssjBottomBannerSaCl.removeAllViews();
                ssjBottomBannerSaCl.setVisibility(View.VISIBLE);
                ssjBottomBannerSaCl.addView(mGDTExpressADView);

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                TCAgent.onEvent(ScratchActivity.this, "BOTTOM_EXPRESS_GGK_GDT_PRESENT");
                StatService.trackCustomEvent(ScratchActivity.this, "BOTTOM_EXPRESS_GGK_GDT_PRESENT");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }
        });

        // Requests a single banner; the result arrives in onADLoaded.
        mGDTExpressAD.loadAD(1);
    }

    private void loadRewardVideo() {
        // Same audit check and weighted pick as loadBottomExpress, but read from the
        // ADW_REWARD_VIDEO setting and stored in randomRV.
        if (CommonUtil.MTAConfig.isInAudit()) return;
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_GGK");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_GGK");
        try {
            String str = StatConfig.getCustomProperty("ADW_REWARD_VIDEO", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> weightBeans = CommonUtil.gson.fromJson(str, new TypeToken<ArrayList<MTAWeightBean>>() {}.getType());

            randomRV = CommonUtil.MTAConfig.getWeightedRandom(weightBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (randomRV == 1) {
            loadTTRewardVideo();
        } else if (randomRV == 2) {
            loadGDTRewardVideo();
        }
    }

    /**
     * 头条激励视频广告
     */
    private void loadTTRewardVideo(){
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_GGK_TT");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_GGK_TT");
        //此处是头条的拉取激励视频广告代码
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945400611") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID(TDevice.getDeviceTag())//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告的素材加载完毕，加载后立即播放
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The video is shown as soon as it loads, so no separate show step exists for this
                // SDK. The listener only records the show event.
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(ScratchActivity.this, "REWARD_VIDEO_GGK_TT_PRESENT");
                        StatService.trackCustomEvent(ScratchActivity.this, "REWARD_VIDEO_GGK_TT_PRESENT");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                mTTRewardVideoAd.showRewardVideoAd(ScratchActivity.this);
            }
        });
    }

    /**
     * 广点通激励视频广告
     */
    private void loadGDTRewardVideo(){
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_GGK_GDT");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_GGK_GDT");
        // Builds the GDT reward video with a listener that only logs the show event, then starts
        // loading it with loadAD.
        mGDTRewardVideoAd = new RewardVideoAD(this, "3031324266757063", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                TCAgent.onEvent(ScratchActivity.this, "REWARD_VIDEO_GGK_GDT_PRESENT");
                StatService.trackCustomEvent(ScratchActivity.this, "REWARD_VIDEO_GGK_GDT_PRESENT");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
            }

            @Override
            public void onError(AdError adError) {
            }
        });

        mGDTRewardVideoAd.loadAD();
    }

}
