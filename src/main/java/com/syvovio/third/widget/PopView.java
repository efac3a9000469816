/*
 * Floats a small image button over other apps in a system-alert window that the user can drag and
 * that snaps to the left or right edge on release. A short tap toggles a GuidePopView created
 * alongside it. The screen size is read once in the constructor and used for the button size and
 * both snap positions. addPop and removePop keep isPopShow in step with the window manager.
 */
package com.syvovio.third.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.telritec.ott.phone.R;

public class PopView {
	private Context mContext;
	private WindowManager.LayoutParams mParams;
	private WindowManager mWM;
	private ImageView mPop;
	private int mPointSize;
	private int screenWidth;
	private int screenHeight;
	private boolean isPopShow = false;
	private GuidePopView mGuidePopView;
	
	public PopView(Context context) {
		mContext = context;
		getScreenSize();
		initPop();
		initGuidePop();
	}
	
	private void getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	private void initPop(){
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mPop = new ImageView(mContext);
		mPop.setBackgroundResource(R.drawable.guide_menu);
		
		mParams = new WindowManager.LayoutParams();
		// Square with a side of one ninth of the screen height, e.g. 213 px on a 1920 px high
		// screen.
		mParams.height = screenHeight/9;
		mParams.width = screenHeight/9;
		mParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Starts at the left snap offset, e.g. -540 on a 1080 px wide screen.
		mParams.x = -screenWidth/2;
		mParams.y = screenHeight/2;
		
		mPop.setOnTouchListener(mOnTouchListener);
	}
	private void initGuidePop(){
		mGuidePopView = new GuidePopView(mContext);
	}
	/**
	 * Shared across the events of one gesture: DOWN stores the pointer, the window offset and the
	 * time, and MOVE and UP read them.
	 */
	private long timeStart,timeEnd;
	private int paramX,paramY;
	private int lastX,lastY;
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

	        case MotionEvent.ACTION_DOWN:
				lastX = (int)event.getRawX();
				lastY = (int)event.getRawY();
				paramX = mParams.x;
				paramY = mParams.y;
				
				timeStart = System.currentTimeMillis();
	            break;
	        case MotionEvent.ACTION_MOVE:
	    			// The offset follows the pointer's total movement since DOWN, not since the
	    			// last MOVE; e.g. DOWN at raw x 300 with x -540, then MOVE at 420, gives x
	    			// -420.
	    			int dx = (int)event.getRawX() - lastX;
	    			int dy = (int)event.getRawY() - lastY;
	    			mParams.x = paramX + dx;
	    			mParams.y = paramY + dy;
	    			mWM.updateViewLayout(mPop, mParams);
	        	break;
	        case MotionEvent.ACTION_UP:
				timeEnd = System.currentTimeMillis();
				
				// a short press toggles the guide view
				if(timeEnd - timeStart < 400){
					if(!mGuidePopView.isShow){
						mGuidePopView.showGuideView();
					}else{
						mGuidePopView.removeGuideView();
					}
				}
	    			// Snapping runs after every release, taps included.
	    			popLocationadjust();
	        	break;
	        }
	        // Returning true consumes every event, so the ImageView gets no click handling of its
	        // own.
	        return true;
	
		}
	};
	
	private void popLocationadjust() {
		// Only the sign of x counts: 0 or more snaps to screenWidth/2, anything negative to
		// -screenWidth/2.
		if(mParams.x>=0){
			mParams.x = screenWidth/2;
		}else if (mParams.x<0) {
			mParams.x = -screenWidth/2;
		}
		mWM.updateViewLayout(mPop, mParams);
	}
	public void addPop(){
		if((!isPopShow) && (mWM != null && mPop!=null)){
		    mWM.addView(mPop, mParams);
		    isPopShow = true;
		}
	}
	public void removePop() {
		if(isPopShow && mWM != null && mPop!=null){
			// The guide window is removed first so it does not stay on screen after the button
			// goes.
			mGuidePopView.removeGuideView();
			mWM.removeView(mPop);
			isPopShow = false;
		}
	}
	public void removePopView() {
		// Unlike removePop, this does not check isPopShow and leaves the guide view in place.
		if(mWM != null && mPop!=null){
			mWM.removeView(mPop);
			isPopShow = false;
		}
	}
	public void removeGuideViewFormPop(){
		mGuidePopView.removeGuideView();
	}
}
