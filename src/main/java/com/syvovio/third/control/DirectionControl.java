/*
 * Turns single-finger touches on a pad into one key code string per gesture and sends it over the
 * application's shared socket. directionEvent records the down and up points and moves the mPoint
 * marker on every down, move and up. On up, eventSim classifies the swipe and calls sendCode,
 * which writes the code on a background thread when connected, or otherwise shows a toast and asks
 * the application to reconnect. The start point in x1/y1 is carried over from the down event to
 * the up event.
 */
package com.syvovio.third.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class DirectionControl {

	private Context mContext;

	/**
	 * x1/y1 hold the down point, x2/y2 the up point and x3/y3 the latest move point; only the
	 * first two pairs feed eventSim.
	 */
	private int x1, y1, x2, y2, x3, y3;
	private ImageView mPoint;

	public DirectionControl(Context context, ImageView point) {
		this.mContext = context;
		this.mPoint = point;
	}

	public void directionEvent(MotionEvent event) {
		// Events with two or more pointers are ignored entirely, including their up action.
		if (event.getPointerCount() <= 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = (int) event.getX();
				y1 = (int) event.getY();
				movePoint(x1, y1);
				break;
			case MotionEvent.ACTION_UP:
				x2 = (int) event.getX();
				y2 = (int) event.getY();
				eventSim();
				movePoint(x2, y2);
				break;
			case MotionEvent.ACTION_MOVE:
				x3 = (int) event.getX();
				y3 = (int) event.getY();
				movePoint(x3, y3);
				break;
			default:
				break;
			}
		}
	}

	/** 根据滑动方向发送按键码：短距离为确定，否则为上下左右 */
	private void eventSim() {
		// A move under 20 pixels on both axes counts as a tap and sends "23". Example: down at
		// (100,100) and up at (110,95) give m=10 and n=-5, so "23" is sent.
		int m = x2 - x1;
		int n = y2 - y1;
		if (Math.abs(m) < 20 && Math.abs(n) < 20) {
			sendCode("23");
		}
		// This condition is the exact negation of the one above, so each gesture sends one code,
		// and the larger axis wins. Down (100,100) and up (160,130) give m=60 > n=30, so "22" is
		// sent. Equal magnitudes go to the vertical branch: m=-30, n=30 sends "20".
		if (Math.abs(m) >= 20 || Math.abs(n) >= 20) {
			if (Math.abs(m) > Math.abs(n)) {
				if (m > 0) {
					sendCode("22");
				} else {
					sendCode("21");
				}
			} else if (Math.abs(m) <= Math.abs(n)) {
				if (n > 0) {
					sendCode("20");
				} else {
					sendCode("19");
				}
			}
		}
	}

	private void sendCode(final String code) {
		if (((AvitApplication) mContext.getApplicationContext()).isConnected) {
			sendSocketinThread(code);
		} else {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.connect_tv_frist),
					Toast.LENGTH_SHORT).show();
			((AvitApplication) mContext.getApplicationContext()).reConnect();
		}
	}

	/**
	 * Each code gets a new thread and a new PrintWriter over the same socket stream. PrintWriter
	 * hides I/O errors, so checkError is turned into an exception to reach the catch, which also
	 * catches a null socket.
	 */
	private void sendSocketinThread(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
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
					// The catch runs on the worker thread, so the toast and reConnect are posted
					// to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.connect_tv_frist),
									Toast.LENGTH_SHORT).show();
							((AvitApplication) mContext.getApplicationContext()).reConnect();
						}
					});
				}
			}
		}).start();
	}

	private void movePoint(int x, int y) {
		// Places a 100 by 100 marker with its top-left corner at the touch point.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(100, 100, x, y);
		mPoint.setLayoutParams(params);
	}

}
