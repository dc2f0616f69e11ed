/*
 * Shows a quit confirmation dialog that lists recommended game ids and reports each user action.
 * The constructor copies the caller's ids and stores the listener, report tag and type. onCreate
 * builds a GameQuitView, which gets this dialog both as its DialogHost for clicks and as its
 * ListProvider for the ids. Cancel and quit clicks dismiss the dialog, forward to the optional
 * QuitListener and send a Reporter event, as show does. A game click forwards and reports but does
 * not dismiss on its own.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.dialog.base.DialogHost;
import com.cmcm.cmgame.common.dialog.base.DialogViewBase;
import com.cmcm.cmgame.common.dialog.base.GameQuitView;
import com.cmcm.cmgame.common.dialog.base.ListProvider;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.Reporter;

import java.util.ArrayList;
import java.util.List;

public class QuitDialog extends Dialog implements DialogHost, ListProvider {
    private int type = 1;
    /**
     * Holds a private copy of the constructor's ids; a null or empty argument leaves it empty,
     * which hides the recommendation area.
     */
    private List<String> items = new ArrayList<>();
    private QuitListener listener = null;
    private String reportSource = "";
    private String extraInfo = "";


    private QuitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public QuitDialog(Context context, int dialogFrom, List<String> items, String reportTag, String extraInfo, QuitListener quitListener) {
        this(context, android.R.style.Theme_Dialog);
        switch (type) {
            case 1:
            case 2:
                this.type = dialogFrom;
                break;
            default:
                break;
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        this.listener = quitListener;
        this.reportSource = reportTag;
        this.extraInfo = extraInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Must run before setContentView below, because Android rejects requestFeature once
            // content has been added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        DialogViewBase view = new GameQuitView(this, this);
        // The root view is inflated with no parent, so its size is given here from the view's own
        // getWidth and getHeight.
        setContentView(view.getRootView(), new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        view.setupViews();
    }

    @Override
    public void show() {
        super.show();
        // The show event uses code 1, while cancel, quit and game clicks use 4, 3 and 2, all with
        // the same type.
        new Reporter().report((byte) 1, (byte) type, reportSource, (byte) 1);
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        new Reporter().report((byte) 4, (byte) type, reportSource, (byte) 1);
    }

    @Override
    public void onQuitClick() {
        dismiss();
        if (listener != null) {
            listener.onQuit();
        }
        new Reporter().report((byte) 3, (byte) type, reportSource, (byte) 1);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onGameClick(String gameId) {
        if (listener != null) {
            listener.onGameClick(gameId);
        }

        GameInfo info = GameInfoLookup.findGameInfo(gameId);
        // Reports with the game's name instead of reportSource, and is skipped when GameInfoLookup
        // does not know the id.
        if (info != null) {
            new Reporter().report((byte) 2, (byte) getType(), info.getName(), (byte) 1);
        }
    }

    public interface QuitListener {
        void onQuit();
        void onGameClick(String gameId);
        void onCancel();
    }
}
