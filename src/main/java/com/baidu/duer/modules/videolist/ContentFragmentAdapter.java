package com.baidu.duer.modules.videolist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of the video list, one CardFragment each. It reads the list it is given, so the
 * owner changes that list and calls notifyDataSetChanged; every page is then built again.
 */
public class ContentFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<List<BaseData>> pages;
    private CardFragment currentFragment;

    public ContentFragmentAdapter(FragmentManager fm, List<List<BaseData>> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return CardFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (CardFragment) object;
    }

    /**
     * The page on screen, or null before the pager has shown one.
     */
    public CardFragment getCurrentFragment() {
        return currentFragment;
    }
}
