// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves. The one-letter name is
// the one the callers use.
// Shows the guide's pages one after another over the activity's content, each page's layout on a
// dimmed layer with its highlighted views left clickable; a guide label is shown once (kept in
// shared preferences).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private FrameLayout layer;
    private int current;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        pages = builder.pages;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /** Shows the first page, unless this label was shown before. */
    public void show() {
        if (pages.isEmpty() || prefs().getBoolean(label, false)) {
            return;
        }
        prefs().edit().putBoolean(label, true).apply();
        current = 0;
        showPage();
    }

    private void showPage() {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        if (layer == null) {
            layer = new FrameLayout(activity);
            layer.setBackgroundColor(Color.argb(0xb2, 0, 0, 0));
            layer.setClickable(true);
            root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.removeAllViews();
        GuidePage page = pages.get(current);
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(activity).inflate(page.getLayoutRes(), layer, true);
        }
        int[] rootPos = new int[2];
        root.getLocationInWindow(rootPos);
        for (final HighLight highLight : page.getHighLights()) {
            Rect r = new Rect();
            highLight.getView().getGlobalVisibleRect(r);
            View hole = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
            lp.leftMargin = r.left - rootPos[0];
            lp.topMargin = r.top - rootPos[1];
            hole.setOnClickListener(highLight.getOptions().getOnClickListener());
            layer.addView(hole, lp);
        }
        layer.setOnClickListener(page.isEverywhereCancelable() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        } : null);
    }

    private void showNext() {
        if (current + 1 < pages.size()) {
            current++;
            showPage();
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    public void d() {
        remove();
    }
}
