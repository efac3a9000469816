/*
 * Builds one tab for a default entry plus one per director, writer and star of a wiki entry, each
 * opening a VideoListViewPageFragment. The constructor flattens the three name arrays into actors
 * after the default and keeps each group's size to map a position back to its role. Each page gets
 * a map under "actors" with the tag from setTag and, past the first page, the person's name keyed
 * by role.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.telritec.epg.data.common.WikiInfo;
import com.telritec.epg.phone.activity.viewpagerfagment.VideoListViewPageFragment;

import java.util.HashMap;

public class TabPageVideoMoreIndicatorAdapter extends FragmentStatePagerAdapter {

	
	private int sizeDirector;
	private int sizeWriter;
	private int sizeStar;
	private String[] actors;
	private WikiInfo mWikiInfo;
	private String tag;

	public TabPageVideoMoreIndicatorAdapter(FragmentManager fm,WikiInfo wikiInfo,String mDefault) {
		super(fm);
		mWikiInfo = wikiInfo;
		String[] director = mWikiInfo.getDirector();
		if(director != null){
			sizeDirector = director.length;
		}else{
			sizeDirector = 0;
		}
		String[] writer = mWikiInfo.getWriter();
		if(writer != null){
			sizeWriter = writer.length;
		}else{
			sizeWriter = 0;
		}
		String[] starring = mWikiInfo.getStarring();
		// When starring is null, sizeStar keeps its default of 0, like the explicit zeros above.
		if(starring!= null){
			sizeStar = starring.length;
		}
		
		// One extra slot holds the default entry, e.g. 2 directors, 1 writer and 3 stars give 7
		// slots: default at 0, directors at 1-2, writer at 3, stars at 4-6.
		actors = new String[sizeDirector + sizeWriter + sizeStar + 1];
		int length = 0; 
		actors[0] = mDefault;
		length += 1;
		if(director != null){
			System.arraycopy(director, 0, actors, length, sizeDirector);
			length += sizeDirector;
		}
		if(writer != null){
			System.arraycopy(writer, 0, actors, length, sizeWriter);
			length += sizeWriter;
		}
		if(starring != null){
			System.arraycopy(starring, 0, actors, length, sizeStar);
		}
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("laird", "position:" + position);
		Fragment fragment = new VideoListViewPageFragment();
		Bundle args = new Bundle();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tag", tag);
		// Groups are checked from the last back, so in that example positions 4-6 are starring, 3
		// is writer, 1-2 are director and 0 gets only the tag.
		if(position >= sizeDirector + sizeWriter + 1){
			paramsMap.put("starring", actors[position]);
		}else if(position >= sizeDirector + 1){
			paramsMap.put("writer", actors[position]);
		}else if(position > 0){
			paramsMap.put("director", actors[position]);
		}
		args.putSerializable("actors", paramsMap);
		fragment.setArguments(args);
		return fragment;
	}
	
	public CharSequence getPageTitle(int position) {
		return actors[position];
	}

	@Override
	public int getCount() {
		return actors.length;
	}

	/**
	 * The tag is copied into each page's map when the page is built, so set it before pages are
	 * created.
	 */
	public void setTag(String category) {
		tag = category;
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
