/*
 * Shows new users a notice with links to the privacy policy and user agreement before the app
 * moves on to SplashActivity. onCreate binds the views through ButterKnife first, and returning
 * users are sent straight to SplashActivity. For new users, initData builds text with two
 * clickable spans that each open InAppBrowserActivity on their document. Only the agree button
 * moves forward.
 */
package com.evralix.livetv.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralix.livetv.R;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.StatusBarUtils;
import com.evralix.livetv.utils.ToastUtil;

/**
 * 新用户隐私政策引导
 */
public class SplaActivity extends AppCompatActivity {
    private static final String TAG = SplaActivity.class.getSimpleName();
    /**
     * These three views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    Button splButton;
    TextView splNoBtn;
    TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spl);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatus(this);
        //设置状态栏深色字体
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
//            半透明
            StatusBarUtils.setStatusBarColor(this, 0x88000000);
        }
        // Must run before initData, which uses all three bound views.
        ButterKnife.bind(this);
        // Returning users are forwarded with a slide transition and this screen finishes; the
        // return keeps initData from running on a finishing activity.
        if (!GameUtil.isNewUser()) {
            Log.i(TAG, "not new user and enter main activity");
            startActivity(new Intent(this, SplashActivity.class));
            overridePendingTransition(R.anim.push_enter, R.anim.push_exit);
            finish();
            return;
        }
        Log.i(TAG, "new user and show privacy and agreement.");
        initData();

    }


    private void initData() {
        //设置隐私协议
        mContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString yinsi = new SpannableString("《隐私政策》");
        SpannableString Agreement = new SpannableString("《用户协议》");
        // Each span runs from index 0 to 6, the full length of its six-character bracketed title,
        // so the whole title is clickable.
        yinsi.setSpan(new firstClick(), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Agreement.setSpan(new secondClick(), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mContent.setText("尊敬的用户，为了给您提供更好的服务，我们将会使用您的个人信息，在您使用本应用之前，请仔细阅读并同意");
        mContent.append(yinsi);
        mContent.append("和");
        mContent.append(Agreement);
        mContent.append("，若选择不同意，将无法使用我们的产品和服务。我们非常重视您的个人信息和隐私保护，并将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        //加上这句话才有效果
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        //设置监听事件
        splNoBtn.setOnClickListener(view -> ToastUtil.showShort("请您阅读并同意本协议后才可以继续使用"));

        // Agreeing opens SplashActivity and finishes this screen; declining only shows a toast, so
        // the user can move forward only by agreeing.
        splButton.setOnClickListener(view -> {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
    }

    //隐私协议
    private class firstClick extends ClickableSpan {
        /**
         * Passes the document's address under LOGURL and the page title under M_TYPE to
         * InAppBrowserActivity, which receives them as intent extras.
         */
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("LOGURL", "http://static.app.example/livetv/privacy_livetv.html");
            bundle.putString("M_TYPE", "隐私政策");
            Intent intent = new Intent(SplaActivity.this, InAppBrowserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }


        /**
         * Overriding without calling super keeps only the blue color, so the link is drawn without
         * the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
        }
    }

    //用户协议
    private class secondClick extends ClickableSpan {
        /**
         * Works the same as the privacy span, but carries the user agreement's address and title.
         */
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("LOGURL", "http://static.app.example/agreement.html");
            bundle.putString("M_TYPE", "用户协议");
            Intent intent = new Intent(SplaActivity.this, InAppBrowserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
        }
    }
}
