/*
 * Butter Knife binding for InAppBrowserActivity. It assigns the web view, status bar and title
 * views to the activity's fields, and routes clicks on the web_black view to onViewClicked. unbind
 * undoes both: it nulls the fields and removes the click listener.
 */
package com.evralix.livetv.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

/**
 * The type In app browser activity view binding.
 *
 * @param <T> the type parameter
 */
public class InAppBrowserActivity_ViewBinding<T extends InAppBrowserActivity> implements Unbinder {
    /**
     * The Target.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener; the activity has no field for this view.
     */
    private View webBackView;

    /**
     * Instantiates a new In app browser activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    public InAppBrowserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
        target.wbTitle = Utils.findRequiredViewAsType(source, R.id.wb_title, "field 'wbTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.web_black, "method 'onViewClicked'");
        webBackView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is cleared at the end of the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.webView = null;
        target.statusBar = null;
        target.wbTitle = null;

        // Removing the listener drops the anonymous listener, which holds a reference to target.
        webBackView.setOnClickListener(null);
        webBackView = null;

        this.target = null;
    }
}
