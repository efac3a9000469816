/*
 * Translates touch gestures into text mouse commands of the form "MOUSE:EVENT=n,X=..Y=..". Each
 * command is sent as a UDP datagram to port 7777 at the application's currentIp. The constructor
 * reuses the application's mUDPClient, or binds a new socket on local port 7777 when that is
 * missing or closed, and keeps it in both places. mouseEvent keeps gesture state in fields between
 * calls. Single-finger down, move and up produce taps, double-taps and relative motion through
 * sendMovelocation; two-finger moves and releases produce scroll and two-finger tap commands.
 * Every send goes through sendWheel.
 */
package com.syvovio.third.control;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.telritec.ott.common.app.AvitApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class MouseControl {
	private Context mContext;
	private float x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6;
	private int x62,y62, x51,y51;
	private float touchX, touchY;
	private int x, y, lastx = 0, lasty = 0, touchcount = 0,y31,y42;
	private long time1 = 0, time2 = 0, time3 = 0;
	private int left = 0, movecount = 0;
	private ImageView mPoint;
	private boolean flag = false;

	/**
	 * If binding fails in the constructor this stays null, and every send then fails inside
	 * sendWheel's catch.
	 */
	private DatagramSocket client = null;

	private static final int PORT = 7777;

	private String sendstr;

	public MouseControl(Context context, ImageView point) {
		this.mContext = context;
		this.mPoint = point;
		// Binding to the fixed port 7777 throws SocketException while another socket holds that
		// port, and the catch only logs it.
		try {
			if (((AvitApplication) mContext.getApplicationContext()).mUDPClient != null) {
				if (!((AvitApplication) mContext.getApplicationContext()).mUDPClient
						.isClosed()) {
					client = ((AvitApplication) mContext
							.getApplicationContext()).mUDPClient;
				} else {
					((AvitApplication) mContext.getApplicationContext()).mUDPClient = new DatagramSocket(
							PORT);
					client = ((AvitApplication) mContext
							.getApplicationContext()).mUDPClient;
				}
			} else {
				((AvitApplication) mContext.getApplicationContext()).mUDPClient = new DatagramSocket(
						PORT);
				client = ((AvitApplication) mContext.getApplicationContext()).mUDPClient;
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void mouseEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		if (pointerCount == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				flag = true;
				lastx = (int) x1;
				lasty = (int) y1;
				// A second down less than 700 ms after the first sets left to 1 and sends EVENT=9;
				// a slower second down only resets the counter. Example: downs at t=0 and t=500
				// give 500 < 700, so EVENT=9 is sent.
				touchcount++;
				if (touchcount == 1) {
					time1 = System.currentTimeMillis();// 收到第一次点击的时间
				} else if (touchcount == 2) {
					time2 = System.currentTimeMillis();// 收到第二次点击的时间

					if (time2 - time1 < 700) {
						touchcount = 0;
						time1 = 0;
						time2 = 0;
						left = 1;
						sendWheel("EVENT=9,X=0Y=0");
					} else {
						touchcount = 0;
						time1 = 0;
						time2 = 0;
						left = 0;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Every single-finger up sends EVENT=10 and clears the left=1 mode set by a
				// double-tap.
				flag = false;
				sendWheel("EVENT=10,X=0Y=0");
				left = 0;
				x2 = event.getX();
				y2 = event.getY();

				// An up within 10 pixels of the down point on both axes also sends EVENT=7.
				if ((Math.abs(x2 - x1) < 10) && (Math.abs(y2 - y1) < 10))
					sendWheel("EVENT=7,X=0Y=0");
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				touchY = event.getY();
				movePoint((int) touchX, (int) touchY);
				// Motion is relative: x and y are the change since the last recorded point, which
				// each down resets. A move more than 20 pixels from the down point cancels any
				// pending double-tap count.
				if (lastx == (int) touchX && lasty == (int) touchY) {
					x = 0;
					y = 0;
				} else {
					if (Math.abs(touchX - x1) > 20
							|| Math.abs(touchY - y1) > 20) {
						touchcount = 0;
						time1 = 0;
						time2 = 0;
					}
					x = (int) (touchX - lastx);
					y = (int) (touchY - lasty);
					lastx = (int) touchX;
					lasty = (int) touchY;
					sendMovelocation();
				}

				break;
			}
		} else if (pointerCount == 2) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					x3 = (int) event.getX(0);
					y3 = (int) event.getY(0);
					x4 = (int) event.getX(1);
					y4 = (int) event.getY(1);
					// The scroll amount comes from the vertical travel of both fingers since the
					// second finger went down, using y1/y2 as set at ACTION_POINTER_2_DOWN. Only
					// every fourth move sends, and the first move sends because movecount starts
					// at 0.
					y31 = (int) (y3 - y1);
					y42 = (int) (y4 - y2);
					if(movecount%4==0){
						int x =(y31+y42)/2;
						boolean flag=false;
						// The average is divided by 10 with its sign flipped. Examples: -35 gives
						// "3" and 47 gives "-4". Averages from -9 to 9 truncate to 0 and become 1
						// when negative or -1 otherwise, so even a tiny move scrolls one step.
						if(x<0){
							flag=true;
						}
						x/=10;
						String strV=null;
						if(x==0){
							if(flag){
								x=1;
							}else{
								x=-1;
							}
						}else{
							if(flag){
								x=Math.abs(x);
							}else{
								strV="-";
							}
						}
						if(strV != null){
							strV += Integer.toString(x);
						} else {
							strV = Integer.toString(x);
						}
						sendWheel("EVENT=12,X=0Y="+strV);
						movecount=0;
					}
					movecount++;
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					x1 = (int) event.getX(0);
					y1 = (int) event.getY(0);
					x2 = (int) event.getX(1);
					y2 = (int) event.getY(1);
					break;
				// If both fingers ended less than 10 pixels from where they were at the second
				// down, on both axes, EVENT=2 is sent.
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					x5 = (int) event.getX(0);
					y5 = (int) event.getY(0);
					x6 = (int) event.getX(1);
					y6 = (int) event.getY(1);
					x51 = (int)Math.abs(x5-x1);
					x62 = (int)Math.abs(x6-x2);
					y51 = (int)Math.abs(y5-y1);
					y62 = (int)Math.abs(y6-y2);
					if(x51<10&&y51<10&&x62<10&&y62<10){
						sendWheel("EVENT=2,X=0Y=0");
					}
					break;
			}
		}
	}
	
	/**
	 * Every command passes through here, not only wheel events. Each call resolves currentIp and
	 * sends on its own thread, so datagrams may go out in a different order than they were queued,
	 * and failures are only logged.
	 */
	private void sendWheel(final String msg) {
		new Thread() {
			@Override
			public void run() {
				try {
					String sendStr = "MOUSE:" + msg;
					Log.i("sendStr", sendStr);
					byte data[] = sendStr.getBytes();
					InetAddress address = InetAddress
							.getByName(((AvitApplication) mContext
									.getApplicationContext()).currentIp);
					DatagramPacket packet = new DatagramPacket(data, data.length,
							address, PORT);
					client.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void sendMovelocation() {
		int j = 1;
		String n = "1";
		// Example: with the last point at (100,100) and a move to (105,97), x=5 and y=-3 give
		// "EVENT=1,X=5Y=-3"; with left=1 the values are tripled to "EVENT=11,X=15Y=-9".
		if (left == 1) {
			n = "11";
			j = 3;
		}
		sendstr = "";

		sendstr = "EVENT=" + n + ",X=";
		sendstr = sendstr.concat(Integer.toString(x * j));
		sendstr = sendstr.concat("Y=");
		sendstr = sendstr.concat(Integer.toString(y * j));

		// flag is true only between a down and an up, so no motion is sent outside a touch, and
		// zero deltas are skipped.
		if (flag) {
			if (x != 0 || y != 0)
				sendWheel(sendstr);
			x = 0;
			y = 0;
		}
	}

	private void movePoint(int x, int y) {
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(40, 40, x, y);
		mPoint.setLayoutParams(params);
	}
}
