// Stand-in for the game box SDK's GameView (com.cmcm.cmgame), which no registry serves. The game
// box itself, its game list and its H5 game host are not rebuilt: this view shows a plain
// placeholder and keeps the activity that hosts it, which the SDK's own classes read through
// getActivity() (e.g. SearchHolder).
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class GameView extends FrameLayout {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
        TextView placeholder = new TextView(context);
        placeholder.setText("Game box");
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static Activity getActivity() {
        return activity.get();
    }
}
