/*
 * A dialog whose window is set to the full display width and height, centred. Any click routed to
 * onUserAction closes it.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

public class F2FInvitePopup extends AppCompatDialog {

    public F2FInvitePopup(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2f_invite_dlg);
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Uses the raw display pixel size for both dimensions, so the window covers the screen.
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Dismisses whichever bound view was clicked, without looking at its id.
     */
    public void onUserAction(View view) {
        this.dismiss();
    }
}
