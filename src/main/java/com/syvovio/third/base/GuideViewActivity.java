/*
 * Shows four swipeable pages, inflated from layouts, in a ViewPager fed by GuidePageAdapter.
 * onCreate also keeps the screen on and registers the activity in the application's activity list.
 * Last, it sets the isGuideView flag inherited from BaseActivity.
 */
package com.syvovio.third.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends BaseActivity implements OnPageChangeListener{

	private Context mContext;
	private ViewPager mViewPager;
	private List<View> mListView;
	private ViewGroup mViewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below; Android rejects window feature requests made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		mContext = GuideViewActivity.this;
		((AvitApplication)getApplication()).mActivityList.add(this);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mViewGroup = (ViewGroup) mInflater.inflate(R.layout.guide_view_layout, null);
		mListView = new ArrayList<View>();
		
		// The order in which views are added to mListView is the swipe order of the pages.
		View mView01 = mInflater.inflate(R.layout.guide_one_item, null);
		mListView.add(mView01);
		
		View mView02 = mInflater.inflate(R.layout.guide_two_item, null);
		mListView.add(mView02);
		
		View mView03 = mInflater.inflate(R.layout.guide_three_item, null);
		mListView.add(mView03);
		
		View mView04 = mInflater.inflate(R.layout.guide_four_item, null);
		mListView.add(mView04);
		
		// The pager is looked up in the inflated tree, so this works before setContentView
		// attaches it.
		mViewPager = (ViewPager) mViewGroup.findViewById(R.id.viewpager);
		
		setContentView(mViewGroup);
		
		// The adapter is attached after setContentView, once the pager is part of the window.
		mViewPager.setAdapter(new GuidePageAdapter(mListView, mContext));

		mViewPager.setOnPageChangeListener(this);
		
		isGuideView = true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		
		
	}
	
	/** 销毁当前Activity */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
