/*
 * Shows a dialog that urges the user to play the scratch card or a game, with an exit button when
 * isExit is set. setTotal and setExit change the shown text only if they are called before
 * initData runs. initView finds the views and attaches click handling. initData fills in text
 * based on mRandNum and isExit. onClick forwards the choice to the listener and logs analytics
 * events.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseCompatDialog;

import java.util.Random;

/**
 * 刮刮卡&&游戏鼓励弹窗
 */

public class GgkGameEncourageDialog extends BaseCompatDialog implements View.OnClickListener {

    private ImageView vTopImageIv;
    private TextView vTitleTv;
    private TextView vDescTv;
    private TextView vConfirmTv;
    private TextView vExitTv;

    /**
     * When true, the exit button is shown and confirm clicks are logged under the exit-popup event
     * names.
     */
    private boolean isExit = false;
    private int mTotal = 0;
    /**
     * Chooses the content: an even value means the scratch-card text and onPlayGgk, and an odd
     * value means the game text and onPlayGame. onClick reads it again so the action matches the
     * text shown.
     */
    private int mRandNum;

    private OnGgkGameListener mListener;

    public interface OnGgkGameListener{
        void onPlayGgk();
        void onPlayGame();
        void onExitAPP();
    }

    public GgkGameEncourageDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.daily_summary_dlg;
    }

    @Override
    public void initView() {
        vTopImageIv = findViewById(R.id.ssj_top_image_iv);
        vTitleTv = findViewById(R.id.ssj_title_tv);
        vDescTv = findViewById(R.id.ssj_desc_tv);
        vConfirmTv = findViewById(R.id.ssj_confirm_tv);
        vExitTv = findViewById(R.id.ssj_exit_tv);
        vConfirmTv.setOnClickListener(this);
        vExitTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        vExitTv.setVisibility(isExit ? View.VISIBLE : View.GONE);
        new Random();
        // mRandNum is 0 here, so 0 % 2 == 0 and the scratch-card branch is taken. The Random
        // instance is not kept.
        mRandNum = 0;
        if (mRandNum %2 ==0){
            vTopImageIv.setImageResource(R.drawable.summary_top);
            vTitleTv.setText("玩游戏能赚钱");
            // mTotal is passed as the format argument to the ssj_ggk_encourage_text resource.
            vDescTv.setText(String.format(getContext().getString(R.string.ssj_ggk_encourage_text), mTotal));
            vConfirmTv.setText("开始刮卡");
        } else {
            vTitleTv.setText("开启幸运满满的一天");
            vDescTv.setText(getContext().getString(R.string.ssj_game_encourage_text));
            vConfirmTv.setText("开始游戏");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ssj_confirm_tv) {
            if (mListener != null){
                if (mRandNum %2 ==0){
                mListener.onPlayGgk();
                if(isExit) {
                    TCAgent.onEvent(getContext(), "EXIT_POPUP_START_SCRATCH");
                    StatService.trackCustomEvent(getContext(), "EXIT_POPUP_START_SCRATCH");
                }
                } else {
                mListener.onPlayGame();
                if(isExit) {
                    TCAgent.onEvent(getContext(), "EXIT_POPUP_START_GAME");
                    StatService.trackCustomEvent(getContext(), "EXIT_POPUP_START_GAME");
                } else {
                    TCAgent.onEvent(getContext(), "POPUP_START_GAME");
                    StatService.trackCustomEvent(getContext(), "POPUP_START_GAME");
                }
                }
            }
            // The confirm button dismisses the dialog even when no listener is set.
            dismiss();
        } else if(id == R.id.ssj_exit_tv) {
            // With no listener, the exit button does nothing, not even dismiss. With one, the
            // dialog is dismissed and the event logged before onExitAPP runs.
            if(mListener != null){
                dismiss();
                TCAgent.onEvent(getContext(), "EXIT_POPUP_EXIT_APP");
                StatService.trackCustomEvent(getContext(), "EXIT_POPUP_EXIT_APP");
                mListener.onExitAPP();
            }
        }
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public void setDialogCancelable(boolean isShow) {
        setCancelable(isShow);
    }

    public void addOnGgkGameListener(OnGgkGameListener l){
        mListener = l;
    }
}
