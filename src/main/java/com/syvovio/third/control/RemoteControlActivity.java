/*
 * Shows a remote-control keypad whose buttons each send a fixed code string over the application's
 * shared socket. onCreate registers the activity in mActivityList, gets the vibrator and wires
 * every button in initControl. Clicks go through one listener that maps the clicked button to its
 * code and calls sendCode, then vibrates briefly when the application's bVibrator is set. The four
 * arrow buttons also have a touch listener that swaps the background of the surrounding mDirection
 * pad while pressed. A long press on mVreduce sends "164".
 */
package com.syvovio.third.control;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.base.BaseActivity;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class RemoteControlActivity extends BaseActivity {

	private Button mMenu, mPower, mUp, mDown, mLeft, mRight, mOk, mBack, mHome,
			mVadd, mVreduce,mExpend;
	private ViewGroup mDirection;
	private Context mContext;
	private Vibrator mVibrator;

	/**
	 * Each registered button matches exactly one field by reference, so one click sends one code
	 * before the vibrate step.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mMenu) {
				sendCode("132");
			}
			if (v == mUp) {
				sendCode("19");
			}
			if (v == mDown) {
				sendCode("20");
			}
			if (v == mPower) {
				sendCode("26");
			}
			if (v == mRight) {
				sendCode("22");
			}
			if (v == mLeft) {
				sendCode("21");
			}
			if (v == mOk) {
				sendCode("23");
			}
			if (v == mBack) {
				sendCode("4");
			}
			if (v == mHome) {
				sendCode("82");
			}
			if (v == mVadd) {
				sendCode("24");
			}
			if (v == mVreduce) {
				sendCode("25");
			}
			if (v == mExpend) {
				sendCode("1188");
			}
			// The pattern alternates off and on durations of 0, 0, 0 and 100 ms, and the repeat
			// index -1 plays it once; any exception from the vibrator is ignored.
			if(((AvitApplication) getApplication()).bVibrator){
		        try{
		        	mVibrator.vibrate(new long[]{0,0,0,100}, -1);
		        }catch (Exception e){

		        }
	        }
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN on an arrow sets a highlighted background and only ACTION_UP
			// restores the plain one; a cancelled touch falls to default and keeps the highlight.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v == mUp) {
					mDirection
							.setBackgroundResource(R.drawable.control_up_bg_focuse);
				}
				if (v == mDown) {
					mDirection
							.setBackgroundResource(R.drawable.control_down_bg_focuse);
				}
				if (v == mLeft) {
					mDirection
							.setBackgroundResource(R.drawable.control_left_bg_focuse);
				}
				if (v == mRight) {
					mDirection
							.setBackgroundResource(R.drawable.control_right_bg_focuse);
				}
				break;
			case MotionEvent.ACTION_UP:
				mDirection
						.setBackgroundResource(R.drawable.control_direction_bg);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button still processes it and
			// its click listener fires.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_layout);
		mContext = this;
		((AvitApplication) getApplication()).mActivityList.add(this);
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);    
		initControl();
	}

	private void initControl() {
		mDirection = (ViewGroup) findViewById(R.id.direction);
		mMenu = (Button) findViewById(R.id.menu);
		mExpend = (Button) findViewById(R.id.expend);
		mPower = (Button) findViewById(R.id.power);
		// Some ids come from com.garsaria.dlna.R and the rest from the app's R; each must resolve
		// to a Button (the direction id to a ViewGroup) in control_layout for the casts and
		// listener calls below to work.
		mUp = (Button) findViewById(com.garsaria.dlna.R.id.up);
		mDown = (Button) findViewById(R.id.down);
		mRight = (Button) findViewById(com.garsaria.dlna.R.id.right);
		mLeft = (Button) findViewById(com.garsaria.dlna.R.id.left);
		mOk = (Button) findViewById(R.id.ok);
		mBack = (Button) findViewById(R.id.back);
		mHome = (Button) findViewById(com.garsaria.dlna.R.id.home);
		mVadd = (Button) findViewById(com.garsaria.dlna.R.id.add);
		mVreduce = (Button) findViewById(R.id.reduce);

		mMenu.setOnClickListener(mClickListener);
		mPower.setOnClickListener(mClickListener);
		mUp.setOnClickListener(mClickListener);
		mUp.setOnTouchListener(mOnTouchListener);
		mDown.setOnClickListener(mClickListener);
		mDown.setOnTouchListener(mOnTouchListener);
		mRight.setOnClickListener(mClickListener);
		mRight.setOnTouchListener(mOnTouchListener);
		mLeft.setOnClickListener(mClickListener);
		mLeft.setOnTouchListener(mOnTouchListener);
		mOk.setOnClickListener(mClickListener);
		mBack.setOnClickListener(mClickListener);
		mHome.setOnClickListener(mClickListener);
		mVadd.setOnClickListener(mClickListener);
		mVreduce.setOnClickListener(mClickListener);
		mExpend.setOnClickListener(mClickListener);
		// Returning true consumes the long press, so the click listener does not also send "25"
		// when the finger lifts.
		mVreduce.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				sendCode("164");
				return true;
			}
		});
		
	}

	/**
	 * Unlike DirectionControl, this writes on the calling UI thread. A new PrintWriter wraps the
	 * shared socket each time, and checkError turns a hidden write error into the catch. Like the
	 * not-connected branch, the catch shows a toast and calls reConnect.
	 */
	private void sendCode(String code) {
		if (((AvitApplication) mContext.getApplicationContext()).isConnected) {
			Socket socket = ((AvitApplication) mContext.getApplicationContext()).socket;
			PrintWriter out;
			try {
				out = new PrintWriter(new OutputStreamWriter(
						socket.getOutputStream()), true);
				out.write(code);
				out.flush();
				if (out.checkError()) {
					throw new IOException();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(mContext,
						getResources().getString(R.string.connect_tv_frist),
						Toast.LENGTH_SHORT).show();
				((AvitApplication) mContext.getApplicationContext()).reConnect();
			}
		} else {
			Toast.makeText(mContext,
					getResources().getString(R.string.connect_tv_frist),
					Toast.LENGTH_SHORT).show();
			((AvitApplication) mContext.getApplicationContext()).reConnect();
		}
	}

}
