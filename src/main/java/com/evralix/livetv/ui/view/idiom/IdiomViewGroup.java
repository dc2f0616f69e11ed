package com.evralix.livetv.ui.view.idiom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.evralix.livetv.model.domain.idiom.IdiomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The idiom board: 8x8 cells, some with characters, some blank for the player. A chosen answer
 * goes into the current blank; when no blank is left the board is checked: all right ends the
 * level (nextLevel), wrong cells turn red. Tapping a filled cell takes its answer back.
 */
public class IdiomViewGroup extends GridLayout {
    private static final int SIZE = 8;
    private IdiomItem[][] mItems;
    private final TextView[][] mCells = new TextView[SIZE][SIZE];
    /** The answers now standing on the board. */
    private final List<IdiomItem> mPendingAnswers = new ArrayList<>();
    private IdiomItem mCurrent;
    private IdiomViewGroupListener mListener;

    public interface IdiomViewGroupListener {
        void nextLevel();

        void notifyPendingIdiom();
    }

    public IdiomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(SIZE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(18);
                final int fx = x, fy = y;
                cell.setOnClickListener(v -> onCellClick(mItems[fy][fx]));
                addView(cell, new LayoutParams(spec(y, 1f), spec(x, 1f)));
                mCells[y][x] = cell;
            }
        }
    }

    public void addIdiomViewGroupListener(IdiomViewGroupListener listener) {
        mListener = listener;
    }

    public void setIdiomArray(IdiomItem[][] items) {
        mItems = items;
        mPendingAnswers.clear();
        nextCurrent();
        addIdiomView();
    }

    public IdiomItem[][] getIdiomItemArray() {
        return mItems;
    }

    public IdiomItem getIdiomItemPending() {
        return mCurrent;
    }

    /**
     * Puts the chosen answer into the current blank cell.
     */
    public void setIdiomPending(IdiomItem answer) {
        if (mCurrent == null) return;
        mCurrent.setIdiom(answer.getIdiom());
        mCurrent.setIdiomType(IdiomItem.IDIOM_TYPE_FILLED_IN);
        mCurrent.setPendingIndex(answer.getPendingIndex());
        mPendingAnswers.add(answer);
        nextCurrent();
        if (mCurrent == null) check();
        addIdiomView();
    }

    /**
     * True when the cell holds the character its idiom needs.
     */
    public boolean checkPendingIdiom(IdiomItem cell) {
        return cell.getTips() != null && cell.getTips().equals(cell.getIdiom());
    }

    /**
     * Gives the answer with this index back to the choices.
     */
    public void removePending(int pendingIndex) {
        for (IdiomItem answer : new ArrayList<>(mPendingAnswers)) {
            if (answer.getPendingIndex() == pendingIndex) {
                answer.setPending(false);
                mPendingAnswers.remove(answer);
            }
        }
        if (mListener != null) mListener.notifyPendingIdiom();
    }

    /**
     * Draws every cell after its item.
     */
    public void addIdiomView() {
        if (mItems == null) return;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                IdiomItem item = mItems[y][x];
                TextView cell = mCells[y][x];
                int type = item == mCurrent ? IdiomItem.IDIOM_TYPE_CURRENT_PENDING : item.getIdiomType();
                cell.setVisibility(type == IdiomItem.IDIOM_TYPE_PLACEHOLDER ? INVISIBLE : VISIBLE);
                cell.setText(item.getIdiom());
                cell.setBackgroundColor(type == IdiomItem.IDIOM_TYPE_NORMAL ? 0xFFFFE0B2
                        : type == IdiomItem.IDIOM_TYPE_PENDING ? 0xFFFFFFFF
                        : type == IdiomItem.IDIOM_TYPE_CURRENT_PENDING ? 0xFFFFB300
                        : type == IdiomItem.IDIOM_TYPE_FILLED_IN ? 0xFFC8E6C9
                        : type == IdiomItem.IDIOM_TYPE_ERROR ? 0xFFE53935 : 0);
            }
        }
    }

    private void onCellClick(IdiomItem item) {
        if (item == null) return;
        int type = item.getIdiomType();
        if (type == IdiomItem.IDIOM_TYPE_FILLED_IN || type == IdiomItem.IDIOM_TYPE_ERROR) {
            item.setIdiom("");
            item.setIdiomType(IdiomItem.IDIOM_TYPE_PENDING);
            removePending(item.getPendingIndex());
            mCurrent = item;
        } else if (type == IdiomItem.IDIOM_TYPE_PENDING) {
            mCurrent = item;
        }
        addIdiomView();
    }

    private void nextCurrent() {
        mCurrent = null;
        for (int y = 0; y < SIZE && mCurrent == null; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (mItems[y][x].getIdiomType() == IdiomItem.IDIOM_TYPE_PENDING) {
                    mCurrent = mItems[y][x];
                    break;
                }
            }
        }
    }

    private void check() {
        boolean right = true;
        for (IdiomItem[] row : mItems) {
            for (IdiomItem item : row) {
                if (item.getIdiomType() == IdiomItem.IDIOM_TYPE_FILLED_IN && !checkPendingIdiom(item)) {
                    item.setIdiomType(IdiomItem.IDIOM_TYPE_ERROR);
                    right = false;
                } else if (item.getIdiomType() == IdiomItem.IDIOM_TYPE_ERROR) {
                    right = false;
                }
            }
        }
        if (right && mListener != null) mListener.nextLevel();
    }
}
