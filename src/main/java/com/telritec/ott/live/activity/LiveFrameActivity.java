/*
 * Shows the live-TV screen. On creation it records the screen size, wires the back and refresh
 * buttons, and starts a box-matching load through FlyTVProvider. The load's work step matches the
 * box and stores its channels in mChannelList. The completion step then reads the match state and
 * that list, and either shows an error toast with the refresh button or puts a ChannelFragmentNew
 * into the content area. Activity results go on to the EPG fragment.
 */
package com.telritec.ott.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragmentActivity;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.flytv.STBChannelBeans;
import com.telritec.ott.live.R;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.fragment.phone.ChannelFragmentNew;
import com.telritec.ott.live.fragment.phone.EpgFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class LiveFrameActivity extends BaseFragmentActivity{
	
	private ProgressBar mProgBarRefresh;
	private Button mBtnRefresh;
	private List<STBChannelBeans> mChannelList = new ArrayList<STBChannelBeans>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		ReserveReceiver.registerReceiver(this);
		DisplayMetrics dm = new DisplayMetrics();        
	    // The screen size is handed to AvitApplication before setContentView, so it is in place
	    // before any view of this layout is built.
	    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    AvitApplication.initAppScreenSize(dm);
		setContentView(R.layout.layout_main);		
		
		setTitle(R.string.app_name);
		ImageButton btn_back = (ImageButton)findViewById(R.id.ibtn_back);
		ImageView img_logo = (ImageView)findViewById(R.id.iv_logo);	
		btn_back.setVisibility(View.VISIBLE);
		img_logo.setVisibility(View.GONE);	
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mBtnRefresh = (Button) findViewById(R.id.button_refresh);
		mProgBarRefresh = (ProgressBar) findViewById(R.id.progressBar_refresh);
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hiding the button while the progress bar shows blocks a second tap during a
				// running match; the completion step brings the button back only on failure.
				mBtnRefresh.setVisibility(View.GONE);
				mProgBarRefresh.setVisibility(View.VISIBLE);
				matchFlyTv();
			}
		});
		matchFlyTv();
	}
	
	/**
	 * mChannelList is overwritten by loadData and must be set before loadDataCompleted reads it.
	 * The returned match code goes unused there; the completion step asks FlyTVProvider again
	 * through isMatchFlyTv.
	 */
	private void matchFlyTv() {
		new AbsLoadDataHelp() {
			
			@Override
			public void loadDataCompleted(Object obj) {
				LiveConstant.START_FROM_FLY_TV = true;				
				mProgBarRefresh.setVisibility(View.GONE);
				// Any non-zero state counts as unmatched; only 0 together with a non-empty channel
				// list reaches the fragment branch.
				if (FlyTVProvider.getInstance().isMatchFlyTv() != 0) {					
					LargeToast.makeText(LiveFrameActivity.this, getString(R.string.flytv_is_unmatched), Toast.LENGTH_LONG).show();
					mBtnRefresh.setVisibility(View.VISIBLE);
				}else if (mChannelList == null || mChannelList.isEmpty()) {	
					LargeToast.makeText(LiveFrameActivity.this, getString(R.string.flytv_channel_is_null), Toast.LENGTH_LONG).show();
					mBtnRefresh.setVisibility(View.VISIBLE);
				}else {		
					try {
						FragmentManager manager = getSupportFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						ChannelFragmentNew fr = new ChannelFragmentNew();
						// The box is matched and has channels: its cable share is ready.
						fr.setCableShareIsReady(true);
						// replace swaps out any fragment already in the content area, so repeated
						// refreshes keep one channel fragment; commitAllowingStateLoss commits
						// even after state is saved, at the cost of the change not being restored.
						ft.replace(R.id.content, fr);
						ft.commitAllowingStateLoss();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}				
			}
			
			@Override
			public Object loadData() {
				int matched = FlyTVProvider.getInstance().matchFlyTv();
				mChannelList = FlyTVProvider.getInstance().getChannelList();
				return matched;
			}
		}.start();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a fragment added with the EpgFragmentNew simple class name as its tag gets the
		// result; otherwise it is dropped.
		Fragment fm = getSupportFragmentManager().findFragmentByTag((EpgFragmentNew.class.getSimpleName()));
		if (fm != null) {
			fm.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the process after normal teardown, so static values such as
		// LiveConstant.START_FROM_FLY_TV start fresh on the next launch.
		System.exit(0);
	}
	
}
