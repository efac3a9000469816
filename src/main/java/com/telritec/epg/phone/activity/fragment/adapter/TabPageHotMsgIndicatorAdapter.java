/*
 * Pages hot-message content with one HotMsgViewpageFragment per title, each given a node id under
 * the "id" argument. The titles fix the page count and labels, while setTranslateDatas supplies
 * the ids and must be called before any page is built, with at least as many ids as titles.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.telritec.epg.phone.activity.viewpagerfagment.HotMsgViewpageFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPageHotMsgIndicatorAdapter extends FragmentStatePagerAdapter {

	
	public List<String> titles;
	private List<String> node_infos;
	public TabPageHotMsgIndicatorAdapter(FragmentManager fm, List<String> title) {
		super(fm);
		titles = title;
		

	}

	@Override
	public Fragment getItem(int position) {
		Log.d("laird", "position:" + position);
		Fragment fragment = new HotMsgViewpageFragment();
		Bundle bundle = new Bundle();
		// Ids are matched to titles by index, so both lists must be in the same order.
		bundle.putString("id", node_infos.get(position));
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
	public void setTranslateDatas(ArrayList<String> node_ids){
		node_infos = node_ids;
	}



	/**
	 * This state is unused in view page, pass null.
	 * 
	 * @see android.support.v4.app.FragmentStatePagerAdapter#saveState()
	 */
	@Override
	public Parcelable saveState() {
		// With no saved state, pages restored later are rebuilt through getItem with fresh
		// arguments.
		return null;
	}

}
