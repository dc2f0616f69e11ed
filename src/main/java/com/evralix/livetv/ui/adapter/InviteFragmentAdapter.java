/*
 * Pages through a fixed list of fragments in an endless loop: the count is reported as
 * Integer.MAX_VALUE and each requested page position is wrapped back onto the list.
 */
package com.evralix.livetv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class InviteFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public InviteFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public InviteFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index; with 3 fragments, position 7 maps to 7 % 3 = 1. The list must be
        // set and non-empty, or the modulo throws.
        return super.instantiateItem(container, position % fragmentList.size());
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

}
