package com.zenvatec.talent.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pager adapter over a list of fragments and their tab titles: the home tabs (forum, chat, live,
 * video), the channel tabs and the live room pages. Both lists are kept by reference; callers add
 * or remove pages (e.g. the live tab, or the channel list after a reload) and then call
 * notifyDataSetChanged. Titles may be null when the pager has no tab strip.
 *
 * <p>FragmentPagerAdapter keys the fragments it keeps by item id, which by default is the position.
 * Here each fragment object gets its own id instead, and getItemPosition answers the page's
 * current index, so inserting or removing a page moves the existing fragments along instead of
 * showing a stale fragment at a shifted position.
 */
public class FirstpagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Fragment keeps equals and hashCode to identity, so this is an identity map; weak keys let
     * dropped pages be collected, while a page that comes back keeps its id and is found again.
     */
    private final Map<Fragment, Long> mIds = new WeakHashMap<>();
    private long mNextId = 0;

    public FirstpagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = mFragments.get(position);
        Long id = mIds.get(fragment);
        if (id == null) {
            id = mNextId++;
            mIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = -1;
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) == object) {
                index = i;
                break;
            }
        }
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null || position < 0 || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
