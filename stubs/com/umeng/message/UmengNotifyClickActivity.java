// Stand-in for Umeng push's UmengNotifyClickActivity: the screen a tapped push notification opens.
// When the intent that starts it carries a message (the extra "body"), onCreate hands that intent
// to onMessage, as the real SDK does with a vendor channel's message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
