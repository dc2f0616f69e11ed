package com.evralix.livetv.utils;

import com.evralix.livetv.R;

import java.util.Random;

/**
 * The scratch card's symbols. A symbol is known by its drawable; each has a gold "win" look
 * for the cells that match the card's lucky symbol.
 */
public class ScratchUtil {
    private static final int[] OBJS = {R.drawable.scratch_obj_1, R.drawable.scratch_obj_2, R.drawable.scratch_obj_3,
            R.drawable.scratch_obj_4, R.drawable.scratch_obj_5, R.drawable.scratch_obj_6};
    private static final int[] OBJS_WIN = {R.drawable.scratch_obj_win_1, R.drawable.scratch_obj_win_2, R.drawable.scratch_obj_win_3,
            R.drawable.scratch_obj_win_4, R.drawable.scratch_obj_win_5, R.drawable.scratch_obj_win_6};
    private static final Random random = new Random();
    /** Scratch cards a day. */
    public static final int SCRATCH_COUNT_DAY = 20;

    /**
     * The scratch cards left today.
     */
    public static int calculateCards() {
        return Math.max(0, SCRATCH_COUNT_DAY - GameUtil.getCompletedScratchToday());
    }

    public static int getLuckyNo() {
        return OBJS[random.nextInt(OBJS.length)];
    }

    public static ScratchGridItem getScratchGridItem() {
        return new ScratchGridItem(OBJS[random.nextInt(OBJS.length)]);
    }

    public static int getScratchObj(int res) {
        return res;
    }

    public static int getScratchObjWin(int res) {
        for (int i = 0; i < OBJS.length; i++) {
            if (OBJS[i] == res) return OBJS_WIN[i];
        }
        return res;
    }
}
