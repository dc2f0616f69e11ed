/*
 * Shows a centred dialog, 90% of the screen width, that displays an amount given in hundredths as
 * a number with two decimals. The dismiss action is wired to the layout's button by ButterKnife.
 * ButterKnife.bind in onCreate fills scratchBonus, so the text can only be set after that call.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

public class ScratchHelpPopup extends AppCompatDialog {

    private int _amount = 0;

    TextView scratchBonus;

    public ScratchHelpPopup(Context context, int amount) {
        super(context, R.style.DialogTheme);
        _amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scratch_help_dlg);
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // The width is taken from the current display, so on a 1080 px wide screen the dialog is
        // (int)(1080 * 0.9) = 972 px wide; copyFrom keeps the theme's other window attributes.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // The amount is in hundredths, so 1250 shows as "12.50". String.format uses the default
        // locale, which may change the decimal separator.
        scratchBonus.setText(String.format("%.2f", ((float)_amount / 100.0f)));
    }

    public void onAction(View v) {
        this.dismiss();
    }
}
