/*
 * Consent screen shown before the splash. Returning users pass straight on to MainActivity. New
 * users see the privacy text with two links and must press agree to continue, while disagree only
 * shows a toast. The links are ClickableSpans that open InAppBrowserActivity with a URL and a
 * title in the extras, and ButterKnife binds the three views in onCreate before initData uses
 * them.
 */
package com.evralix.livetv.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralix.livetv.R;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.StatusBarUtils;
import com.evralix.livetv.utils.ToastUtil;

public class SplActivity extends AppCompatActivity {
    Button splButton;
    TextView splNoBtn;
    TextView mContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spl);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // If the dark status-bar text cannot be set, it falls back to a translucent black status
        // bar.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        // Must run before initData, which uses the bound views.
        ButterKnife.bind(this);
        //判断是否是新用户
        if (!GameUtil.isNewUser()){
            //进行页面跳转
            Intent intent=new Intent(SplActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_enter, R.anim.push_exit);
            finish();
            // Returning stops onCreate, so initData never runs on an activity that is already
            // finishing.
            return;
        }
        initData();
    }

    private void initData() {
        // A transparent highlight keeps a tapped link from flashing a colored background.
        mContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString mSpannableString1 = new SpannableString("《隐私政策》");
        SpannableString mSpannableString2 = new SpannableString("《用户协议》");
        //点击隐私协议协议
        firstClick mFirstClick = new firstClick();
        secondClick mSecondClick = new secondClick();
        // The range 0 to 6 covers the whole six-character title, brackets included, so the entire
        // link can be tapped.
        mSpannableString1.setSpan(mFirstClick, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSpannableString2.setSpan(mSecondClick, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mContent.setText("尊敬的用户，为了给您提供更好的服务，我们将会使用您的个人信息，在您使用本应用之前，请仔细阅读并同意");
        mContent.append(mSpannableString1);
        mContent.append("和");
        mContent.append(mSpannableString2);
        mContent.append("，若选择不同意，将无法使用我们的产品和服务。我们非常重视您的个人信息和隐私保护，并将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        // LinkMovementMethod is what sends taps to the spans; without it they draw but do nothing.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        splNoBtn.setOnClickListener(v -> {
            ToastUtil.showShort("请您阅读并同意本协议后才可以继续使用");
        });
        // Agreeing starts MainActivity and finishes this screen. Nothing here stores the consent,
        // so whether this screen shows again depends on GameUtil.isNewUser.
        splButton.setOnClickListener(v -> {
            //当用户点击同意后进行页面跳转
            Intent intent=new Intent(SplActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });
    }

    // 为 Spannable部分字体添加点击事件
    private class secondClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            //点击用户协议
            Bundle bundle = new Bundle();
            // The page address and its title go into the extras under the keys LOGURL and M_TYPE.
            bundle.putString("LOGURL", "http://static.app-docs.example/agreement.html");
            bundle.putString("M_TYPE", "用户协议");
            Intent intent = new Intent(SplActivity.this, InAppBrowserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the default underline is dropped and only the blue
            // color is applied.
            ds.setColor(Color.BLUE);
        }
    }

    private class firstClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            //点击隐私政策
            Bundle bundle = new Bundle();
            bundle.putString("LOGURL", "http://static.app-docs.example/privacy.html");
            bundle.putString("M_TYPE", "隐私政策");
            Intent intent = new Intent(SplActivity.this, InAppBrowserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
        }
    }

}
