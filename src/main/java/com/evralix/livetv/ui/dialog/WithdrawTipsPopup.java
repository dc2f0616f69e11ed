package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

/**
 * The withdraw rules; onAction closes it.
 */
public class WithdrawTipsPopup extends AppCompatDialog {

    public WithdrawTipsPopup(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_tips_dlg);
        ButterKnife.bind(this);
    }

    public void onAction(View v) {
        this.dismiss();
    }
}
