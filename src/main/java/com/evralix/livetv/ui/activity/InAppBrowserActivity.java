package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

/**
 * A web page inside the app: the page at LOGURL under the title M_TYPE.
 */
public class InAppBrowserActivity extends AppCompatActivity {
    WebView webView;
    RelativeLayout statusBar;
    TextView wbTitle;

    public static void enter(Context context, String type, String url) {
        if (context == null) return;
        context.startActivity(new Intent(context, InAppBrowserActivity.class).putExtra("M_TYPE", type).putExtra("LOGURL", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_browser);
        ButterKnife.bind(this);
        wbTitle.setText(getIntent().getStringExtra("M_TYPE"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("LOGURL"));
    }

    public void onViewClicked(View view) {
        finish();
    }
}
