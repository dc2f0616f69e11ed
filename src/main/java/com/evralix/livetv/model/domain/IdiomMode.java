/*
 * Loads idiom records from the Idiom.json asset on a ThreadPoolManager thread into one
 * process-wide list. The runnable cuts the text into one JSON object string per entry, parses each
 * with Gson and appends the batch at the end. It is kept in a field so onCancelRunnable can cancel
 * it. getIdioms returns the live list, which is empty until loading ends.
 */
package com.evralix.livetv.model.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.evralix.livetv.model.domain.idiom.IdiomData;
import com.evralix.livetv.net.ThreadPoolManager;
import com.evralix.livetv.utils.AssetManagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdiomMode {

    private static List<IdiomData> mIdiomDatas = new CopyOnWriteArrayList<>();

    private Runnable mIdiomRunnable;

    private IdiomMode() {
    }

    private static class IdiomModeSingleton {
        private static final IdiomMode instance = new IdiomMode();
    }

    public static IdiomMode getInstance() {
        return IdiomModeSingleton.instance;
    }

    public void initIdiom(final Context context) {
        mIdiomRunnable = new Runnable() {
            @Override
            public void run() {
                String jsonStr = AssetManagerUtil.getAssetString(context, "Idiom.json");
                // Drops the first character and the last three, then removes every backslash from
                // what remains.
                String jsonStr2 = jsonStr.substring(1, jsonStr.length() - 3).replace("\\", "");
                // The regex matches a closing brace, quote and comma, and split consumes that
                // text, so each piece loses its brace.
                String[] idiomStrArray = jsonStr2.split("\\}\",");

                for (int i = 0; i < idiomStrArray.length; i++) {
                    // Strips the 1-based key prefix and restores the brace; e.g. the piece at
                    // index 0 loses the text "1":" and gains "}".
                    idiomStrArray[i] = idiomStrArray[i].replace("\"" + (i + 1) + "\":\"", "") + "}";
                }
                List<IdiomData> loaded = new ArrayList<>();
                for (int i = 0; i < idiomStrArray.length; i++) {
                    String json = idiomStrArray[i];
                    Gson gson = new Gson();
                    IdiomData idiomData = gson.fromJson(json, IdiomData.class);
                    loaded.add(idiomData);
                }
                // A single addAll on the CopyOnWriteArrayList means readers see either none or all
                // of this batch.
                mIdiomDatas.addAll(loaded);
            }
        };

        ThreadPoolManager.getInstance().execute(mIdiomRunnable);
    }

    public List<IdiomData> getIdioms() {
        return mIdiomDatas;
    }

    public void onCancelRunnable() {
        if (mIdiomRunnable != null) {
            ThreadPoolManager.getInstance().cancel(mIdiomRunnable);
        }
    }
}
