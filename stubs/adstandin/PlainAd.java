// Shared helper of the ad SDK stand-ins in stubs/ (GDT, Pangle, Baidu, Kuaishou, Xiaomi, Tencent,
// yilan, snmi), which no registry serves. An ad is never fetched: a load for a slot gets a plain ad
// made from the request, its slot id as title, a placeholder image (a small grey PNG as a data URL),
// and a click URL of the slot. Its view is a plain Android view: a grey box with the title, whose
// tap is the ad's click. An empty slot id gets no ad: the SDK stand-in reports its own no-fill error.
package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlainAd {
    public static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR4nGOYsGQdSYhhVMOg0AAAhZAPMBGym2kAAAAASUVORK5CYII=";
    /** Length of a stand-in video ad, in milliseconds. */
    public static final int VIDEO_MS = 15000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String slot;
    public final String title;
    public final String clickUrl;

    public PlainAd(String slot) {
        this.slot = slot;
        this.title = slot;
        this.clickUrl = "https://ad.invalid/click?slot=" + slot;
    }

    /** True when the slot can be filled; an empty slot id cannot. */
    public static boolean fills(String slot) {
        return !TextUtils.isEmpty(slot);
    }

    /** Runs r on the main thread after the current work, as an SDK's callbacks arrive. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The ad's view: a grey box with the title; a tap runs onClick (may be null). */
    public View view(Context context, Runnable onClick) {
        return view(context, onClick, null);
    }

    /** The same, with a close mark in the corner that runs onClose. */
    public View view(Context context, final Runnable onClick, final Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0x90, 0xa4, 0xae));
        box.setMinimumHeight(160);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (onClick != null) box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onClick.run(); }
        });
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setTextColor(Color.BLACK);
            close.setPadding(16, 4, 16, 4);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onClose.run(); }
            });
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }
}
