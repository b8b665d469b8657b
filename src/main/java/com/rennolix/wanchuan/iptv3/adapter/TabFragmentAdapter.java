/*
 * Pager adapter that serves fragments and tab titles from two lists supplied by the caller, with
 * the page count taken from the fragment list.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public final class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<String> mTabTitleList;
    private final List<Fragment> mFragmentList;


    public TabFragmentAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.mTabTitleList = titleList;
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is taken modulo the list size, so with 3 fragments position 4 returns the
        // second one. An empty list makes the modulo throw ArithmeticException.
        return mFragmentList.get(position % mFragmentList.size());
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return null == mFragmentList ? 0 : mFragmentList.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list is indexed independently of the fragment list, so its size sets how the
        // titles repeat.
        return mTabTitleList.get(position % mTabTitleList.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone on
        // notifyDataSetChanged, so all pages are recreated rather than kept.
        return POSITION_NONE;
    }
}
