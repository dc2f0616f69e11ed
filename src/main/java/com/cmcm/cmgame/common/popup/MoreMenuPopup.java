/*
 * A popup menu with login, refresh, feedback and exit entries that slides in from one side and
 * slides out before it closes. A caller is expected to call measureContent so the measured width
 * is known, then show the popup and call slideIn with a direction, which is kept for the exit
 * slide. An item click forwards to the optional MoreMenuListener and then calls dismiss. dismiss
 * first plays the slide-out and closes the window only when the animation ends, using the
 * dismissed flag to tell the two calls apart.
 */
package com.cmcm.cmgame.common.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ReportClient;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.PreferencesUtils;

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
    private MoreMenuListener listener;
    /**
     * Set only at the end of the slide-out; while it is false, dismiss animates instead of
     * closing.
     */
    private boolean dismissed;

    /**
     * 1 and 2 pick the right and left sides; other values animate with no horizontal travel.
     */
    private int slideDirection;
    private int width;
    private int height;

    public MoreMenuPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_popup_window_more_list, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindLoginItem(view);
        view.findViewById(R.id.cmgame_sdk_item_login).setOnClickListener(this);
        view.findViewById(R.id.cmgame_sdk_item_refresh).setOnClickListener(this);
        view.findViewById(R.id.cmgame_sdk_item_feedback).setOnClickListener(this);
        view.findViewById(R.id.cmgame_sdk_item_exit).setOnClickListener(this);
        setOutsideTouchable(true);

        // The window animation is turned off because movement comes from the translationX
        // animators below.
        setAnimationStyle(0);
    }

    private void bindLoginItem(View view) {
        TextView tv = view.findViewById(R.id.cmgame_sdk_item_login_tv);
        // The login text shows only when login is supported, and its label depends on whether a
        // masked mobile number is stored, with an empty value meaning not logged in.
        if (ContextHolder2.isLoginSupported()) {
            tv.setVisibility(View.VISIBLE);
            String loginNumber = PreferencesUtils.getString("key_masked_mobile", "");
            tv.setText(TextUtils.isEmpty(loginNumber) ? R.string.cmgame_sdk_item_login : R.string.cmgame_sdk_item_logged);
            tv.setOnClickListener(this);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public void slideIn(int dir) {
        slideDirection = dir;
        View view = getContentView();
        float disp = 0;
        if (dir == 2) {
            // Starts one content width to the left; for example, a measured width of 300 px slides
            // from -300 to 0. The width stays 0 until the view is measured, for example by
            // measureContent.
            disp = -view.getMeasuredWidth();
        } else if (dir == 1) {
            disp = view.getMeasuredWidth();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", disp, 0).setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    private void slideOutAndDismiss() {
        View view = getContentView();
        int dir = slideDirection;
        float disp = 0;
        if (dir == 2) {
            disp = -view.getMeasuredWidth();
        } else if (dir == 1) {
            disp = view.getMeasuredWidth();
        }
        // The reverse of slideIn: it runs from 0 to the same side offset used on entry.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, disp).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before dismiss is called, so the override below closes the window instead of
                // starting another slide.
                dismissed = true;
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void measureContent() {
        // UNSPECIFIED lets the content take its natural size, and the results are cached for
        // getContentWidth and getContentHeight.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = getContentView().getMeasuredWidth();
        height = getContentView().getMeasuredHeight();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.cmgame_sdk_item_refresh == id) {
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (R.id.cmgame_sdk_item_feedback == id) {
            if (listener != null) {
                listener.onFeedback();
            }
        } else if (R.id.cmgame_sdk_item_login == id || R.id.cmgame_sdk_item_login_tv == id) {
            new ReportClient().reportClick("右上角反馈入口", 2, "", "");
            if (listener != null) {
                listener.onLogin();
            }
        } else if (R.id.cmgame_sdk_item_exit == id) {
            if (listener != null) {
                listener.onExit();
            }
        }
        // Runs for every click handled here, including ids not matched above, so each click starts
        // the slide-out.
        dismiss();
    }

    @Override
    public void dismiss() {
        if (dismissed) {
            super.dismiss();
        } else {
            slideOutAndDismiss();
        }
    }

    public int getContentWidth() {
        return width;
    }

    public int getContentHeight() {
        return height;
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    public interface MoreMenuListener {
        void onRefresh();

        void onLogin();

        void onFeedback();

        void onExit();
    }
}
