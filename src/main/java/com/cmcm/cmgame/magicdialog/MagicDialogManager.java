/*
 * Fetches a popup configuration from the server and indexes it into two maps, one from popup id to
 * item and one from scene id to an ordered list of popup ids, then swaps both maps in together
 * under a lock. Showing a scene walks that scene's ids in order and asks ShowPolicy about each one
 * through a pooled wrapper. Only the first popup it allows is posted to the UI thread, and its
 * show count and time are stored in preferences. Until loadConfig succeeds, both maps are empty,
 * so every scene resolves to nothing.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.bean.PopSceneBean;
import com.cmcm.cmgame.magicdialog.keys.DialogKeys;
import com.cmcm.cmgame.magicdialog.keys.ShowPolicy;
import com.cmcm.cmgame.magicdialog.view.PopupDialog;
import com.cmcm.cmgame.magicdialog.pool.PooledPopItem;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.SingletonHolder;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.cmcm.cmgame.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicDialogManager {

    /**
     * Both maps are only ever replaced as whole new objects by loadConfig and never changed in
     * place, so a reader holding the lock sees a matching pair.
     */
    private volatile Map<String, PopItemBean> popItemsById = new HashMap<>();
    private volatile Map<String, List<String>> sceneToPopIds = new HashMap<>();
    /**
     * A zero-length array used purely as the monitor for swapping and reading the two maps
     * together.
     */
    private final Byte[] lock = new Byte[0];

    private static final SingletonHolder<MagicDialogManager> holder = new SingletonHolder(){
        @Override
        protected Object create() {
            return newInstance();
        }

        protected MagicDialogManager newInstance() {
            return new MagicDialogManager();
        }
    };

    /**
     * Evaluated once when the class loads, so the host ContextHolder2 returns at that moment is
     * the one used for every later request.
     */
    private static final String popListUrl = ContextHolder2.getHost() +
            "/operate/yunying/popups/list";

    private MagicDialogManager() {}

    public static MagicDialogManager getInstance() {
        return holder.get();
    }

    /**
     * Sends the app id and a version field. When the response parses, both maps are rebuilt and
     * published; otherwise the callback gets the raw response text or the failure message. The
     * callback may be null.
     */
    public void loadConfig(final ResultCallback2<PopConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", ContextHolder2.getAppId());
        params.put("version", 1);

        HttpClient.post(popListUrl, params, new HttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                PopConfig popConfig = JsonUtils.parse(PopConfig.class, response);

                // On a parse failure the previously loaded maps stay in effect.
                if (popConfig == null) {
                    if (callback != null) {
                        callback.onError(response);
                    }
                    return;
                }

                // Building outside the lock keeps the locked section down to two reference
                // assignments.
                Map<String, PopItemBean> newMap1 = buildItemMap(popConfig);
                Map<String, List<String>> newMap2 = buildSceneMap(popConfig);

                // Assigning both under one lock keeps getPopItemsForScene from pairing new items
                // with old scene lists.
                synchronized (lock) {
                    popItemsById = newMap1;
                    sceneToPopIds = newMap2;
                }

                if (callback != null) {
                    callback.onSuccess(popConfig);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * A null scene list yields an empty map. A repeated scene id keeps the last entry's id list,
     * which is stored as-is and may be null.
     */
    private Map<String, List<String>> buildSceneMap(PopConfig popConfig) {
        List<PopSceneBean> scenes = popConfig.getScenes();
        Map<String, List<String>> newMap2 = new HashMap<>();
        if (scenes != null) {
            for (PopSceneBean scene : scenes) {
                newMap2.put(scene.getScene_id(), scene.getPopups_ids());
            }
        }
        return newMap2;
    }

    /**
     * A repeated popup id keeps the later item; for example, two entries with id "a" leave only
     * the second in the map.
     */
    private Map<String, PopItemBean> buildItemMap(PopConfig popConfig) {
        List<PopItemBean> list = popConfig.getList();
        Map<String, PopItemBean> newMap1 = new HashMap<>();
        if (list != null) {
            for (PopItemBean popItem : list) {
                newMap1.put(popItem.getPopups_id(), popItem);
            }
        }
        return newMap1;
    }

    /**
     * Moves the lookup and the policy checks off the caller's thread; showPopup still posts the
     * dialog itself to the UI thread.
     */
    public void asyncShowDialog(final Activity activity, final String popId) {
        ThreadUtils.runAsync(new ThreadUtils.Task() {
            @Override
            public void run() {
                showDialog(activity, popId);
            }

            @Override
            public String getName() {
                return "asynShowMagicDialog";
            }
        });
    }

    /**
     * Shows at most one popup per call, namely the first in configured order that ShowPolicy
     * accepts. An unknown scene shows nothing.
     */
    public void showDialog(final Activity activity, String sceneId) {
        GameLog.i("MagicDialogManager", "showMagicDialog popId: " + sceneId);
        List<PopItemBean> items = getPopItemsForScene(sceneId);
        for (final PopItemBean popItem : items) {

            // The wrapper is recycled right after the check, so ShowPolicy must not keep a
            // reference to it.
            PooledPopItem item = PooledPopItem.obtain().setPopItem(popItem);
            boolean canShow = ShowPolicy.canShow(item);
            item.recycle();

            if (canShow) {
                showPopup(activity, popItem);
                break;
            }
        }
    }

    /**
     * Copies the matches into a fresh list while holding the lock, so the caller iterates without
     * the lock. Ids missing from the item map are skipped; for example, scene ids [a, b, c] with
     * only a and c known give [a, c].
     */
    private List<PopItemBean> getPopItemsForScene(String popId) {
        List<PopItemBean> items = new ArrayList<>();
        synchronized (lock) {
            if (popItemsById == null || sceneToPopIds == null) {
                return items;
            }
            List<String> itemIds = sceneToPopIds.get(popId);
            if (itemIds != null) {
                for (String itemId : itemIds) {
                    PopItemBean found = popItemsById.get(itemId);
                    if (found != null) {
                        items.add(found);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Returns without showing or recording anything when the activity is null, destroyed or
     * finishing.
     */
    private void showPopup(final Activity activity, final PopItemBean item) {
        if (!isActivityAlive(activity)) {
            return;
        }
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PopupDialog(activity).show(item);
            }
        });

        // Runs on the calling thread right after posting, so the count may be updated before the
        // dialog actually appears.
        recordShown(item.getPopups_id());
    }

    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Increments the stored count, starting from 0 if none exists, and stores the current epoch
     * milliseconds as the last shown time.
     */
    private void recordShown(String popId) {
        String countKey = DialogKeys.showCountKey(popId);
        PreferencesUtils.putInt(countKey,
                PreferencesUtils.getInt(countKey, 0) + 1);

        PreferencesUtils.putLong(DialogKeys.lastShownKey(popId), System.currentTimeMillis());
    }

    /**
     * Sets a clicked flag for the popup; nothing in this class ever clears it.
     */
    public void markClicked(String popId) {
        PreferencesUtils.putBoolean(DialogKeys.clickedKey(popId), true);
    }

    /**
     * 可通用于任意类型回调
     */
    public interface ResultCallback2<T> {
        void onSuccess(T result);

        void onError(String msg);
    }
}
