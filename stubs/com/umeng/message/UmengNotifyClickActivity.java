// Stand-in for Umeng push's UmengNotifyClickActivity: the screen a tapped push notification opens.
// When the intent that starts it carries a message (the extra "body"), that intent is handed to
// onMessage once onCreate is done, as the real SDK does with a vendor channel's message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { onMessage(intent); }
        });
    }

    public void onMessage(Intent intent) {
    }
}
