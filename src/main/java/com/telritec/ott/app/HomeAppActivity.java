/*
 * Home screen with a rotating banner gallery and three tiles, each of which starts an activity in
 * the phone package or offers a download dialog when that package is not installed. Each onResume
 * starts a background Runnable that fetches an update list through HttpTools, compares each
 * entry's version code with the installed package, and posts a positive or negated type code to
 * myHandler. The handler runs on the main thread and sets the per-app Able flags and badge icons,
 * which the tile listeners read later to choose between a remind dialog and a direct launch.
 * Screen size is measured in initHeadGallery, and the dialog sizes are computed from it.
 */
package com.telritec.ott.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.ott.app.adapter.AppHeadAdapter;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.DotView;
import com.telritec.ott.common.ui.ImageGallery;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.ManageService;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.reciever.WlanStateChangedReceiver;

import java.util.ArrayList;
import java.util.List;

public class HomeAppActivity extends Activity {

	public static final String LOG_TAG = "HomeAppActivity";
	// 大图标
	private ImageButton mBtnMatch;

	private RelativeLayout mOttLayout;
	private RelativeLayout mLocalShareLayout;
	private RelativeLayout mTvContrLayout;
	// OTT
	private final String OTT_HOME_PACKAGE = "com.telritec.ott.app";
	// 手机端
	private final String OTT_PHONE_PACKAGE = "com.telritec.ott.phone";
	// 本地化
	private final String CABLE_SHARE_APP_PACKAGE = "com.telritec.ott.live";
	// 电视机端
	private final String TV_CONTROL_APP_PACKAGE = "com.syvovio.third";
	
	private static final String ANDROID_UPDATE_SERVICE = "http://update.example/OTTAppDownload/android.txt";
	/** 设置：升级信息的地址，缺省为 ANDROID_UPDATE_SERVICE */
	public static final String PREF_UPDATE_URL = "updateUrl";
	
	/**
	 * Download addresses written by the update thread; each stays null until an entry of the
	 * matching type arrives.
	 */
	private String mainAPPURL;
	private String portalAPPURL;
	private String liveAPPURL;
	private String stbAPPURL;
	
	/**
	 * Update prompt texts, set only when the server lists a higher version code than the installed
	 * one.
	 */
	private String mainAPPTips;
	private String portalAppTips;
	private String liveAPPTips;
	private String stbAPPTips;
	
	/**
	 * Changed only by myHandler; true means a newer version is listed, so the tile shows the
	 * remind dialog instead of launching directly.
	 */
	private boolean mainAPPAble = false;
	private boolean stbAPPAble = false;
	private boolean liveAPPAble = false;
	
	private ImageView iv_live;
	private ImageView iv_main;
	private ImageView iv_stb;
	
	/**
	 * Filled from the display metrics in initHeadGallery. Dialogs take 4/5 of the width and a
	 * third or two thirds of the height, so 1080x1920 gives 864x640 or 864x1280.
	 */
	private int screenWidth = 0 ;
	private int screenHeight = 0;
	
	/**
	 * Message codes shared by the update thread and myHandler. Each is also sent negated to mean
	 * no update, so -12 hides the main badge. Entries of type 20 or more are skipped, so these
	 * codes must stay below 20.
	 */
	private final static int MAIN_APP_UPDATEABLE = 12;
	private final static int PORTAL_APP_UPDATEABLE = 11;
	private final static int LIVE_APP_UPDATEABLE = 13;
	private final static int STB_CONTROL_APP_UPDATEABLE = 14;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy.
		WlanStateChangedReceiver.registerReceiver(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_app_layout);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, so the update state is re-read after returning from
		// another app. Views change only in myHandler.
		new Thread(myThread).start();
	}
	// 初始化界面
	private void initWidget() {
		// 初始化浏览用的程序或快捷入口的Gallery
		initHeadGallery();

		mOttLayout = (RelativeLayout) findViewById(R.id.layout_ott);
		mOttLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName component = new ComponentName(OTT_PHONE_PACKAGE,
						"com.telritec.ott.phone.SplashActivity");
				intent.setComponent(component);
				// An uninstalled package takes priority: the download dialog shows whatever
				// mainAPPAble holds. Otherwise a pending update opens a remind dialog that is
				// handed the launch intent.
				if(getPackageInfo(OTT_PHONE_PACKAGE) == null){
					DownloadDialogIOS dialog = new DownloadDialogIOS(HomeAppActivity.this, screenWidth*4/5, screenHeight/3,mainAPPURL);
					dialog.show();
					return;
				}
				
				if(mainAPPAble){
					RemindDialogIOS dialog = new RemindDialogIOS(HomeAppActivity.this, mainAPPTips, screenWidth*4/5, screenHeight*2/3, mainAPPURL,intent);
					
					dialog.show();
				}else{
					startActivity(intent);
				}
			}
		});

		mLocalShareLayout = (RelativeLayout) findViewById(R.id.layout_share);
		mLocalShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName component = new ComponentName(
						OTT_PHONE_PACKAGE,
						"com.telritec.ott.live.activity.LiveFrameActivity");
				intent.setComponent(component);
				// Same order as the OTT tile, but the download dialog receives the live app URL.
				if(getPackageInfo(OTT_PHONE_PACKAGE) == null){
					DownloadDialogIOS dialog = new DownloadDialogIOS(HomeAppActivity.this, screenWidth*4/5, screenHeight/3,liveAPPURL);
					dialog.show();
					return;
				}
				
				if(liveAPPAble){
					RemindDialogIOS dialog = new RemindDialogIOS(HomeAppActivity.this, liveAPPTips, screenWidth*4/5, screenHeight*2/3, liveAPPURL,intent);
					dialog.show();
				}else{
					startActivity(intent);
				}
			}
		});

		mTvContrLayout = (RelativeLayout) findViewById(R.id.layout_tv_control);
		mTvContrLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName component = new ComponentName(OTT_PHONE_PACKAGE,
						"com.syvovio.third.base.main");

				intent.setComponent(component);
				// Same order again, using the set-top control URL, tips and flag.
				if(getPackageInfo(OTT_PHONE_PACKAGE) == null){
					DownloadDialogIOS dialog = new DownloadDialogIOS(HomeAppActivity.this, screenWidth*4/5, screenHeight/3,stbAPPURL);
					dialog.show();
					return;
				}
				if(stbAPPAble){
					RemindDialogIOS dialog = new RemindDialogIOS(HomeAppActivity.this, stbAPPTips, screenWidth*4/5, screenHeight*2/3, stbAPPURL,intent);
				    dialog.show();
				}else{
					startActivity(intent);
				}
				
			}
		});
		
		
		
		mBtnMatch = (ImageButton) findViewById(R.id.imageButtonMatch);
		mBtnMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// Update badges that myHandler shows or hides.
		iv_live = (ImageView) findViewById(R.id.iv_liveApp);
		iv_main = (ImageView) findViewById(R.id.iv_mainApp);
		iv_stb = (ImageView) findViewById(R.id.iv_stbApp);
	}

	private TextView mTextViewCN;
	private TextView mTextViewEG;

	private DotView mDotView;
	private ImageGallery mGallery;
	private AppHeadAdapter mHeadAdapter;
	private List<HeadData> headList = new ArrayList<HomeAppActivity.HeadData>();
	/**
	 * Five banner images; initHeadGallery loops exactly five times, so the array must keep at
	 * least five entries.
	 */
	private int[] headPics = new int[] { R.drawable.icon_ads_02,
			R.drawable.icon_ads_03, R.drawable.icon_ads_04,
			R.drawable.icon_ads_05, R.drawable.icon_ads_01 };

	/**
	 * One banner entry with captions in two languages and a drawable id.
	 */
	public static class HeadData {
		public String NameCN;
		public String NameEG;
		public int imageId;

	}

	/**
	 * Records the screen size for this activity and the application before it builds the banner
	 * list.
	 */
	private void initHeadGallery() {
		DisplayMetrics dm = new DisplayMetrics();  
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        AvitApplication.initAppScreenSize(dm);
       screenWidth = dm.widthPixels ;
       screenHeight = dm.heightPixels;
		// Every entry gets the same two caption strings; only the image differs.
		for (int i = 0; i < 5; i++) {
			HeadData data_item = new HeadData();
			data_item.imageId = headPics[i];
			data_item.NameCN = getString(R.string.my_application_cn);
			data_item.NameEG = getString(R.string.my_application_eg);
			headList.add(data_item);
		}

		mTextViewCN = (TextView) findViewById(R.id.textViewCN);
		mTextViewEG = (TextView) findViewById(R.id.textViewEG);
		mDotView = (DotView) findViewById(R.id.dotView);

		mGallery = (ImageGallery) findViewById(R.id.headGallery);
		if (mGallery != null) {
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The position is reduced modulo the list size, so position 7 with 5 entries
					// shows entry 2 and lights dot 2.
					mTextViewCN.setText(headList.get(position
							% headList.size()).NameCN);
					mTextViewEG.setText(headList.get(position
							% headList.size()).NameEG);
					mDotView.setCurIndex(position % headList.size());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		if (mDotView != null) {
			mDotView.setDotImg(R.drawable.icon_dot_sel, R.drawable.icon_dot);
		}
		if (mHeadAdapter == null)
			mHeadAdapter = new AppHeadAdapter();
		mGallery.setAdapter(mHeadAdapter);
		// The list is already filled with all five entries when the adapter receives it.
		mHeadAdapter.setList(headList);
		if (mDotView != null)
			mDotView.setDotCount(headList.size());
		mGallery.startAnimal();

	}

	/**
	 * Returns null instead of throwing when the package is not installed, and callers treat null
	 * as not installed. Flag 0 asks only for basic info, which includes versionCode.
	 */
	private PackageInfo getPackageInfo(String packageName) {
		PackageInfo info = null ;
		try {
			info = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	
	// 处理服务返回的信息用来提示升级
	private Runnable myThread = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread because HttpTools does blocking network I/O. A null list,
			// which comes from a network or parse failure, leaves every flag and badge as it was.
			HttpTools tools = new HttpTools();
			List<UpdateBean> appInforList = tools.getUpdateInfo(OptPreferences.getInstance().getString(PREF_UPDATE_URL, ANDROID_UPDATE_SERVICE));
			if(appInforList != null){
				for (UpdateBean updateBean : appInforList) {
					int type = updateBean.getAppType();
					// Types 20 (0x14) and above are skipped before the switch.
					if(type >= 0x14){
						continue;
					}
					PackageInfo phonePackageInfo ;
					PackageInfo stbPackageInfo ;
					PackageInfo liveBackageInfo ;
					switch (type) {
					// The portal entry only opens a dialog and has no negated message, so the
					// prompt returns on each resume while the installed version stays older.
					case PORTAL_APP_UPDATEABLE:
						portalAPPURL = updateBean.getAppUrl();
						phonePackageInfo = getPackageInfo(OTT_PHONE_PACKAGE);
						if(phonePackageInfo!= null&&updateBean.getVersionCode() > phonePackageInfo.versionCode){
							portalAppTips = updateBean.getTips();
							myHandler.sendEmptyMessage(PORTAL_APP_UPDATEABLE);
						}
						break;
					case MAIN_APP_UPDATEABLE:
						phonePackageInfo = getPackageInfo(OTT_PHONE_PACKAGE);
						mainAPPURL = updateBean.getAppUrl();
						// A missing package counts as no update and hides the badge. With server
						// version 5 and installed 4 it sends 12; with installed 5 it sends -12.
						if(phonePackageInfo != null && updateBean.getVersionCode() > phonePackageInfo.versionCode){
							mainAPPTips = updateBean.getTips();
							myHandler.sendEmptyMessage(MAIN_APP_UPDATEABLE);
						}else{
							myHandler.sendEmptyMessage(-MAIN_APP_UPDATEABLE);
						}
						break;
						
					case LIVE_APP_UPDATEABLE:
						// Compared against the live package, unlike the main and portal cases,
						// which check the phone package.
						liveBackageInfo = getPackageInfo(CABLE_SHARE_APP_PACKAGE);
						liveAPPURL = updateBean.getAppUrl();
						
						if(liveBackageInfo != null &&(updateBean.getVersionCode() > liveBackageInfo.versionCode)){
							liveAPPTips = updateBean.getTips();
							myHandler.sendEmptyMessage(LIVE_APP_UPDATEABLE);
						}else{
							myHandler.sendEmptyMessage(-LIVE_APP_UPDATEABLE);
						}
						
						break;
						
					case STB_CONTROL_APP_UPDATEABLE:
						// Compared against the TV control package.
						stbPackageInfo = getPackageInfo(TV_CONTROL_APP_PACKAGE);
						stbAPPURL = updateBean.getAppUrl();
						if(stbPackageInfo != null &&(updateBean.getVersionCode() > stbPackageInfo.versionCode)){
							stbAPPTips = updateBean.getTips();
							myHandler.sendEmptyMessage(STB_CONTROL_APP_UPDATEABLE);
						}else{
							myHandler.sendEmptyMessage(-STB_CONTROL_APP_UPDATEABLE);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};
	
	
	
	// 处理子线程传递进来的消息并显示升级提示
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so these branches can
			// touch views. The positive codes show a badge and set its flag, and the negated codes
			// hide it and clear the flag.
			switch (msg.what) {
			case PORTAL_APP_UPDATEABLE:
				// Passes null instead of a launch intent, so this prompt carries only the portal
				// URL.
				RemindDialogIOS dialog = new RemindDialogIOS(HomeAppActivity.this, portalAppTips, screenWidth*4/5, screenHeight*2/3, portalAPPURL,null);
				dialog.show();
				break;
			case MAIN_APP_UPDATEABLE:
				mainAPPAble = true;
				iv_main.setVisibility(View.VISIBLE);
				break;
			case LIVE_APP_UPDATEABLE:
				liveAPPAble = true;
				iv_live.setVisibility(View.VISIBLE);
				break;
			case STB_CONTROL_APP_UPDATEABLE:
				stbAPPAble = true;
				iv_stb.setVisibility(View.VISIBLE);
				break;
			case -STB_CONTROL_APP_UPDATEABLE:
				stbAPPAble = false;
				iv_stb.setVisibility(View.GONE);
				break;
			case -MAIN_APP_UPDATEABLE:
				mainAPPAble = false;
				iv_main.setVisibility(View.GONE);
				break;
			case -LIVE_APP_UPDATEABLE:
				liveAPPAble = false;
				iv_live.setVisibility(View.GONE);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};
	
	
	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate and shuts down ManageService before System.exit
		// ends the whole process.
		WlanStateChangedReceiver.unregisterReceiver(this);
		ManageService.getInstance(this).uninit();
		super.onDestroy();
		System.exit(0);
	}

}
