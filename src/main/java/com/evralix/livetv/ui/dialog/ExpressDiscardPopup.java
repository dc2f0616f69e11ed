/*
 * A confirmation dialog at 90% of the screen width with two buttons. The ok button calls the
 * listener and then dismisses; the close button only dismisses.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

public class ExpressDiscardPopup extends AppCompatDialog {

    public interface ExpressDiscardListener {
        void onExpressDiscard();
    }

    /**
     * May be null; the ok button then just dismisses.
     */
    private ExpressDiscardListener _listener;

    public ExpressDiscardPopup(Context context, ExpressDiscardListener l) {
        super(context, R.style.DialogTheme);
        _listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_discard_dlg);
        // Must run after setContentView so the binding can find both buttons.
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Dispatches on the clicked id; ids other than close and ok are ignored.
     */
    public void onUserAction(View view) {
        if (view.getId() == R.id.express_discard_close) {
            this.dismiss();
        } else if (view.getId() == R.id.express_discard_ok) {
            if (_listener != null)
                _listener.onExpressDiscard();
            this.dismiss();
        }
    }
}
