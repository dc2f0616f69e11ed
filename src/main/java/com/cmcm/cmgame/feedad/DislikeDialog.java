/*
 * Custom dislike dialog for a feed ad: it shows the ad's filter words as a tappable list and
 * passes the chosen one to a listener. Nested words are flattened once at construction.
 * FilterWordAdapter renders that flat list as centered text rows, and a tap closes the dialog
 * before the listener is called. The base class is given the layout and the id of its dislike list
 * view.
 */
package com.cmcm.cmgame.feedad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.cmcm.cmgame.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    private DislikeListener listener;
    /**
     * Always a non-null flat list, because flattenFilterWords returns a new list even for null
     * input.
     */
    final List<FilterWord> filterWords;

    public DislikeDialog(final Context context, final List<FilterWord> filterWords) {
        super(context, R.style.cmgamesdk_dialog_notitle);
        // Flattening happens here, so the adapter built in onCreate sees only leaf words.
        this.filterWords = flattenFilterWords(filterWords);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TTDislikeListView mListView = (TTDislikeListView) findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        mListView.setAdapter(new FilterWordAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The dialog is dismissed even when no listener is set; the selection is only
                // passed on when one is set.
                dismiss();
                if (listener != null) {
                    FilterWord item = null;
                    // A failed lookup is swallowed, and the listener then receives null.
                    try {
                        item = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignore) {
                    }
                    listener.onFilterSelected(item);
                }
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_dialog_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Returns the same id that onCreate looks up, so the base class works with that list view.
        return new int[]{R.id.cmgame_sdk_lv_dislike_custom};
    }

    public void setListener(final DislikeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces each word that has second options with its options, recursively, and keeps the
     * others in order; e.g. A, B with options B1 and B2, C gives A, B1, B2, C. A null list gives
     * an empty one.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> newWords = new ArrayList<FilterWord>();
        if (words != null) {
            for (FilterWord filterWord : words) {
                if (filterWord.hasSecondOptions()) {
                    List<FilterWord> options = filterWord.getOptions();
                    newWords.addAll(flattenFilterWords(options));
                } else {
                    newWords.add(filterWord);
                }
            }
        }
        return newWords;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterWordAdapter extends BaseAdapter {

        public FilterWordAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(final int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new TextView is built for every row; convertView is not reused.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            FilterWord filterWord = (FilterWord) getItem(position);
            // A null item falls back to a fixed label.
            String itemName = (filterWord != null) ? filterWord.getName() : "不喜欢";
            textView.setText(itemName);
            return textView;
        }
    }

    public interface DislikeListener {
        void onFilterSelected(final FilterWord filterWord);
    }
}
