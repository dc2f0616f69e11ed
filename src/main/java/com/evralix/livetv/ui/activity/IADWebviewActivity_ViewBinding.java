/*
 * Looks up the WebView (iad_webview) and the toolbar (tb_base_title) in the given view and stores
 * them in IADWebviewActivity's fields; unbind clears them again.
 */
package com.evralix.livetv.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

public class IADWebviewActivity_ViewBinding<T extends IADWebviewActivity> implements Unbinder {

    protected T target;


    public IADWebviewActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the ID is absent or the view has another type.
        target.webContent = Utils.findRequiredViewAsType(source, R.id.iad_webview, "field 'webContent'", WebView.class);
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb_base_title, "field 'tb'", Toolbar.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call nulls target at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.webContent = null;
        target.tb = null;

        this.target = null;
    }
}
