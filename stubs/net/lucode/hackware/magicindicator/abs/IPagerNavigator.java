// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it follows the pager's page changes. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();

    /** The name the callers use for notifyDataSetChanged. */
    default void c() {
        notifyDataSetChanged();
    }
}
