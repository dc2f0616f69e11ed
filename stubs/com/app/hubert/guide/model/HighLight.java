// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves.
package com.app.hubert.guide.model;

import android.view.View;

/** A highlighted view of a guide page, with its options. */
public class HighLight {
    private final View view;
    private final HighlightOptions options;

    public HighLight(View view, HighlightOptions options) {
        this.view = view;
        this.options = options;
    }

    public View getView() {
        return view;
    }

    public HighlightOptions getOptions() {
        return options;
    }
}
