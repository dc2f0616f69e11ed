// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: a layout over the screen and the views it highlights. */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        highLights.add(new HighLight(view, options));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }
}
