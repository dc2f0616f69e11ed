// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

/** Drawn under the titles; it is given each title's bounds and the pager's scroll position. */
public interface IPagerIndicator {
    void onPositionDataProvide(List<RectF> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
