// Stand-in for the aboomy banner (com.to.aboomy.banner), which no registry serves. The one-letter
// names are those the callers use.
// A pager over the given items whose pages the holder creator builds (clicks are the pages' own),
// turning every auto-turning interval while auto play is on.
package com.to.aboomy.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private HolderCreator holderCreator;
    private final List<Object> items = new ArrayList<>();
    private long turningTime = 3000;
    private boolean autoPlay = true;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
                postDelayed(this, turningTime);
            }
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return holderCreator == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = holderCreator.createView(getContext(), position, items.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets the page builder. */
    public Banner a(HolderCreator creator) {
        holderCreator = creator;
        adapter.notifyDataSetChanged();
        return this;
    }

    public void setPages(List<?> pages) {
        items.clear();
        items.addAll(pages);
        adapter.notifyDataSetChanged();
        startTurning();
    }

    /** Time between turns, in milliseconds. */
    public Banner a(long time) {
        turningTime = time;
        return this;
    }

    /** Auto play: turning starts when on, stops when off. */
    public Banner a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startTurning();
        } else {
            c();
        }
        return this;
    }

    /** Pages kept on each side of the current one. */
    public Banner b(int limit) {
        pager.setOffscreenPageLimit(limit);
        return this;
    }

    /** Shows a strip of the neighbouring pages: pages narrowed by multiWidth on each side, pageMargin apart. */
    public Banner a(int multiWidth, int pageMargin) {
        pager.setPageMargin(pageMargin);
        pager.setClipToPadding(multiWidth == 0);
        pager.setPadding(multiWidth, 0, multiWidth, 0);
        return this;
    }

    /** Stops turning. */
    public void c() {
        turning = false;
        removeCallbacks(turn);
    }

    private void startTurning() {
        c();
        if (autoPlay && items.size() > 1) {
            turning = true;
            postDelayed(turn, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        c();
    }
}
