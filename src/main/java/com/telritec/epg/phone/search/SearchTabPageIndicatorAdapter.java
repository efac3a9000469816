/*
 * Feeds the search result tabs: each page is a new SearchVideoListViewPageFragment that gets its
 * category's item list as the "wikis" argument. EPGSearchFragment sets the titles and the shared
 * category map. getItem and getPageTitle read both, so setTitles and setSearchCategorysMap must be
 * called before the pager asks for pages.
 */
package com.telritec.epg.phone.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.telritec.data.core.SrvData;
import com.telritec.ott.live.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchTabPageIndicatorAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> titles;
    private Activity mActivity;

    private LinkedHashMap<String, List<SrvData>> mSearchCategorysMap;

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setSearchCategorysMap(LinkedHashMap<String, List<SrvData>> mSearchCategorysMap) {
        this.mSearchCategorysMap = mSearchCategorysMap;
    }

    public SearchTabPageIndicatorAdapter(FragmentManager fm, Activity mActivity) {
        super(fm);
        this.mActivity = mActivity;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("jdoe", "position:" + position);
        Fragment fragment = new SearchVideoListViewPageFragment();
        Bundle args = new Bundle();
        // The category's list must be Serializable for this cast and the Bundle.
        args.putSerializable("wikis", (Serializable) mSearchCategorysMap.get(titles.get(position)));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the category name followed by its item count between two strings. For
        // "movie" with 3 items it reads movie, the left text, 3, then the right text.
        String title = titles.get(position % titles.size()) + mActivity.getString(R.string.search_result_textleft)
                + mSearchCategorysMap.get(titles.get(position)).size()
                + mActivity.getString(R.string.search_result_textright);
        return titles == null ? null : title;
    }

    @Override
    public int getCount() {
        // Shows no pages until setTitles has been called.
        return titles == null ? 0 : titles.size();
    }

}
