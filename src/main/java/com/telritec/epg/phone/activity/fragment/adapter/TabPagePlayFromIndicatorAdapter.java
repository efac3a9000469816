/*
 * Pages the channels a wiki entry can be played from, one VideoFromViewPageFragment per Program,
 * titled by its channel name. Each page gets the wiki id and model tag fixed at construction, the
 * poster from setPoster, and its program's channel id and code. Arguments are copied when a page
 * is created, so setPoster must run before pages are built.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.telritec.epg.data.common.Program;
import com.telritec.epg.phone.activity.viewpagerfagment.VideoFromViewPageFragment;

import java.util.List;

public class TabPagePlayFromIndicatorAdapter extends FragmentStatePagerAdapter {

	
	private List<Program> mPrograms;
	private String wikiId;
	private String poster;
	private String model;

	public TabPagePlayFromIndicatorAdapter(FragmentManager fm,List<Program> mList,String wikiID,String tag) {
		super(fm);
		wikiId = wikiID;
		mPrograms = mList;
		model = tag;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("laird", "position:" + position);
		Fragment fragment = new VideoFromViewPageFragment();
		Bundle args = new Bundle();
		args.putString("wikiID", wikiId);
		args.putString("poster", poster);
		// Channel id and code come from the program at the page's index, so program order decides
		// page order.
		args.putString("channeID", mPrograms.get(position).getChannelId());
		args.putString("channeCode", mPrograms.get(position).getChannelCode());
		args.putString("model", model);
		fragment.setArguments(args);
		return fragment;
	}
	
	public CharSequence getPageTitle(int position) {
		return mPrograms == null ? null:mPrograms.get(position).getChannelName();
	}

	@Override
	public int getCount() {
		return mPrograms == null ? 0 : mPrograms.size();
	}
	
	/**
	 * Affects only pages created after this call; existing fragments keep the arguments they were
	 * given.
	 */
	public void setPoster(String mPoster){
		poster = mPoster;
	}



	/**
	 * This state is unused in view page, pass null.
	 * 
	 * @see android.support.v4.app.FragmentStatePagerAdapter#saveState()
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

}
