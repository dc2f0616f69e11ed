/*
 * Shows a centered dialog with a game bonus amount, a banner ad from the TT ad SDK, and double and
 * cancel buttons. onCreate binds views, sizes the window, shows the bonus and starts an ad load.
 * onStop destroys the ad and marks it released, so onStart loads a fresh one when the dialog comes
 * back. The ad passes from loadTTExpressAd through the load listener to bindAdListener, whose
 * render callback places it in bonusBanner. onUserAction sends the chosen amount to the presenter,
 * logs an event and dismisses the dialog.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;

import java.util.List;

public class GameBonusPopup extends AppCompatDialog {

  private final String TAG = GameBonusPopup.class.getSimpleName();

  private GameBonusListener _listener;
  private int bonus;
  private AddBalanceTranConstraint.AddBanlanceTranPresenter mPresenter;
  private String taskCode;

  /**
   * listener and presenter may be null, because onUserAction checks both before use. bonus and
   * code go to the presenter unchanged, with code as the task code.
   */
  public GameBonusPopup(@NonNull Context context, int bonus,
                        GameBonusListener listener,
                        AddBalanceTranConstraint.AddBanlanceTranPresenter presenter, String code) {
    super(context, R.style.DialogTheme);
    this._listener = listener;
    this.bonus = bonus;
    this.mPresenter = presenter;
    this.taskCode = code;
  }


  @BindView(R.id.game_bonus_gold)
  TextView bonusGold;
  @BindView(R.id.game_bonus_banner)
  ViewGroup bonusBanner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mTTAdNative must exist before loadTTExpressAd runs at the end of onCreate, since that method
    // calls into it.
    mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
    setContentView(R.layout.game_bonus_dlg);
    // Binding must follow setContentView so that bonusGold and bonusBanner can be found before
    // they are used below.
    ButterKnife.bind(this);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(getWindow().getAttributes());
    // Width is 90% of the screen width, truncated to int: for example, 1080 px gives 972.
    layoutParams.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
    layoutParams.gravity = Gravity.CENTER;
    getWindow().setAttributes(layoutParams);

    bonusGold.setText(String.valueOf(bonus));
    TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
    loadTTExpressAd();
  }

  /**
   * onStop sets this after tearing the ad down. It starts false, so the first onStart after
   * onCreate does not load a second ad.
   */
  private boolean adReleased;

  @Override
  protected void onStart() {
    super.onStart();
    if (adReleased) {
      adReleased = false;
      loadTTExpressAd();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mTTAd != null) {
      mTTAd.destroy();
      mTTAd = null;
    }
    // Clearing the container drops the rendered view of the ad just destroyed.
    bonusBanner.removeAllViews();
    adReleased = true;
  }

  public void onUserAction(View v) {
    if(v.getId() == R.id.game_bonus_double) {
      if(_listener != null) {
        _listener.doubleGameBonus();
      }
      if(mPresenter != null){
        // The double button credits twice the bonus, so 50 becomes 100. The cancel branch below
        // credits the plain amount.
        mPresenter.getAddBanlanceTranData(bonus * 2, 0,taskCode,"");
      }
      TCAgent.onEvent(getContext(), "CMGAME_BONUS_DOUBLE");
      StatService.trackCustomEvent(getContext(), "CMGAME_BONUS_DOUBLE");
    } else if(v.getId() == R.id.game_bonus_cancel) {
      if(mPresenter != null){
        mPresenter.getAddBanlanceTranData(bonus, 0,taskCode,"");
      }
      TCAgent.onEvent(getContext(), "CMGAME_BONUS_CONTINUE");
      StatService.trackCustomEvent(getContext(), "CMGAME_BONUS_CONTINUE");
    }
    // Runs for any view passed in, including ids that match neither branch.
    dismiss();
  }

  public interface GameBonusListener {
    void doubleGameBonus();
  }

  private TTAdNative mTTAdNative;
  private TTNativeExpressAd mTTAd;
  //加载Banner广告
  private void loadTTExpressAd() {
    // Clears any view left from an earlier load before the new request is sent.
    bonusBanner.removeAllViews();
    //创建TT广告请求参数AdSlot
    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("YOUR_TT_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(320,220)//期望模板广告view的size,单位dp
            .setImageAcceptedSize(600, 300)
            .build();
    // Callbacks arrive later. Only the first ad of a non-empty list is kept, in mTTAd, so that
    // onStop can destroy it.
    mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.i("hq",String.format("onError:%d,%s弹窗",code,message));
        bonusBanner.removeAllViews();
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.i(TAG, String.format("onNativeExpressAdLoad:%d",ads == null ? 0 : ads.size()));
        if (ads == null || ads.size() == 0) {
          return;
        }
        mTTAd = ads.get(0);
        bindAdListener(mTTAd);
        mTTAd.render();
      }
    });

  }

  private void bindAdListener(TTNativeExpressAd ad) {
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        Log.i(TAG, "广告被点击");
      }

      @Override
      public void onAdShow(View view, int type) {
        Log.i(TAG, "广告展示");
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        Log.i(TAG, String.format("渲染失败:%d,%s", code, msg));
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // Clearing before adding keeps at most one ad view in the banner if rendering succeeds
        // more than once.
        bonusBanner.removeAllViews();
        // 注意：在回调成功后，需要onRenderSuccess中view放到您的容器中（必须的步骤）
        bonusBanner.addView(view);
        bonusBanner.setVisibility(View.VISIBLE);
      }
    });
    // interaction type 4 is the download type
    if (ad.getInteractionType() != 4){
      return;
    }
  }
}
