/*
 * Runs the bottom-tab home screen. Each tab creates its fragment on first use, adds it to the
 * R.id.view_pager container and hides every other fragment in fragmentList. onCreate either
 * restores the fragments saved by onSaveInstanceState or adds the live tab, then checks for a
 * cached account. Without one it opens a login dialog; with one it asks the presenter for the
 * balance and may show a random guide popup. A login code arriving as a sticky EventBus String
 * drives the presenter's login. The presenter replies through the LoginConsteaint.View callbacks,
 * which re-post the results as sticky events, and EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.evralix.livetv.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.event.GGKEvent;
import com.evralix.livetv.event.LoginEvent;
import com.evralix.livetv.event.TabGgkGameEvent;
import com.evralix.livetv.model.LiveUserManager;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.UserInfoEntity;
import com.evralix.livetv.presenter.constraint.LoginConsteaint;
import com.evralix.livetv.presenter.impl.LoginPresenterImp;
import com.evralix.livetv.ui.dialog.GgkGameEncourageDialog;
import com.evralix.livetv.ui.dialog.GuideGGKPopup;
import com.evralix.livetv.ui.dialog.GuideGamePopup;
import com.evralix.livetv.ui.fragment.LiveFragment;
import com.evralix.livetv.ui.fragment.MangoFragment;
import com.evralix.livetv.ui.fragment.MineFragment;
import com.evralix.livetv.ui.fragment.ScratchCardFragment;
import com.evralix.livetv.ui.fragment.LiveTvFragment;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.ScratchUtil;
import com.evralix.livetv.utils.SharedPreferencesUtil;
import com.evralix.livetv.utils.StatusBarUtils;
import com.evralix.livetv.utils.ToastUtil;
import com.evralix.livetv.wxapi.WxLogin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both guide popup listeners so each popup can send the user to the scratch-card tab or
 * to CMGameActivity.
 */
public class HomeActivity extends BaseMvpActivity<LoginConsteaint.View, LoginConsteaint.LoginPresenter> implements LoginConsteaint.View,
        GuideGGKPopup.GuideGGKPopupListener, GuideGamePopup.GuideGamePopupListener {
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate; both sides must use the
     * same key, or that fragment is lost when the activity is recreated.
     */
    private static final String LIVE_TV__FRAGMENT = "videoExpressFragment";
    private static final String MINE_FRAGMENT = "MineFragment";
    private static final String SCRATCH_CARD_FRAGMENT = "ScratchCardFragment";
    private static final String TASK_MAKE_FRAGMENT = "videoLibraryFragment";
    private static final String VIDEO_FRAGMENT = "liveFragment";
    private GgkGameEncourageDialog ggkGameEncourageDialog;
    private LiveFragment liveFragment;
    private Dialog loginDialog;
    private UserInfoEntity userInfo;
    private LiveTvFragment videoExpressFragment;
    private MineFragment mineFragment;
    private ScratchCardFragment mScratchCardFragment;
    private MangoFragment videoLibraryFragment;
    /**
     * Package-private so HomeActivity_ViewBinding can assign them from R.id.rb_live and
     * R.id.rb_ggk; both are null until ButterKnife.bind runs in onCreate.
     */
    RadioButton rbCurrent;
    RadioButton rbTask;
    private int dialogType = 2;
    /**
     * Written to preferences under "FIRST_TAG" in each onCreate.
     */
    private int firstTag = 2;
    /**
     * Holds each fragment added to the container. showFragment hides only the entries of this
     * list, so a fragment added without being listed would stay visible over the others.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Audit flag, read once in onCreate. When true, the scratch-card tab button is hidden, and the
     * guide popup is shown only if GameUtil.isAlertDialog() is false.
     */
    private boolean mMtaAdRateConfig;

    @Override
    public void onGuideGGK() {
        // Called by GuideGGKPopup; opens the scratch-card tab through the same path as a
        // TabGgkGameEvent.
        switchToGGK();
    }

    @Override
    public void onGuideGame() {
        startActivity(new Intent(this, CMGameActivity.class));
    }

    @Override
    public LoginConsteaint.LoginPresenter createPresenter() {
        return new LoginPresenterImp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the login checks in onViewClicked see an account cached while
        // this screen was in the background. onLoginResult also updates this field.
        userInfo = LiveUserManager.getAccount();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before rbTask is used at the end of this method, since the binding is what
        // assigns rbCurrent and rbTask.
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setDarkMode(this);
        // Falls back to a semi-transparent black status bar (alpha 0x88) when the dark status-bar
        // theme call returns false.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x88000000);
        }
        GameUtil.setNewUser();
        mMtaAdRateConfig = CommonUtil.MTAConfig.isInAudit();
        // After recreation the FragmentManager still holds the fragments, so they are looked up by
        // key instead of created again. addToList skips nulls, so only fragments that were saved
        // come back into fragmentList.
        if (bundle != null) {
            liveFragment = (LiveFragment) getSupportFragmentManager().getFragment(bundle, VIDEO_FRAGMENT);
            videoExpressFragment = (LiveTvFragment) getSupportFragmentManager().getFragment(bundle, LIVE_TV__FRAGMENT);
            mScratchCardFragment = (ScratchCardFragment) getSupportFragmentManager().getFragment(bundle, SCRATCH_CARD_FRAGMENT);
            videoLibraryFragment = (MangoFragment) getSupportFragmentManager().getFragment(bundle, TASK_MAKE_FRAGMENT);
            mineFragment = (MineFragment) getSupportFragmentManager().getFragment(bundle, MINE_FRAGMENT);
            addToList(liveFragment);
            addToList(videoExpressFragment);
            addToList(mScratchCardFragment);
            addToList(videoLibraryFragment);
            addToList(mineFragment);
        } else {
            initFragment();
        }
        SharedPreferencesUtil.getInstance(this).putInt("FIRST_TAG", this.firstTag);
        userInfo = LiveUserManager.getAccount();
        // No cached account opens the login dialog. With an account, the balance is fetched and
        // the reply reaches onQueryBanlanResult.
        if (userInfo == null) {
            showDialog();
        } else {
            mPresenter.getQueryBanlanData();
            // The popup is skipped only when the audit flag and GameUtil.isAlertDialog() are both
            // true; with the audit flag false it is always shown.
            if (!mMtaAdRateConfig || !GameUtil.isAlertDialog()) {
                showRandomGuidePopup();
            }
        }
        if (mMtaAdRateConfig) {
            rbTask.setVisibility(View.GONE);
        } else {
            rbTask.setVisibility(View.VISIBLE);
        }
    }

    private void showRandomGuidePopup() {
        // nextInt(100) gives 0 to 99, and % 2 maps that to 0 or 1, so exactly one popup is shown,
        // each about half the time. For example, 37 gives 1, which shows the game popup.
        int i = CommonUtil.random.nextInt(100) % 2;
        if (i == 0) {
            CommonUtil.STAT.onEvent(this, "RANDOM_GUIDE_POPUP_GGK");
            new GuideGGKPopup(this, this).show();
        } else if (i == 1) {
            CommonUtil.STAT.onEvent(this, "RANDOM_GUIDE_POPUP_GAME");
            new GuideGamePopup(this, this).show();
        }
    }

    private void addToList(Fragment fragment) {
        if (fragment != null) {
            fragmentList.add(fragment);
        }
    }

    private void initFragment() {
        liveFragment = new LiveFragment();
        addFragment(liveFragment);
        showFragment(liveFragment);
    }

    /**
     * The isAdded check keeps a fragment from being added to the container twice and from being
     * listed twice in fragmentList.
     */
    private void addFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.view_pager, fragment).commit();
            fragmentList.add(fragment);
        }
    }

    /**
     * Each hide and the final show is its own committed transaction. Every listed fragment other
     * than the target is hidden.
     */
    private void showFragment(Fragment fragment) {
        for (Fragment listFragment : fragmentList) {
            if (listFragment != fragment) {
                getSupportFragmentManager().beginTransaction().hide(listFragment).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    /**
     * Click target for the five tab buttons, bound in HomeActivity_ViewBinding. Each tab except
     * video feeds removes the video-feeds fragment from the container rather than hiding it, and
     * it uses commitAllowingStateLoss so the removal does not throw after state is saved.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_ggk:
                CommonUtil.STAT.onEvent(this, "HOME_TAB_GGK");
                StatusBarUtil.setLightMode(this);
                if (mScratchCardFragment == null) {
                    this.mScratchCardFragment = new ScratchCardFragment();
                }
                if (videoExpressFragment != null && videoExpressFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(videoExpressFragment).commitAllowingStateLoss();
                }
                addFragment(mScratchCardFragment);
                showFragment(mScratchCardFragment);
                break;
            case R.id.rb_live:
                CommonUtil.STAT.onEvent(this, "HOME_TAB_LIVE");
                StatusBarUtil.setLightMode(this);
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                if (videoExpressFragment != null && videoExpressFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(videoExpressFragment).commitAllowingStateLoss();
                }
                addFragment(liveFragment);
                showFragment(liveFragment);
                break;
            case R.id.rb_mango:
                CommonUtil.STAT.onEvent(this, "HOME_TAB_MANGO");
                StatusBarUtil.setDarkMode(this);
                if (videoLibraryFragment == null) {
                    videoLibraryFragment = new MangoFragment();
                }
                if (videoExpressFragment != null && videoExpressFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(videoExpressFragment).commitAllowingStateLoss();
                }
                addFragment(videoLibraryFragment);
                showFragment(videoLibraryFragment);
                // The mango and mine tabs still show their fragment, but without an account they
                // post a LoginEvent, which getLoginEvent turns into the login dialog.
                if (userInfo == null) {
                    EventBus.getDefault().post(new LoginEvent());
                }
                break;
            case R.id.rb_mine:
                CommonUtil.STAT.onEvent(this, "HOME_TAB_MINE");
                StatusBarUtil.setLightMode(this);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                if (videoExpressFragment != null && videoExpressFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(videoExpressFragment).commitAllowingStateLoss();
                }
                addFragment(mineFragment);
                showFragment(mineFragment);
                if (userInfo == null) {
                    EventBus.getDefault().post(new LoginEvent());
                }
                break;
            case R.id.rb_video_feeds:
                CommonUtil.STAT.onEvent(this, "HOME_TAB_VIDEO_FEEDS");
                StatusBarUtil.setDarkMode(this);
                if (videoExpressFragment == null) {
                    videoExpressFragment = new LiveTvFragment();
                }
                addFragment(videoExpressFragment);
                showFragment(videoExpressFragment);
                break;
        }
    }

    /**
     * Sticky, so a code posted before this activity registered is still delivered on register. It
     * is removed once handled, so a recreated activity does not receive it again. A null code is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getLoginCode(String code) {
        if (code == null) {
        } else {
            EventBus.getDefault().removeStickyEvent(code);
            mPresenter.getLoginData(code, "");
        }
    }

    /**
     * Builds the encourage dialog with the card total from ScratchUtil.calculateCards. Its three
     * buttons route to switchToGGK, switchToGame or exitApp.
     */
    private void showGgkGameEncourageDialog(boolean cancelable, boolean exit) {
        ggkGameEncourageDialog = new GgkGameEncourageDialog(this);
        int total = ScratchUtil.calculateCards();
        ggkGameEncourageDialog.setTotal(total);
        ggkGameEncourageDialog.setDialogCancelable(cancelable);
        ggkGameEncourageDialog.setExit(exit);
        ggkGameEncourageDialog.addOnGgkGameListener(new GgkGameEncourageDialog.OnGgkGameListener() {
            @Override
            public void onPlayGgk() {
                switchToGGK();
            }

            @Override
            public void onPlayGame() {
                switchToGame();
            }

            @Override
            public void onExitAPP() {
                exitApp();
            }
        });
        ggkGameEncourageDialog.show();
    }

    /**
     * Unlike the rb_ggk tab click, this neither changes the status-bar mode nor removes the
     * video-feeds fragment, and it records the switch with both analytics calls.
     */
    public void switchToGGK() {
        if (mScratchCardFragment == null) {
            this.mScratchCardFragment = new ScratchCardFragment();
        }
        addFragment(mScratchCardFragment);
        showFragment(mScratchCardFragment);
        TCAgent.onEvent(this, "HOME_TO_GGK");
        StatService.trackCustomEvent(this, "HOME_TO_GGK");
    }

    public void switchToGame() {
        TCAgent.onEvent(this, "HOME_TO_GAME");
        StatService.trackCustomEvent(this, "HOME_TO_GAME");
        startActivity(new Intent(this, NineTabLotteryActivity.class));
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // finish() alone would leave the process alive; System.exit(0) ends it right after.
        finish();
        System.exit(0);
    }

    /**
     * POSTING delivers on the poster's thread, so the fragment transactions in switchToGGK run on
     * that thread. Posters must therefore use the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TabGgkGameEvent event) {
        if (event.isTabGgk()) {
            switchToGGK();
        } else {
            switchToGame();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus keeps no reference to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLoginResult(MyBaseDom<UserInfoEntity> dom) {
        // Code 200 means success. Any other code only shows the server's content text as a toast.
        if (dom.getCode() == 200) {
            // 对登录成功添加统计
            Toast.makeText(HomeActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
            TCAgent.onEvent(this, "LOGIN_SUCCESS");
            StatService.trackCustomEvent(this, "LOGIN_SUCCESS");
            // Relies on showDialog having created loginDialog, which is the only place it is
            // assigned.
            loginDialog.dismiss();
            UserInfoEntity data = dom.getData();
            LiveUserManager.cacheAccount(data);
            userInfo = data;
            mPresenter.getQueryBanlanData();
            // Sticky, so the user info also reaches subscribers that register after this post.
            EventBus.getDefault().postSticky(data);
        } else {
            Toast.makeText(this, dom.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> dom) {
        // The balance is posted as a sticky event only on code 200; other codes are dropped
        // silently.
        if (dom.getCode() == 200) {
            QueryBalanceDom data = dom.getData();
            EventBus.getDefault().postSticky(data);
        }
    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> dom) {
        // Unlike the two callbacks above, this posts the data whatever the response code is.
        AddBalanceTranDom data = dom.getData();
        EventBus.getDefault().postSticky(data);
    }

    /**
     * 显示登录框
     */
    private void showDialog() {
        // Each call builds a new Dialog and overwrites loginDialog, so onLoginResult dismisses
        // only the most recent one.
        ToastUtil.showShort("请先登录~");
        loginDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_show_layout, null);
        loginDialog.setContentView(view);
        Window window = loginDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loginDialog.show();
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(true);
        loginDialog.findViewById(R.id.login_dialog).setOnClickListener(v -> WxLogin.longWx());
        // Closing without logging in returns to the live tab and checks rbCurrent so the radio
        // buttons match the visible fragment.
        loginDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            if (liveFragment == null) {
                liveFragment = new LiveFragment();
            }
            addFragment(liveFragment);
            showFragment(liveFragment);
            rbCurrent.setChecked(true);
            loginDialog.dismiss();
        });
    }

    /**
     * 退出时显示的dialog
     */
    private void keyDownDialog() {
        // Draws 0 or 1 once when the dialog is built, so the play button always opens the same
        // lottery screen for this dialog.
        int random = CommonUtil.random.nextInt(2);
        Dialog keyDownDialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.key_down_layout, null);
        keyDownDialog.setContentView(inflate);
        Window window = keyDownDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        keyDownDialog.show();
        keyDownDialog.setCancelable(true);
        keyDownDialog.setCanceledOnTouchOutside(true);
        keyDownDialog.findViewById(R.id.play_gmg).setOnClickListener(view -> {
            if (random == 0)
                startActivity(new Intent(HomeActivity.this, NineTabLotteryActivity.class));
            else
                startActivity(new Intent(HomeActivity.this, RotateLotteryActivity.class));
            keyDownDialog.dismiss();
        });
        // Closes the dialog, finishes the activity and ends the process.
        keyDownDialog.findViewById(R.id.text_dims).setOnClickListener(view -> {
            keyDownDialog.dismiss();
            finish();
            System.exit(0);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (liveFragment != null) {
            getSupportFragmentManager().putFragment(outState, VIDEO_FRAGMENT, liveFragment);
        }
        if (videoExpressFragment != null && videoExpressFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, LIVE_TV__FRAGMENT, videoExpressFragment);
        }
        if (mScratchCardFragment != null) {
            getSupportFragmentManager().putFragment(outState, SCRATCH_CARD_FRAGMENT, mScratchCardFragment);
        }
        if (videoLibraryFragment != null) {
            getSupportFragmentManager().putFragment(outState, TASK_MAKE_FRAGMENT, videoLibraryFragment);
        }
        if (mineFragment != null) {
            getSupportFragmentManager().putFragment(outState, MINE_FRAGMENT, mineFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoginEvent(LoginEvent event) {
        showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGgkEvent(GGKEvent event) {
        if (mScratchCardFragment == null) {
            mScratchCardFragment = new ScratchCardFragment();
        }
        addFragment(mScratchCardFragment);
        showFragment(mScratchCardFragment);
        rbTask.setChecked(true);
    }

    //系统返回键
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    public void exit() {
        // Two presses within 2000 ms finish the activity. For example, a press at t+1500 after one
        // at t finishes, while a press at t+2500 shows the toast again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShortToast(getString(R.string.press_to_exit));
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
