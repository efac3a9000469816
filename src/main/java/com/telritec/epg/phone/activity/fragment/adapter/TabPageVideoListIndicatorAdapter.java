/*
 * Pages video lists by sub-category, one VideoListViewPageFragment per title, each given the
 * shared tag from setTag and its own title as "child_tag". setTag must be called before pages are
 * created, since each fragment copies the tag into its arguments at creation.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.telritec.epg.phone.activity.viewpagerfagment.VideoListViewPageFragment;

import java.util.List;

public class TabPageVideoListIndicatorAdapter extends FragmentStatePagerAdapter {

	
	public List<String> titles;
	private String mTag;

	public TabPageVideoListIndicatorAdapter(FragmentManager fm,List<String> title) {
		super(fm);
		titles = title;
	}
	
	public void setTag(String tag){
		mTag = tag;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("laird", "position:" + position);
		Fragment fragment = new VideoListViewPageFragment();
		Bundle bundle = new Bundle();
		  bundle.putString("tag", mTag);
		  // ViewPager asks only for positions below getCount, so the modulo leaves the index
		  // unchanged.
		  bundle.putString("child_tag", titles.get(position % titles.size())); 
		  fragment.setArguments(bundle);
		return fragment;
	}
	
	public CharSequence getPageTitle(int position) {
		
		return titles == null ? null:titles.get(position % titles.size());
	
	}

	@Override
	public int getCount() {
		return titles == null ? 0:titles.size();
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
