/*
 * Non-cancelable guide dialog that shows a game's icon and title and offers two actions: creating
 * a home-screen shortcut or opening the shortcut permission settings. showWithInfo stores the game
 * before calling show so the views and the reports can read it. Each start reports code 22, the
 * create button reports 23 and the settings button reports 24, all tagged with the game title.
 * With no info set, nothing is reported and the create button does nothing, though settings still
 * open.
 */
package com.cmcm.cmgame.gameshortcut.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.dialog.BaseDialog;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.gameshortcut.state.GameShortcutCreator;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.shortcut.core.ShortcutPermissionHelper;

/**
 * 创建游戏快捷方式的引导弹窗
 */
public class ShortcutDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set only by showWithInfo; while it is null the icons and title are left unfilled.
     */
    private ShortcutInfo info;  // 相关数据
    /**
     * Kept as a field so onCreateShortcut can pass the icon loaded into it as the shortcut image.
     */
    private ImageView bigImage;

    public ShortcutDialog(Activity context) {
        super(context);
        // With cancelable off, the back key and outside touches do not close the dialog, which
        // leaves the close button as the way out offered here.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cmgame_sdk_create_game_shortcut_dialog;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        // 游戏icon
        ImageView littleImg = findViewById(R.id.little_img);
        bigImage = findViewById(R.id.big_img);
        findViewById(R.id.create_shortcut_btn).setOnClickListener(this);
        findViewById(R.id.open_setting_btn).setOnClickListener(this);
        TextView gameTitle = findViewById(R.id.game_title);
        TextView details = findViewById(R.id.open_setting_detail);
        // The detail text is parsed as HTML, so markup in that string resource shows as styled
        // text.
        details.setText(Html.fromHtml(getContext().getString(R.string.cmgame_sdk_create_game_shortcut_open_setting_detail)));
        if (info != null) {
            ImageLoader.load(getContext(), info.getIconUrl(), littleImg);
            ImageLoader.load(getContext(), info.getIconUrl(), bigImage);
            gameTitle.setText(info.getTitle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again reports another exposure.
        reportExposure();
    }

    /**
     * 上报弹窗展示
     */
    private void reportExposure() {
        report2(22);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showWithInfo(ShortcutInfo info) {
        this.info = info;
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.create_shortcut_btn) {
            onCreateShortcut();
        } else if (id == R.id.open_setting_btn) {
            openSettings();
            // 上报打开设置点击
            report2(24);
        }
    }

    /**
     * 创建快捷方式
     */
    private void onCreateShortcut() {
        if (info == null) {
            return;
        }
        reportCreateClick();
        GameShortcutCreator creator = new GameShortcutCreator();
        // ImageView.getDrawable returns null when nothing has been set, so the creator may receive
        // no image.
        Drawable drawable = bigImage.getDrawable();
        // The dialog stays open after this call; only the close button dismisses it.
        creator.createShortcut(getContext(), info, drawable);

    }

    /**
     * 数据上报
     */
    private void reportCreateClick() {
        report2(23);
    }

    /**
     * 数据上报
     */
    private void report2(int code) {
        if (info == null) {
            return;
        }
        // Each report carries the game title plus the action code passed in.
        new GameClickReporter().title(info.getTitle()).code(code).report();
    }

    /**
     * 打开设置页面
     */
    private void openSettings() {
        // 打开桌面快捷方式权限设置
        ShortcutPermissionHelper config = ShortcutPermissionHelper.getInstance();
        config.openPermissionSetting(getContext());
    }



}
