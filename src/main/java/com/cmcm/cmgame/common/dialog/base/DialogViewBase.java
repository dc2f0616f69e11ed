/*
 * Base for dialog content views: it inflates the subclass layout at construction and gives
 * subclasses helpers that forward clicks to the DialogHost and read ids from the ListProvider. The
 * host sizes the window with getWidth and getHeight, then calls setupViews once the root view is
 * attached.
 */
package com.cmcm.cmgame.common.dialog.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class DialogViewBase {
    protected DialogHost host;
    protected ListProvider provider;

    private final View rootView;

    public DialogViewBase(DialogHost host, ListProvider provider) {
        this.host = host;
        this.provider = provider;
        // getLayoutId runs here, before any subclass constructor body, so it must not depend on
        // subclass fields.
        rootView = LayoutInflater.from(host.getContext()).inflate(getLayoutId(), null);
    }

    public View getRootView() {
        return rootView;
    }

    abstract int getLayoutId();

    public abstract void setupViews();

    public abstract int getWidth();

    public abstract int getHeight();

    void notifyCancel() {
        host.onCancelClick();
    }

    void notifyGameClick(String key) {
        host.onGameClick(key);
    }

    void notifyQuit() {
        host.onQuitClick();
    }

    List<String> getItems() {
        return provider.getItems();
    }

    Context getHostContext() {
        return host.getContext();
    }

    Resources getResources() {
        return getHostContext().getResources();
    }

    /**
     * 注意此方法只能调用弹窗布局内的view，比如recyclerview内的就不行了
     */
    <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

}
