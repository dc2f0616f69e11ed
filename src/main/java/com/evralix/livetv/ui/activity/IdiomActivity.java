/*
 * Runs one level of an idiom crossword. It reads the saved level from GameUtil, lays that level's
 * words onto an 8x8 grid of IdiomItem cells held by IdiomViewGroup, and fills a shuffled
 * seven-column answer list. Tapping an answer tile sends it to the grid. When the grid reports a
 * solved level, a reward dialog opens, and completing it advances and saves the level. The hint
 * button plays a rewarded video chosen by weighted config, and closing that video runs idiomInfo
 * to fill the grid's pending cell. Every fifth solve starts loading a full-screen video, which
 * setIdiom shows on the next level if it has loaded by then.
 */
package com.evralix.livetv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.domain.IdiomMode;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.model.domain.idiom.IdiomData;
import com.evralix.livetv.model.domain.idiom.IdiomItem;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.presenter.impl.AddBalanceTranPresenterImp;
import com.evralix.livetv.ui.adapter.IdiomAnswerAdapter;
import com.evralix.livetv.ui.dialog.BookkeepingRewardDialog;
import com.evralix.livetv.ui.view.RecycleGridDivider;
import com.evralix.livetv.ui.view.idiom.IdiomViewGroup;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.TDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the presenter's View. Award results set the reward amount used by the level-complete
 * dialog, and balance-transaction results update the gold counter.
 */
public class IdiomActivity extends BaseMvpActivity<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter>
                                          implements AddBalanceTranConstraint.View, View.OnClickListener {

    private TextView vTtileTv;
    private TextView vGoldTv;
    private IdiomViewGroup vIdiomViewGroup;
    private RecyclerView vAnswerRv;

    private IdiomAnswerAdapter mIdiomAnswerAdapter;

    /**
     * One-based level number. setIdiom reads list index mIdiomLevel - 1, so level 1 is the first
     * entry of IdiomMode's list.
     */
    private int mIdiomLevel;
    /**
     * Counts levels solved since this activity was created. It restarts at 0 on each creation, so
     * the every-fifth-level ad cadence does not carry across visits.
     */
    private int mIdiomCount = 0;
    private QueryAwardDom mQueryAwardDom;
    /**
     * Reward passed to each level-complete dialog. It stays 0 until an award query succeeds.
     */
    private int mAmount;

    /**
     * Answer tiles for the current level. The adapter and both hint searches share this list, and
     * setIdiom replaces it with a new one.
     */
    private List<IdiomItem> answerIdiom;

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Preloaded full-screen ad. It is set to null on load error and again when shown, so a loaded
     * ad is displayed at most once.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private RewardVideoAD mGDTRewardVideoAd;
    /**
     * Ad provider key from the weighted pick. It starts at 1 and keeps its previous value whenever
     * config parsing throws.
     */
    private int randomRV = 1;

    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        return new AddBalanceTranPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom);

        // initView must run first, because initData's setTitleLevel and setIdiom write to the
        // views and adapter created there.
        initView();
        initData();
    }

    private void initData() {
        // Both full-screen and rewarded video loads go through this one TTAdNative instance.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        mIdiomLevel = GameUtil.getIdiomLevel();
        setTitleLevel();

        setIdiom(mIdiomLevel);

        // Queries the award for the same "6006" key that the reward dialog receives, so mAmount is
        // normally filled before the first solve.
        mPresenter.getQueryAwardData("6006","");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the activity refreshes the balance and the award, so the next dialog uses
        // the latest amount.
        mPresenter.getQueryBanlanData();
        mPresenter.getQueryAwardData("6006","");
    }

    private void initView() {
        StatusBarUtil.setTranslucent(this, 0);

        ImageView backIv = (ImageView) findViewById(R.id.ssj_back_iv);
        backIv.setOnClickListener(this);

        vTtileTv = (TextView) findViewById(R.id.ssj_title_tv);
        vTtileTv.getPaint().setFakeBoldText(true);

        ConstraintLayout vGoldCl = (ConstraintLayout) findViewById(R.id.ssj_gold_cl);
        vGoldCl.setOnClickListener(this);

        vGoldTv = (TextView) findViewById(R.id.ssj_gold_tv);

        vIdiomViewGroup = (IdiomViewGroup) findViewById(R.id.ssj_idiom_view_group_vp);

        ImageView idiomShareIv = (ImageView) findViewById(R.id.ssj_idiom_share_iv);
        idiomShareIv.setOnClickListener(this);
        ImageView idiomTipsIv = (ImageView) findViewById(R.id.ssj_idiom_tips_iv);
        idiomTipsIv.setOnClickListener(this);

        vAnswerRv = (RecyclerView) findViewById(R.id.ssj_idiom_answer_rv);
        // Seven answer tiles per row.
        vAnswerRv.setLayoutManager(new GridLayoutManager(this,7));
        vAnswerRv.addItemDecoration(new RecycleGridDivider(10));
        mIdiomAnswerAdapter = new IdiomAnswerAdapter();
        vAnswerRv.setAdapter(mIdiomAnswerAdapter);
        mIdiomAnswerAdapter.addOnIdiomAnswerListener(new IdiomAnswerAdapter.OnIdiomAnswerListener() {
            @Override
            public void onIdiomClick(IdiomItem idiomItem) {
                // Hands the tapped tile to the grid, which places it in its current pending cell.
                vIdiomViewGroup.setIdiomPending(idiomItem);
            }
        });

        vIdiomViewGroup.addIdiomViewGroupListener(new IdiomViewGroup.IdiomViewGroupListener() {
            @Override
            public void nextLevel() {
                // The level does not advance when the grid is solved; it advances only when this
                // dialog reports completion through the listener below.
                BookkeepingRewardDialog bookkeepingRewardDialog = new BookkeepingRewardDialog(IdiomActivity.this,2,mAmount,mPresenter,"6006");
                bookkeepingRewardDialog.addOnBookkeepingRewardListener(new BookkeepingRewardDialog.OnBookkeepingRewardListener() {
                    @Override
                    public void onComplete() {
                        // idiom nextLevel
                        List<IdiomData> idiomData = IdiomMode.getInstance().getIdioms();
                        // The level is incremented before the bounds check. The stored level and
                        // the title change only while the new level (1-based) is within the list.
                        mIdiomLevel = mIdiomLevel + 1;
                        // Example: with 100 levels, solving level 100 makes mIdiomLevel 101. The
                        // check fails, so the title, the saved level and the grid stay on level
                        // 100.
                        if (idiomData != null && !idiomData.isEmpty() && mIdiomLevel <= idiomData.size()){
                            setTitleLevel();
                            GameUtil.setIdiomLevel(mIdiomLevel);

                            setIdiom(mIdiomLevel);
                        }
                    }
                });
                bookkeepingRewardDialog.show();

                // Counted when the dialog opens, not when it completes. At counts 5, 10, 15 and so
                // on, an ad load starts so that the following setIdiom may show it.
                mIdiomCount = mIdiomCount + 1;
                if (mIdiomCount > 0 && mIdiomCount % 5 == 0){
                    loadTTFullScreenVideoAd();
                }
            }

            @Override
            public void notifyPendingIdiom() {
                // The grid changed which tiles are placed, so the answer tiles are redrawn.
                mIdiomAnswerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setTitleLevel() {
        // Fills the level number into the ssj_idiom_level format string.
        vTtileTv.setText(getString(R.string.ssj_idiom_level,mIdiomLevel));
    }

    /**
     * Leaves the board untouched when the list is null or empty or the level is past its end.
     * Example: level 4 with 3 entries gives 3 >= 3, so it returns early.
     */
    public void setIdiom(int idiomLevel) {
        List<IdiomData> idiomData = IdiomMode.getInstance().getIdioms();
        if (idiomData == null || idiomData.isEmpty() || idiomLevel - 1 >= idiomData.size()){
            return;
        }
        // nextLevel has already raised mIdiomCount before the dialog calls this, so a count of 5
        // here shows the ad loaded at that solve, but only if it has finished loading.
        if (mIdiomCount > 0 && mIdiomCount % 5 == 0) {
            if (mttFullVideoAd != null) {
                mttFullVideoAd.showFullScreenVideoAd(this);
            }
        }

        IdiomData idiomdata = idiomData.get(idiomLevel - 1);

        List<String> idiom = idiomdata.getIdiom();
        List<Integer> posx = idiomdata.getPosx();
        List<Integer> posy = idiomdata.getPosy();
        List<String> word = idiomdata.getWord();
        List<Integer> answer = idiomdata.getAnswer();

        // Every one of the 64 cells starts as a fresh IdiomItem with posY set to its row index i
        // and posX to its column index j. Cells that no word touches keep IdiomItem's defaults.
        IdiomItem[][] idiomItems = new IdiomItem[8][8];
        for (int i = 7; i >= 0; i--) {
            for (int j = 0; j < 8; j++) {
                IdiomItem idiomItem = new IdiomItem();
                idiomItem.setPosY(i);
                idiomItem.setPosX(j);
                idiomItems[i][j] = idiomItem;
            }
        }

        // Word k belongs at (posx[k], posy[k]). The full scan matches that pair against every
        // cell's stored coordinates.
        for (int k = 0; k < word.size(); k++) {
            int x = posx.get(k);
            int y = posy.get(k);
            for (int i = 0; i < idiomItems.length; i++) {
                for (int j = 0; j < idiomItems[i].length; j++) {
                    IdiomItem idiomItem = idiomItems[i][j];
                    int posX = idiomItem.getPosX();
                    int posY = idiomItem.getPosY();
                    if (x == posX && y == posY) {
                        // A word whose index appears in answer becomes a pending cell with empty
                        // text and the word as its tip; any other word is shown as normal text.
                        // Example: answer [2,5] and k=5: a=0 sets normal, then a=1 matches and
                        // overwrites it as pending. If answer is empty, this loop never runs and
                        // the cell keeps its defaults.
                        for (int a = 0; a < answer.size(); a++) {
                            if (k == answer.get(a)){
                                idiomItem.setIdiom("");
                                idiomItem.setTips(word.get(k));
                                idiomItem.setIdiomType(IdiomItem.IDIOM_TYPE_PENDING);
                                break;
                            }else {
                                idiomItem.setIdiom(word.get(k));
                                idiomItem.setIdiomType(IdiomItem.IDIOM_TYPE_NORMAL);
                            }
                        }
                        // Every filled cell receives the level's full idiom list along with its
                        // own coordinates.
                        idiomItem.setIdioms(idiom);
                        idiomItem.setPosX(posx.get(k));
                        idiomItem.setPosY(posy.get(k));
                    }
                }
            }
        }

        vIdiomViewGroup.setIdiomArray(idiomItems);

        // One tile per answer index, labeled word[answer[i]]. Equal words produce equal-looking
        // tiles that only their pendingIndex tells apart.
        answerIdiom    = new ArrayList<>();
        for (int i = 0; i < answer.size(); i++) {
            String wordItem = word.get(answer.get(i));


            IdiomItem idiomItem = new IdiomItem();
            idiomItem.setIdiom(wordItem);
            answerIdiom.add(idiomItem);
        }
        // shuffle
        Collections.shuffle(answerIdiom);
        // Indexes are assigned after the shuffle, so each tile's pendingIndex is its position in
        // the shuffled list that the adapter displays.
        for (int i = 0;i < answerIdiom.size();i++){
            answerIdiom.get(i).setPendingIndex(i);
        }

        mIdiomAnswerAdapter.setAnswerIdiom(answerIdiom);


        // Each level that loads logs an opening event to both analytics services.
        TCAgent.onEvent(this,"CHENGYU_OPENING");
        StatService.trackCustomEvent(this,"CHENGYU_OPENING");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ssj_back_iv) {
            finish();

        } else if (i == R.id.ssj_gold_cl) {
            StoreHomeActivity.enter(this);

            TCAgent.onEvent(this,"CHENGYU_ACCOUNT");
            StatService.trackCustomEvent(this,"CHENGYU_ACCOUNT");
        } else if (i == R.id.ssj_idiom_share_iv) {
            startActivity(new Intent(this,StartWXActivity.class));

            TCAgent.onEvent(this,"CHENGYU_SHARE");
            StatService.trackCustomEvent(this,"CHENGYU_SHARE");
        } else if (i == R.id.ssj_idiom_tips_iv) {
            // A hint costs a rewarded video; the hint itself is applied in idiomInfo when the
            // video closes.
            loadRewardVideo();
        }
    }

    private void loadTTFullScreenVideoAd() {
        // Portrait slot at 1080x1920 with deep links enabled.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("TT_FULLSCREEN_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Drops any earlier ad on failure, so setIdiom cannot show a stale one.
                if (mttFullVideoAd != null) {
                    mttFullVideoAd = null;
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Clearing the reference on show means the next fifth-level check needs a
                        // newly loaded ad.
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd = null;
                        }

                        TCAgent.onEvent(IdiomActivity.this,"TT_fullscreen_video");
                        TCAgent.onEvent(IdiomActivity.this,"Fullscreen_video");
                        StatService.trackCustomEvent(IdiomActivity.this,"TT_fullscreen_video");
                        StatService.trackCustomEvent(IdiomActivity.this,"Fullscreen_video");

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        TCAgent.onEvent(IdiomActivity.this,"TT_fullscreen_video_complete");
                        // The second event name in each pair ends with a space. Analytics queries
                        // must match that exact string.
                        TCAgent.onEvent(IdiomActivity.this,"Fullscreen_video_complete ");
                        StatService.trackCustomEvent(IdiomActivity.this,"TT_fullscreen_video_complete");
                        StatService.trackCustomEvent(IdiomActivity.this,"Fullscreen_video_complete ");
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the same three-pass search as idiomInfo when request 104 returns RESULT_OK.
        if (requestCode == 104 && resultCode == RESULT_OK){
            IdiomItem pendingIdiom = vIdiomViewGroup.getIdiomItemPending();
            if (pendingIdiom == null) return;
            boolean isSetIt = false;
            // 查看该 场景状态（待处理）是否存在答案中
            IdiomItem[][] idiomArray = vIdiomViewGroup.getIdiomItemArray();
            // Pass one finds the grid's pending cell by identity, then takes the first unplaced
            // tile whose text equals that cell's tip. It marks the tile placed, gives it to the
            // grid, and the labeled break ends both loops.
            again:
            for (int i = 0;i < idiomArray.length;i++){
                for (int j = 0;j < idiomArray[i].length;j++){

                    IdiomItem array = idiomArray[i][j];
                    if (array == pendingIdiom){
                        for (IdiomItem idiomItem : answerIdiom){
                            if (array.getTips().equals(idiomItem.getIdiom()) && !idiomItem.isPending()){
                                idiomItem.setPending(true);
                                vIdiomViewGroup.setIdiomPending(idiomItem);

                                mIdiomAnswerAdapter.notifyDataSetChanged();
                                isSetIt = true;
                                break again;
                            }
                        }
                    }

                }
            }
            // Passes two and three run only when pass one found no free matching tile.
            if (isSetIt) return;
            // 查看 该答案道具是否在场景中（已存在就移除该待处理写入答案道具）
            again1:
            for (int i = 0;i < idiomArray.length;i++){
                for (int j = 0;j < idiomArray[i].length;j++){
                    IdiomItem array = idiomArray[i][j];
                    if (array.getIdiomType() == IdiomItem.IDIOM_TYPE_PLACEHOLDER || array.getIdiomType() == IdiomItem.IDIOM_TYPE_NORMAL) continue;

                    for (IdiomItem idiomItem : answerIdiom){
                        if (idiomItem.getIdiom().equals(array.getIdiom()) && array.getIdiom().equals(pendingIdiom.getTips()) && idiomItem.isPending() &&!vIdiomViewGroup.checkPendingIdiom(array)){

                            array.setIdiom("");
                            array.setIdiomType(IdiomItem.IDIOM_TYPE_PENDING);
                            vIdiomViewGroup.removePending(array.getPendingIndex());

                            vIdiomViewGroup.addIdiomView();
                            isSetIt = true;
                            break again1;
                        }
                    }
                }
            }
            // 无 待处理 / 答案道具($$idiomArray) 遍历 找到该待处理
            again2:
            for (int i = 0;i < idiomArray.length;i++) {
                for (int j = 0; j < idiomArray[i].length; j++) {
                    IdiomItem array = idiomArray[i][j];
                    if (array == pendingIdiom){
                        for (IdiomItem idiomItem : answerIdiom){
                            if (array.getTips().equals(idiomItem.getIdiom()) && !idiomItem.isPending()){
                                idiomItem.setPending(true);
                                vIdiomViewGroup.setIdiomPending(idiomItem);

                                mIdiomAnswerAdapter.notifyDataSetChanged();
                                isSetIt = true;
                                break again2;
                            }
                        }
                    }

                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Only calls through to the base class; no ad object is released here.
        super.onDestroy();
    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> addBalanceTranDomMyBaseDom) {
        int code = addBalanceTranDomMyBaseDom.getCode();
        // On any code other than 200, the server's content text is shown as a toast and the
        // counter stays unchanged.
        if (code != 200){
            Toast.makeText(this,addBalanceTranDomMyBaseDom.getContent(),Toast.LENGTH_SHORT).show();
        }else {
            AddBalanceTranDom addBalanceTranDom = addBalanceTranDomMyBaseDom.getData();

            // Balances of 10000 or more are divided by 10000 and shown with the 万 suffix; smaller
            // balances are shown as they are.
            if (addBalanceTranDom.getPointBalance() >= 10000){
                vGoldTv.setText((addBalanceTranDom.getPointBalance() / 10000) + "万");
            }else {
                vGoldTv.setText(addBalanceTranDom.getPointBalance() + "");
            }

        }
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> queryBalanceDomMyBaseDom) {
    }

    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> queryBalanceDomMyBaseDom) {
        int code = queryBalanceDomMyBaseDom.getCode();
        if (code == 200){
            mQueryAwardDom = queryBalanceDomMyBaseDom.getData();

            // Points take priority. Example: pointSum 0 and cashAmount 30 give mAmount 30, while
            // pointSum 50 gives 50 whatever the cash amount is.
            if (mQueryAwardDom.getPointSum() > 0){
                mAmount = mQueryAwardDom.getPointSum();
            }else {
                mAmount = mQueryAwardDom.getCashAmount();
            }
        }else {
            // A failed award query leaves mAmount at its previous value.
            Toast.makeText(this,queryBalanceDomMyBaseDom.getContent(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when either provider's rewarded video closes. It performs the same three passes as
     * onActivityResult: take a free tile matching the pending cell's tip, else free a cell already
     * holding that word, then try the first pass again.
     */
    private void idiomInfo(){
        IdiomItem pendingIdiom = vIdiomViewGroup.getIdiomItemPending();
        // Without a pending cell, the hint has nothing to fill and returns.
        if (pendingIdiom == null) return;
        boolean isSetIt = false;
        // 查看该 场景状态（待处理）是否存在答案中
        IdiomItem[][] idiomArray = vIdiomViewGroup.getIdiomItemArray();
        again:
        for (int i = 0;i < idiomArray.length;i++){
            for (int j = 0;j < idiomArray[i].length;j++){

                IdiomItem array = idiomArray[i][j];
                if (array == pendingIdiom){
                    for (IdiomItem idiomItem : answerIdiom){
                        // Matching compares the grid cell's tip text with the tile's displayed
                        // text, and tiles already placed are skipped.
                        if (array.getTips().equals(idiomItem.getIdiom()) && !idiomItem.isPending()){
                            idiomItem.setPending(true);
                            vIdiomViewGroup.setIdiomPending(idiomItem);

                            mIdiomAnswerAdapter.notifyDataSetChanged();
                            isSetIt = true;
                            break again;
                        }
                    }
                }

            }
        }
        // If pass one placed a tile, the hint is finished.
        if (isSetIt) return;
        // 查看 该答案道具是否在场景中（已存在就移除该待处理写入答案道具）
        again1:
        for (int i = 0;i < idiomArray.length;i++){
            for (int j = 0;j < idiomArray[i].length;j++){
                IdiomItem array = idiomArray[i][j];
                if (array.getIdiomType() == IdiomItem.IDIOM_TYPE_PLACEHOLDER || array.getIdiomType() == IdiomItem.IDIOM_TYPE_NORMAL) continue;

                for (IdiomItem idiomItem : answerIdiom){
                    // All four conditions must hold: the tile and cell show the same word, that
                    // word is the pending tip, the tile is placed, and checkPendingIdiom returns
                    // false for the cell.
                    if (idiomItem.getIdiom().equals(array.getIdiom()) && array.getIdiom().equals(pendingIdiom.getTips()) && idiomItem.isPending() &&!vIdiomViewGroup.checkPendingIdiom(array)){

                        array.setIdiom("");
                        array.setIdiomType(IdiomItem.IDIOM_TYPE_PENDING);
                        // Uses the cell's pendingIndex to remove the tile from the grid before
                        // addIdiomView redraws it.
                        vIdiomViewGroup.removePending(array.getPendingIndex());

                        vIdiomViewGroup.addIdiomView();
                        isSetIt = true;
                        break again1;
                    }
                }
            }
        }
        // 无 待处理 / 答案道具($$idiomArray) 遍历 找到该待处理
        again2:
        for (int i = 0;i < idiomArray.length;i++) {
            for (int j = 0; j < idiomArray[i].length; j++) {
                IdiomItem array = idiomArray[i][j];
                if (array == pendingIdiom){
                    for (IdiomItem idiomItem : answerIdiom){
                        if (array.getTips().equals(idiomItem.getIdiom()) && !idiomItem.isPending()){
                            idiomItem.setPending(true);
                            vIdiomViewGroup.setIdiomPending(idiomItem);

                            mIdiomAnswerAdapter.notifyDataSetChanged();
                            isSetIt = true;
                            break again2;
                        }
                    }
                }

            }
        }
    }

    private void loadRewardVideo() {
        // In audit mode the hint does nothing: no ad is loaded and idiomInfo is never reached.
        if (CommonUtil.MTAConfig.isInAudit()){
            return;
        }
        TCAgent.onEvent(this,"LOAD_REWARD_VIDEO_IDIOM");
        StatService.trackCustomEvent(this,"LOAD_REWARD_VIDEO_IDIOM");
        try {
            // The remote property holds key/weight pairs. The fallback gives keys 1 and 2 equal
            // weight 5, and getWeightedRandom picks one key from the parsed list.
            String adw = StatConfig.getCustomProperty("ADW_REWARD_VIDEO",  "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> result = CommonUtil.gson.fromJson(adw, new TypeToken<ArrayList<MTAWeightBean>>(){}.getType());
            randomRV = CommonUtil.MTAConfig.getWeightedRandom(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Key 1 picks the TTAdNative video and key 2 the RewardVideoAD one; any other key loads
        // nothing.
        if (randomRV == 1){
            loadTTRewardVideo();
        }else if (randomRV == 2){
            loadGDTRewardVideo();
        }

    }

    /**
     * Requests a portrait rewarded video tagged with this device's identifier and shows it as soon
     * as it loads.
     */
    private void loadTTRewardVideo() {
        TCAgent.onEvent(IdiomActivity.this,"LOAD_REWARD_VIDEO_IDIOM_TT");
        StatService.trackCustomEvent(IdiomActivity.this,"LOAD_REWARD_VIDEO_IDIOM_TT");
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("TT_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                //用户id
                .setUserID(TDevice.getDeviceTag())
                //附加参数
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：竖屏
                .build();
        //请求广告，调用激励视频广告异步请求接口,加载到广告后的回调
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Reward verification is not checked: closing the ad applies the hint.
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(IdiomActivity.this,"REWARD_VIDEO_IDIOM_TT_PRESENT");
                        StatService.trackCustomEvent(IdiomActivity.this,"REWARD_VIDEO_IDIOM_TT_PRESENT");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // The hint is applied only after the ad closes, so the grid updates once
                        // the user is back on this screen.
                        idiomInfo();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                //展示广告
                mTTRewardVideoAd.showRewardVideoAd(IdiomActivity.this);
            }
        });
    }

    private void loadGDTRewardVideo() {
        TCAgent.onEvent(IdiomActivity.this,"LOAD_REWARD_VIDEO_IDIOM_GDT");
        StatService.trackCustomEvent(IdiomActivity.this,"LOAD_REWARD_VIDEO_IDIOM_GDT");
        // A new RewardVideoAD is built on every hint tap and replaces the field's earlier
        // instance.
        mGDTRewardVideoAd = new RewardVideoAD(this, "GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {

            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                TCAgent.onEvent(IdiomActivity.this,"REWARD_VIDEO_IDIOM_GDT_PRESENT");
                StatService.trackCustomEvent(IdiomActivity.this,"REWARD_VIDEO_IDIOM_GDT_PRESENT");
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
                // The hint is applied on close, as in the other provider's flow.
                idiomInfo();
            }

            @Override
            public void onError(AdError adError) {

            }
        });
        // Starts the asynchronous load; the listener above receives the results.
        mGDTRewardVideoAd.loadAD();
    }
}
