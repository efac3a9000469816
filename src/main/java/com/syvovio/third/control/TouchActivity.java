/*
 * A full-screen touch pad that passes every touch on the touch view to a DirectionControl, which
 * moves the red marker and sends direction codes on release. On the first touch the initial marker
 * is hidden and the moving one shown, and the exit button finishes the activity. onResume starts
 * MainService with FLAG "removepop" each time the activity comes to the foreground.
 */
package com.syvovio.third.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.service.MainService;

public class TouchActivity extends BaseActivity {

	private Button exit;
	private Context mContext;
	private ViewGroup touch;
	private MouseControl mMouseControl;
	private DirectionControl mDirectionControl;

	private ImageView initPoint;
	private ImageView mPoint;

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == exit) {
				finish();
			}
		}
	};

	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			initPoint.setVisibility(View.GONE);
			mPoint.setVisibility(View.VISIBLE);
			mDirectionControl.directionEvent(event);
			// Returning true consumes the gesture, which is needed to keep receiving the move and
			// up events that DirectionControl relies on.
			return true;
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.touch_layout);
		mContext = this;
		((AvitApplication) getApplication()).mActivityList.add(this);
		exit = (Button) findViewById(R.id.exit);
		touch = (ViewGroup) findViewById(R.id.touch);
		mPoint = (ImageView) findViewById(R.id.red_point);
		initPoint = (ImageView) this.findViewById(R.id.init_point);
		exit.setOnClickListener(mClickListener);
		touch.setOnTouchListener(mTouchListener);

		// Built with mPoint, so the marker the listener makes visible is the same one
		// DirectionControl moves.
		mDirectionControl = new DirectionControl(mContext, mPoint);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only the first, so MainService gets the request again whenever
		// this screen returns to the foreground.
		Intent intent1 = new Intent(this, MainService.class);
		intent1.putExtra("FLAG", "removepop");
		startService(intent1);
	}
}
