// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: the base of an app's
// own dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
