/*
 * Main remote-control screen: it shows the connected TV's name, sends a fixed code string over the
 * application's TCP socket for each button, and passes touches on the small pad to
 * DirectionControl. Two seconds after creation it opens the DeviceView picker if any device was
 * found. The picker's callbacks update the name label. onCreate starts MainService twice, the
 * second time with FLAG "addpop". Pressing Back sends "removeguidepop" and "removepop" to the
 * service, stops it and finishes.
 */
package com.syvovio.third.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.control.DirectionControl;
import com.syvovio.third.control.MouseControl;
import com.syvovio.third.control.TouchActivity;
import com.syvovio.third.service.MainService;
import com.syvovio.third.widget.DeviceView;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class HomeActivity extends BaseActivity {

	private Activity mContext;//当前活动上下文变量
	private View mView;//当前视图变量
	private TextView mTextView;

	private Boolean isEverConnect=false;

	private Button mBack;//返回
	private Button mFullSreen;
	private Button mHome;//主页
	private Button mMenu;//菜单
	private Button mVadd;//加声音
	private Button mVreduce;//减声音

	private ViewGroup mTouch;//区域内参数信息

	private ImageView mPoint;
	private ImageView initPoint;

	private Vibrator mVibrator;

	private MouseControl mMouseControl;
	private DirectionControl mDirectionControl;


	/**
	 * Called by DeviceView after a device is chosen; it sets isEverConnect so later pickers skip
	 * the not-connected text, and shows the name of the first device with state 1.
	 */
	DeviceView.DeviceNameText mDeviceNameText=new DeviceView.DeviceNameText() {
		public void chang() {
			isEverConnect=true;
			for (int i = 0; i < ((AvitApplication)getApplication()).mTVDeviceList.size(); i++) {
				if (((AvitApplication)getApplication()).mTVDeviceList.get(i).getState()==1) {
					mTextView.setText(((AvitApplication)getApplication()).mTVDeviceList.get(i).getDeviceName());
					break;
				}
			}
		}
	};


	/**
	 * Installed only until the first device has been chosen.
	 */
	DeviceView.NotConnectText mNotConnectText=new DeviceView.NotConnectText() {
		public void info() {
			mTextView.setText("点击选择设备");
		}
	};

	/**
	 * 创建的建立
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//调出Layout布局的所有信息
		LayoutInflater mInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mView=mInflater.inflate(R.layout.home_layout, null);
		setContentView(mView);
		mContext=this;
		((AvitApplication) getApplication()).Home=this;
		// The label must be found before deviceName and deviceTextCanClick below use it.
		mTextView=(TextView) mView.findViewById(R.id.devicename);


		//设备名字
		deviceName();

		//振动
		mVibrator=(Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

		//按键监听初始化
		initControl();

		//触摸事件初始化
		initTouch();

		//方法执行延迟时间
		showDevice();

		deviceTextCanClick();
		
		// Each startService call delivers its own intent to MainService; the second one carries
		// FLAG "addpop".
		Intent mIntent=new Intent(mContext, MainService.class);
		startService(mIntent);
		
		Intent mPopIntent=new Intent(this,MainService.class);
		mPopIntent.putExtra("FLAG", "addpop");
		startService(mPopIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void showDevice() {
		showThread();
	}

	/**
	 * 监听事件，当点击TextView控件后，没有搜到设备不可操作，搜到设备后可点击TextView对当前连接的设备进行更换
	 */
	private void deviceTextCanClick() {
		mTextView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// While the label shows the no-device placeholder, taps do nothing; otherwise they
				// reopen the picker.
				if (mTextView.getText().equals("未搜索到设备")) {
				}else {
					autosearch_display();
				}
			}
		});
	}
	
	/**
	 * 将连接的电视更改为显示当前tv的名称
	 */
	private void deviceName() {
		// With no devices the label shows the placeholder; with exactly one, its name; with more,
		// a prompt to pick one.
		if (((AvitApplication)getApplication()).mTVDeviceList==null||((AvitApplication)getApplication()).mTVDeviceList.size()==0) {
			mTextView.setText("未搜索到设备");
		}else if (((AvitApplication)getApplication()).mTVDeviceList.size()==1) {
			mTextView.setText(((AvitApplication)getApplication()).mTVDeviceList.get(0).getDeviceName());
		}else if (((AvitApplication)getApplication()).mTVDeviceList.size()>1) {
			mTextView.setText("点击选择设备");
		}
	}

	/**
	 * 各按键控件初始化
	 */
	private void initControl() {
		mBack = (Button) mView.findViewById(R.id.back);
		mFullSreen = (Button) mView.findViewById(R.id.fullscreen);
		mMenu = (Button) mView.findViewById(R.id.menu);
		mHome = (Button) mView.findViewById(com.garsaria.dlna.R.id.home);
		mVadd = (Button) findViewById(com.garsaria.dlna.R.id.add);
		mVreduce = (Button) findViewById(R.id.reduce);

		mBack.setOnClickListener(mOnClickListener);
		mFullSreen.setOnClickListener(mOnClickListener);
		mMenu.setOnClickListener(mOnClickListener);
		mHome.setOnClickListener(mOnClickListener);
		mVadd.setOnClickListener(mOnClickListener);
		mVreduce.setOnClickListener(mOnClickListener);

		//减小为长按
		mVreduce.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the click listener's code "25" is not
				// also sent.
				sendCode("164");
				return true;
			}
		});
	}

	View.OnClickListener mOnClickListener=new View.OnClickListener() {

		public void onClick(View v) {
			// The checks are independent ifs, so the vibration below runs after any of these
			// button clicks.
			if (v==mBack) {
				sendCode("4");
			}
			if (v==mFullSreen) {
				Intent mIntent=new Intent(mContext, TouchActivity.class);
				startActivity(mIntent);
			}
			if (v==mMenu) {
				sendCode("132");
			}
			if (v==mHome) {
				sendCode("82");
			}
			if (v==mVadd) {
				sendCode("24");
			}
			if (v==mVreduce) {
				sendCode("25");
			}
			if (((AvitApplication)getApplication()).bVibrator) {
				try {
					// Pattern {0,0,0,100} with repeat -1 gives one 100 ms buzz after zero-length
					// pauses; any failure is ignored.
					mVibrator.vibrate(new long[]{0,0,0,100}, -1);
				}
				catch (Exception e) {
				}
			}
		}
	};

	View.OnTouchListener mTouchListener=new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Every touch hides the start marker and shows the red point, so it appears from the
			// first contact.
			initPoint.setVisibility(View.GONE);
			mPoint.setVisibility(View.VISIBLE);
			mDirectionControl.directionEvent(event);
			// Returning true keeps this view receiving the later move and up events of the
			// gesture.
			return true;
		}
	};

	private void initTouch() {
		mTouch=(ViewGroup) mView.findViewById(R.id.touch_small);
		mPoint=(ImageView) mView.findViewById(R.id.red_point);
		initPoint=(ImageView) mView.findViewById(R.id.init_point);
		mTouch.setOnTouchListener(mTouchListener);

		mDirectionControl=new DirectionControl(mContext, mPoint);
	}

	/**
	 * 延迟自动搜索方法
	 */
	private void showThread() {
		// Waits 2 s on a background thread, then hands off to mHandler, because autosearch_display
		// builds views and must run on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message mMessage=mHandler.obtainMessage(0);
				mHandler.sendMessage(mMessage);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * message 0 opens the picker.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				autosearch_display();
				break;
			default:
				break;
			}

		}
	};

	private void autosearch_display(){
		// Opens the picker only when at least one device is in the list.
		if (((AvitApplication)getApplication()).mTVDeviceList != null&& ((AvitApplication)getApplication()).mTVDeviceList.size() >= 1) {
			DeviceView mDeviceView = new DeviceView(mContext, mView);
			mDeviceView.setDeviceNameText(mDeviceNameText);
			if (!isEverConnect) {
				mDeviceView.setNotConnectText(mNotConnectText);
			}
		}
	}

	private void sendCode(String code){
		// When not connected, the code is not queued; the user is told to connect and reConnect
		// starts its own thread.
		if (((AvitApplication)mContext.getApplicationContext()).isConnected) {
			sendSocketinThread(code);
		}else {
			Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
			((AvitApplication)mContext.getApplicationContext()).reConnect();
		}
	}

	private void sendSocketinThread(final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Socket mSocket=((AvitApplication)mContext.getApplicationContext()).socket;
				try {
					// Auto-flush is on, but write adds no separator, so each code goes out as raw
					// text.
					PrintWriter out = new PrintWriter(
							new OutputStreamWriter(mSocket
									.getOutputStream()), true);
					out.write(code);
					out.flush();
					// PrintWriter hides IOExceptions, so checkError turns a failed write into an
					// exception. That exception, or one from a null socket, leads to the toast and
					// reConnect.
					if (out.checkError()) {
						throw new IOException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
							((AvitApplication)mContext.getApplicationContext()).reConnect();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		setResult(Activity.RESULT_OK);
		super.onDestroy();
	}

	/**
	 * 控制键的感应
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// 判断事件类型，返回按钮事件
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent mIntent=new Intent(mContext, MainService.class);
			mIntent.putExtra("FLAG", "removeguidepop");
			mContext.startService(mIntent);
			ExitProgram();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private void ExitProgram() {
		// "removepop" is sent before stopService, so it is delivered while the service still
		// exists.
		Intent mIntent=new Intent(mContext, MainService.class);
		mIntent.putExtra("FLAG", "removepop");
		mContext.startService(mIntent);
		Intent mCloseIntent=new Intent(mContext, MainService.class);
		mContext.stopService(mCloseIntent);
		setResult(Activity.RESULT_OK);
		mContext.finish();
	}
	

}
