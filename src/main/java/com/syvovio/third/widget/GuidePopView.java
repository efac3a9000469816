/*
 * Manages a full-screen overlay holding a pie menu of four shortcuts, added to and removed from
 * the WindowManager directly rather than shown inside an activity. The constructor builds the view
 * and layout params once. showGuideView attaches the overlay only while the application reports a
 * TV connection, removeGuideView detaches it, and isShow tracks which state it is in. A pie tap
 * starts the matching screen as a new task, finishes the other activities in the application's
 * shared mActivityList and hides the overlay; PieButtonLayout can also hide it by sending message
 * 1 to mHandler.
 */
package com.syvovio.third.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.base.GuideViewActivity;
import com.syvovio.third.base.ShareActivity;
import com.syvovio.third.control.RemoteControlActivity;
import com.syvovio.third.widget.PieButtonLayout.OnItemClickListener;

import java.util.ArrayList;

public class GuidePopView {
	private Context mContext;
	private View mMenuView;
	private WindowManager.LayoutParams mParams;
	private WindowManager mWM;
	/**
	 * True exactly while mMenuView is attached to mWM; it guards against adding or removing the
	 * view twice.
	 */
	public boolean isShow = false;
	private ViewGroup help;
	private ViewGroup control;
	private ViewGroup share;
	private ViewGroup touch;
	private ViewGroup shade;
	private int mPointSize;
	
	/**
	 * Bound to the constructing thread's looper, which receives message 1 from the pie layout.
	 */
	Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what==1) {
                if (isShow) {
                    removeGuideView();
                }
            }
        };
    };
    
	public GuidePopView(Context context) {
		this.mContext = context;
		initGuideWindow();
	}
	
	public void initGuideWindow(){
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.guide_layout, null);
        LinearLayout layout = (LinearLayout) mMenuView.findViewById(R.id.main_layout);
        PieButtonLayout pieButtonLayout=new PieButtonLayout(mContext);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Centres the pie on the middle of the whole display, matching the MATCH_PARENT overlay.
		pieButtonLayout.setCenter(dm.widthPixels/2, dm.heightPixels/2);
		pieButtonLayout.setLayoutParams(lp);
		/***************快捷菜单的布局参数********************/
		mParams = new WindowManager.LayoutParams();
		mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The overlay takes no key focus and keeps the screen on while attached. TYPE_SYSTEM_ALERT
		// lets it be added from a non-activity context on top of other windows.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mParams.gravity = Gravity.CENTER;
		// The drawables follow the order of the cases in mOnClickListener: touch, help, control,
		// share.
		pieButtonLayout.addItem(pieButtonLayout.makeItem(R.drawable.guide_touch_default,0,0));
		pieButtonLayout.addItem(pieButtonLayout.makeItem(R.drawable.guide_help_default,0,1));
		pieButtonLayout.addItem(pieButtonLayout.makeItem(R.drawable.guide_control_default,0,2));
		pieButtonLayout.addItem(pieButtonLayout.makeItem(R.drawable.guide_share_default1,0,3));
		pieButtonLayout.setOnItemClickListener(mOnClickListener);
		pieButtonLayout.setHandler(mHandler);
		layout.addView(pieButtonLayout);
	}


	OnItemClickListener mOnClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(PieItem item) {
			switch (item.getIndex()) {
			case 0:// 触摸
			    // Unless a tracked class name contains this marker string, every tracked activity
			    // is finished.
			    clearOtherActivity("clearAllActivity");
				break;
			case 1:// 帮助
				Intent intentHelp=new Intent();
                intentHelp.setClass(mContext, GuideViewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
                intentHelp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentHelp);
				// Clearing runs after the start request and keeps the tracked instances whose
				// local class name contains the target's name.
				clearOtherActivity("GuideViewActivity");
				break;
			case 2:// 遥控
				Intent intentControl=new Intent();
				intentControl.setClass(mContext, RemoteControlActivity.class);
				intentControl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentControl);
				clearOtherActivity("RemoteControlActivity");
				break;
			case 3:// 分享
				Intent intent=new Intent();
				intent.setClass(mContext, ShareActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				clearOtherActivity("ShareActivity");
				break;
			default:
				break;
			}
			// Every tap, including unknown indices, hides the overlay.
			removeGuideView();
		}
	};
	
	private void clearOtherActivity(String topname){
			if (((AvitApplication) mContext.getApplicationContext()).mActivityList != null)if (((AvitApplication) mContext.getApplicationContext()).mActivityList.size() > 0) {
			  int size = ((AvitApplication) mContext.getApplicationContext()).mActivityList.size();
			  ArrayList<Activity> mRemoveList = new ArrayList<Activity>();
			  // Walking up to the size taken before the loop, and collecting removals separately,
			  // leaves the shared list unchanged while it is being walked.
			  for (int i = 0; i < size; i++) {
				Activity activity =   ((AvitApplication) mContext.getApplicationContext()).mActivityList.get(i);
				if ((activity != null) &&(!activity.isFinishing())&&
						(!activity.getLocalClassName().contains(topname))) {
					  activity.finish();
				}
				// Removal does not depend on isFinishing, so activities that are already finishing
				// are also dropped from the list.
				if ((activity != null) &&(!activity.getLocalClassName().contains(topname))) {
					mRemoveList.add(activity);
				}
			  }

			  if ((mRemoveList != null) && (mRemoveList.size() > 0)) {
				((AvitApplication) mContext.getApplicationContext()).mActivityList.removeAll(mRemoveList);
			  }
			}
	}
	
private void getTopActivity() {
	ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	// Reads the component at the top of the most recent task and only logs its names.
	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	String shortClassName = cn.getShortClassName();
	String className = cn.getClassName();
	String packageName = cn.getPackageName();
	Log.i("shortClassName="+shortClassName, "className="+className+"+++++packageName="+packageName);
	
}

	public void showGuideView() {
	    if (isShow) {
	        return;
        }
		if ((mWM == null) || (mMenuView == null)){
			return;
		}else{
			// Without a connection nothing is attached; the user gets a toast and the application
			// retries the connection.
			if (((AvitApplication) mContext.getApplicationContext()).isConnected) {
				mWM.addView(mMenuView, mParams);
				isShow=true;
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
				((AvitApplication) mContext.getApplicationContext()).reConnect();
			}
		}

	}

	public void removeGuideView() {
	    if (isShow) {
	        if ((mWM != null) && (mMenuView != null)) {
	            mWM.removeView(mMenuView);
            }
	        // Reset even when mWM or mMenuView is null, so a later showGuideView can try again.
	        isShow=false;
        }
	}

}
