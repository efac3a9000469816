/*
 * Holds app-wide state for one TV on the LAN: discovery results, the TCP control socket and status
 * flags that screens read and set. autoSearch broadcasts a UDP "auto" probe, then listens on the
 * same local port and turns each reply into a Device in mTVDeviceList, skipping repeated IPs.
 * reConnect uses getCurrentDevice to find the device whose state is 1. On a new thread it then
 * sends that device the same probe with preConnect and opens the TCP socket with socketConnect.
 * Every network method here blocks its caller.
 */
package com.syvovio.third.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.telritec.ott.data.R;
import com.syvovio.third.device.Device;
import com.syvovio.third.device.TVDevice;
import com.syvovio.third.util.BroadcastAddress;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	public String currentIp = null;// 上一次连接电视的ip
	
	public int volume = 0;// 电视当前的音量
	public String input = null;// 电视当前选定的视频源
	public boolean isConnected = false;// true:表示手机连接上了当前ip的电视
	public boolean askGetflag = false;
	/**
	 * Replaced on each socketConnect call, which closes the previous one first; if connect fails,
	 * this stays a new, unconnected Socket.
	 */
	public Socket socket = null;// 与关联电视连接的sokcet
	public boolean exitThread = false;
	public boolean pictureOk = false;// 监控的开关
	public int myAppIconFlag = 0;// 智能狙击枪模式和图片显示模式标识
	public int pictureState = 0;// 监控状态
	public boolean sensorChange = false;

	
	public DatagramSocket mUDPClient = null;

	/**
	 * Local UDP port bound for both sending and listening, and the base value handed to
	 * BroadcastAddress.getTVPort to pick the remote UDP and TCP port.
	 */
	private final int mTVPORT = 7766;
	/**
	 * Upper bound on receive passes in autoSearch, so one search reads at most this many replies.
	 */
	private final int mAllowedTVNum = 110;
	
	public boolean bVibrator=true;
	
	public Socket PCSocket = null;// PC软件的socket

	public String SSID = null;

	public String JCZK = "START.1.0";// 监控状态

	public boolean isSearch = false;// 正在搜索标识

	public boolean isVoiceInfo = true;// 初始的语音消息提示框

	public boolean isMouseInfo = true;// 初始的具体鼠标操作提示

	public boolean isInfo = true;// 初始的连接提示

	/**
	 * True while preConnect or socketConnect is running; both reset it on success and on failure.
	 */
	public boolean isConnecting = false;// 已处于正在连接

	public Device mCurrentTV;
	
	/**
	 * autoSearch replaces this list object on every call; entries in it are unique by IP.
	 */
	public ArrayList<Device> mTVDeviceList = new ArrayList<Device>();
	
	public ArrayList<Activity> mActivityList = new ArrayList<Activity>();
	
	public Activity Home;
	
	public Activity Base;

	@Override
	public void onCreate() {
		// The network permission is added to a copy of the thread policy already in force, so its
		// other checks stay as they were.
		super.onCreate();
		// 遥控、分享界面和标题栏在主线程上直接写电视的 socket
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
				.permitNetwork().build());
	}

	/**
	 * Application程序自动搜索服务方法
	 */
	public void autoSearch() {
		// Drops devices from earlier searches; the scan below adds into this new list.
		mTVDeviceList = new ArrayList<Device>();
		// Called for its side effects: it turns Wi-Fi on if it is off and stores SSID.
		getLocalIpAddress();

		BroadcastAddress bAddress = new BroadcastAddress(this.getBaseContext());

		// 网络广播地址
		String mBroadcastIP = bAddress.getBroadcastAddress();

		DatagramSocket mClient = null;

		// Application程序向网络发送搜索到电视的广播
		for (int i = 0; i < 3; i++) {
			// Up to three tries to bind the port and send one probe; the first successful send
			// ends the loop, and a failed try closes its socket before the next.
			try {
				// 连接广播地址
				mClient = new DatagramSocket(mTVPORT);
				mClient.setSoTimeout(2000);
				InetAddress mBroadcastAddress = InetAddress
						.getByName(mBroadcastIP);

				// 发送的数据包数据
				String mSendStr = "auto";
				byte[] mSendBuf = mSendStr.getBytes();

				// 发送数据包到网络广播地址
				DatagramPacket mSendPacket = new DatagramPacket(mSendBuf,
						mSendBuf.length, mBroadcastAddress, bAddress.getTVPort(mTVPORT));
				mClient.send(mSendPacket);
				// Closed right after sending because the listening loop below binds the same local
				// port again.
				mClient.close();
				break;
			} catch (Exception e) {
				if (mClient != null && !mClient.isClosed()) {
					mClient.close();
				}
				continue;
			}
		}

		// 监听网络数据包监听并作出一定的约定
		for (int i = 0; i < 3; i++) {
			try {
				mClient = new DatagramSocket(mTVPORT);
				if (mClient != null) {
					break;
				}
			} catch (SocketException e) {
				if (mClient != null && !mClient.isClosed()) {
					mClient.close();
				}
				continue;
			}
		}
		// A reply longer than 100 bytes is cut to the buffer size, so fields near its end can be
		// lost.
		byte[] mReciveBuf = new byte[100];
		// Each pass waits up to 2.2 s for one reply. A timeout or bad packet in the first three
		// passes is retried; from the fourth pass on, the first failure ends listening.
		for (int i = 0; i < mAllowedTVNum; i++) {
			try {
				DatagramPacket mRecivePacket = new DatagramPacket(mReciveBuf,
						mReciveBuf.length);
				mClient.setSoTimeout(2200);
				mClient.receive(mRecivePacket);
				String mIPData = mRecivePacket.getAddress().toString();
				if (mIPData != null) {
					Device mTvDevice = new TVDevice();
					// 电视接收到数据进行数据解析
					String mReciveData = new String(mRecivePacket.getData(), 0,
							mRecivePacket.getLength());
					
					//获取ip地址
					String mReciveIP = mIPData.substring(1);
					String mIpPart = mReciveIP;
					Log.i("mIpPart", mIpPart+"");
 					mIpPart = mIpPart.substring(mIpPart.lastIndexOf(".") + 1);// 截取IP地址中的"."后的一串数字
					
					
					mTvDevice.setDeviceIP(mReciveIP);
					
					
					// indexOf returns -1 for a missing tag, so an index of 4 (-1 + 5) marks that
					// tag as absent.
					int mNameIndex = mReciveData.indexOf("NAME:") + 5;
					int mModlIndex = mReciveData.indexOf("MODL:") + 5;
					int mRsltIndex = mReciveData.indexOf("RSLT:") + 5;
					int mMacaIndex = mReciveData.indexOf("MACA:") + 5;
					int mFlagIndex = mReciveData.indexOf("FLAG:") + 5;

					String mInitName = null;
					String mInitModl = null;
					String mInitRslt = null;
					String mInitMaca = null;
					String mInitFlag = null;

					//根据相应的标识获取设备型号等一系列信息
					if (mNameIndex != 4) {
						// Each field runs from the end of its tag up to the next '/'. For
						// "NAME:TV1/RSLT:1080/FLAG:1" this gives name "TV1", resolution "1080" and
						// flag "1". A tag with no '/' after it makes substring throw, and the
						// catch drops the whole packet.
						int mEndIndex = mReciveData.substring(mNameIndex)
								.indexOf("/");
						mInitName = mReciveData.substring(mNameIndex)
								.substring(0, mEndIndex);
					}
					if (mModlIndex != 4) {
						int mEndIndex = mReciveData.substring(mModlIndex)
								.indexOf("/");
						mInitModl = mReciveData.substring(mModlIndex)
								.substring(0, mEndIndex);
					}
					if (mRsltIndex != 4) {
						int mEndIndex = mReciveData.substring(mRsltIndex)
								.indexOf("/");
						mInitRslt = mReciveData.substring(mRsltIndex)
								.substring(0, mEndIndex);
					}
					if (mMacaIndex != 4) {
						int mEndIndex = mReciveData.substring(mMacaIndex)
								.indexOf("/");
						mInitMaca = mReciveData.substring(mMacaIndex)
								.substring(0, mEndIndex);
					}
					if (mFlagIndex != 4) {
						// FLAG takes the rest of the message, so it parses alone only when it
						// comes last.
						mInitFlag = mReciveData.substring(mFlagIndex);
					}
					// 以上方法的作用是为了获取当前搜索到的设备名称+分辨率
					mTvDevice.setDeviceName(mInitName + "[" + mIpPart + "]");
					//获取设备的名字
					mTvDevice.setDeviceType(mInitName);
					// Resolution is set only when RSLT was present and non-empty; otherwise the
					// Device keeps its own default.
					if (mInitRslt != null && !mInitRslt.equals("")) {
						mTvDevice.setDeviceRslt(mInitRslt);
					}

					// 设备数量判断，把搜索到的设备加入到设备list中
					Boolean isHave = false;
					// The first reply from an IP wins; later replies from that address are
					// ignored.
					if (mTVDeviceList.size() > 0) {
						for (int j = 0; j < mTVDeviceList.size(); j++) {
							if (mTVDeviceList.get(j).getDeviceIP()
									.equals(mTvDevice.mDeviceIP)) {
								isHave = true;
								break;
							}
						}
						if (!isHave) {
							mTVDeviceList.add(mTvDevice);
						}
					} else {
						mTVDeviceList.add(mTvDevice);
					}

				}
			} catch (Exception e) {
				if (i >= 3) {
					break;
				}
				continue;
			}
		}
		if (mClient != null && !mClient.isClosed()) {
			mClient.close();
		}

	}

	//预建立连接
	public void preConnect(String server) {
		// Sends the same "auto" probe as autoSearch, but only to the given address, and reads no
		// reply; any failure is swallowed after the socket is closed. Binding the fixed local port
		// fails while autoSearch holds it.
		isConnecting = true;
		DatagramSocket mClient = null;
		try {
			mClient = new DatagramSocket(mTVPORT);
			mClient.setSoTimeout(2000);
			InetAddress mAddress = InetAddress.getByName(server);

			// 发送的数据包数据
			String mSendStr = "auto";
			byte[] mSendBuf = mSendStr.getBytes();

			DatagramPacket sendPacket = new DatagramPacket(mSendBuf,
					mSendBuf.length, mAddress, new BroadcastAddress(this).getTVPort(mTVPORT));
			mClient.send(sendPacket);
			mClient.close();
			isConnecting = false;
		} catch (Exception e) {
			if (mClient != null) {
				mClient.close();
			}
			isConnecting = false;
		}
	}


	//tcp socket连接
	public void socketConnect(String ip) {
		// Connects a fresh socket with a 3.5 s timeout, blocking the caller. Success sets
		// isConnected; failure clears it; currentIp is set to ip either way. The toasts are posted
		// to the main looper because this method also runs on reConnect's worker thread.
		isConnecting = true;
		try {
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
			socket = new Socket();
			//获取ip
			SocketAddress mSocketAddress = new InetSocketAddress(ip, new BroadcastAddress(this).getTVPort(mTVPORT));
			//连接建立并设定超时时间
			socket.connect(mSocketAddress, 3500);
			isConnected = true;
			currentIp = ip;
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.network_success),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
				}
			});
			isConnecting = false;
		} catch (Exception e) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
				}
			});
			isConnected = false;
			currentIp = ip;
			isConnecting = false;
		}
	}

	//获取当前活动的设备
	public Device getCurrentDevice() {
		// Scans in list order and returns the first device with mState 1, also caching it in
		// mCurrentTV; if none matches, both are null.
		Device mCurrent=null;
		List<Device> mList=mTVDeviceList;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).mState==1) {
				mCurrent=mList.get(i);
				break;
			}
		}
		mCurrentTV=mCurrent;
		return mCurrent;
	}

	//重连
	public void reConnect() {
		// Returns at once because the work runs on a new thread; it does nothing when no device
		// has state 1 or that device's IP is null.
		new Thread() {
			@Override
			public void run() {
				Device mCurrent=getCurrentDevice();
				if (mCurrent!=null) {
					final String mIP=mCurrent.getDeviceIP();
					if (mIP!=null) {
						Handler mHandler=new Handler(Looper.getMainLooper());
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										getApplicationContext().getResources().getString(R.string.connect_reconnect),
										Toast.LENGTH_SHORT).show();
							}
						});
						// The UDP probe goes first, then the TCP socket is opened to the same
						// address.
						preConnect(mIP);
						socketConnect(mIP);
					}
				}
			}
		}.start();
	}

	public String getLocalIpAddress() {
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		int ipAddress = mWifiInfo.getIpAddress();
		SSID=mWifiInfo.getSSID();

		String mPhoneIP = intToIp(ipAddress);
		return mPhoneIP;
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
}
