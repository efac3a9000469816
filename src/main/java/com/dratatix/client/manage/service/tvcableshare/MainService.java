/*
 * Discovers set-top boxes by broadcasting a UDP request and collecting replies, keeps them in
 * stbInfoList mirrored in the STBINFO content provider, and hands bind, online and offline
 * requests to one StbTask for the selected box. Client apps reach it through the IManageService
 * binder and register Messengers to receive status. InnerHandler takes status messages, updates
 * the flags of bindStb, persists them, shows toasts and forwards each message, with its obj turned
 * into JSON, to every registered Messenger. stbInfoList and messengerList are locked on
 * themselves, while bindStb and stbTask are set under the service's own monitor in bindStb, online
 * and offline.
 */
package com.dratatix.client.manage.service.tvcableshare;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dratatix.client.manage.R;
import com.dratatix.client.manage.data.ServiceInfo;
import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.service.IManageService;
import com.dratatix.client.manage.provider.STBINFO;
import com.dratatix.client.manage.service.msg.JSONTools;
import com.dratatix.client.manage.service.msg.Message;
import com.dratatix.client.manage.service.msg.MsgRsp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainService extends Service {

	public static final String LOG_TAG = "MainService";

	public static final String ACTION = "android.avit.action.ott.client.MAINSERVICE";

	/**
	 * Search progress codes: MSG_SEARCH_FINISH (0x2001) is posted when sending fails or a receive
	 * times out, and MSG_SEARCHING (0x2002) is posted after each received packet.
	 */
	static final int MSG_MAIN = 0x2000, MSG_SEARCH_FINISH = MSG_MAIN + 0x1, MSG_SEARCHING = MSG_MAIN + 0x2;
	static final int MSG_SERVICE_START=MSG_MAIN+0x1000,MSG_SERVICE_STOP=MSG_MAIN+0x1001,MSG_SERVICE_FAILED=MSG_MAIN+0x1002;

	/**
	 * Status codes 0x1000 to 0x1005, each of which sets isOnline and isSelect on bindStb in
	 * InnerHandler.
	 */
	static final int MSG_ONLINE = 0x1000, MSG_OFFLINE = MSG_ONLINE + 0x1, MSG_OUTBOUND = MSG_ONLINE + 0x2,
			MSG_BIND_FAILED = MSG_ONLINE + 0x3, MSG_BIND_SUCCESS = MSG_ONLINE + 0x4, MSG_UNBIND = MSG_ONLINE + 0x5;
	/**
	 * MSG_LIVE (0x100F) changes no flags and shows no result toast, but it is still forwarded to
	 * clients.
	 */
	static final int MSG_LIVE = 0x100F;
	
	/**
	 * Limited broadcast address, so the request reaches every host on the local segment at
	 * SERVER_PORT.
	 */
	private static final String SERVER_IP ="255.255.255.255";
	private static final int SERVER_PORT = 5678;
	/**
	 * Receive timeout in milliseconds, so a search ends once 3 s pass with no reply.
	 */
	static final int TIME_OUT_INTERVAL = 3000;
	private ContentResolver contentResolver; 

	/**
	 * contains and indexOf here depend on StbInfo.equals, while provider rows are matched by mac.
	 */
	List<StbInfo> stbInfoList = new ArrayList<StbInfo>();
	/**
	 * Written under the service monitor in bindStb, and also by InnerHandler and addStbInfo.
	 */
	StbInfo bindStb = null;

	private List<Messenger> messengerList = new ArrayList<Messenger>();
	/**
	 * Holds Messengers whose send failed during one notifyAllApp pass, so they can be removed
	 * after the loop instead of while iterating.
	 */
	private List<Messenger> deadMsgrList = new ArrayList<Messenger>();

	static class InnerHandler extends Handler {

		MainService service;

		public InnerHandler(MainService ser) {
			service = ser;
		}

		/**
		 * Last toast shown; it is cancelled at the start of every message so a new toast replaces
		 * the old one rather than queuing behind it.
		 */
		Toast curToast;

		@Override
		public void handleMessage(android.os.Message msg) {
			Log.d(LOG_TAG, "InnerHandler : <msg.what = 0x" + Integer.toHexString(msg.what) + ", msg.obj = "
					+ msg.obj + ">");
			MsgRsp rsp = null;
			// rsp is set only when obj is a MsgRsp or null; any other type throws
			// ClassCastException, which is caught, and rsp stays null.
			try {
				rsp = (MsgRsp) msg.obj;
			} catch (Exception e) {
				try {
					ServiceInfo info = (ServiceInfo) msg.obj;
				} catch (Exception e1) {
				}
			}

			if (null != curToast) {
				try {
					curToast.cancel();
				} catch (Exception e) {
				}
			}

			// Flags change only while a box is bound; with none bound the message goes straight on
			// to forwarding.
			if (service.bindStb != null) switch (msg.what) {
			case MSG_ONLINE:
				service.bindStb.isOnline = 1;
				break;
			case MSG_OFFLINE:
				service.bindStb.isOnline = 0;
				break;
			case MSG_LIVE:
				break;
			case MSG_OUTBOUND:
				service.bindStb.isOnline = 0;
				StringBuffer sb = new StringBuffer(service.getResources().getString(R.string.outbound_error));
				sb.append("\n").append(service.bindStb.name);
				sb.append(service.bindStb.ip.substring(service.bindStb.ip.lastIndexOf('.')));
				curToast = Toast.makeText(service, sb.toString(), Toast.LENGTH_LONG);
				curToast.show();
				break;
			case MSG_BIND_FAILED:
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;
				break;
			case MSG_BIND_SUCCESS:
				service.bindStb.isOnline = 1;
				service.bindStb.isSelect = 1;
				break;
			case MSG_UNBIND:
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;
				curToast = Toast.makeText(service, service.getResources().getString(R.string.unbind_success), Toast.LENGTH_LONG);
				curToast.show();
				break;
			default:
				break;
			}
			StbInfo rspStb = service.bindStb;
			if (rspStb != null && (msg.what == MSG_ONLINE || msg.what == MSG_OFFLINE || msg.what==MSG_OUTBOUND || msg.what==MSG_BIND_SUCCESS
					|| msg.what==MSG_BIND_FAILED || msg.what==MSG_UNBIND)) {
				Log.i(LOG_TAG, "~~~msg:"+msg.what);
				// Saves the new flags; addStbInfo may also reassign bindStb when the box is
				// selected and online.
				service.addStbInfo(service.bindStb);
				if (msg.what == MSG_BIND_FAILED || msg.what==MSG_UNBIND) {
					Log.i(LOG_TAG, "~~~msg:"+msg.what);
					service.bindStb = null;
				}
			}

			if (null != rsp && null != rspStb && msg.what != MSG_LIVE) {
				// retMsgMap maps the response code to a string resource id for the toast text.
				StringBuffer sb = new StringBuffer(service.getResources().getString(Message.retMsgMap.get(rsp.code)));
				sb.append("\n").append(rspStb.name);
				sb.append(rspStb.ip.substring(rspStb.ip.lastIndexOf('.')));
				curToast = Toast.makeText(service, sb.toString(), Toast.LENGTH_LONG);
				curToast.show();
			}

			// The payload travels as JSON under the bundle key "data", and obj is cleared because
			// the receivers are Messengers in other processes.
			if (null != msg.obj) {
				String rspMsg = JSONTools.getInstance().object2Json(msg.obj).toString();
				Bundle b = new Bundle(this.getClass().getClassLoader());
				b.putString("data", rspMsg);
				msg.setData(b);
				msg.obj = null;
			}
			service.notifyAllApp(msg);
		}

	};

	InnerHandler innerHandler;
	StbTask stbTask;

	/**
	 * Binder entry point; every call but the registrations delegates to the service.
	 */
	IManageService.Stub service = new IManageService.Stub() {

		@Override
		public int unregisterHandler(Messenger msger) throws RemoteException {
			// Returns how many Messengers remain registered.
			synchronized (messengerList) {
				messengerList.remove(msger);
				return messengerList.size();
			}
		}

		@Override
		public int registerHandler(Messenger msger) throws RemoteException {
			synchronized (messengerList) {
				// A duplicate registration is ignored; Messenger equality compares the underlying
				// binder.
				if (!messengerList.contains(msger)) {
					messengerList.add(msger);
				}
				return messengerList.size();
			}
		}

		@Override
		public StbInfo getBindStb() throws RemoteException {
			return MainService.this.getBindStb();
		}

		@Override
		public void bindStb(StbInfo stbInfo, String srvName, String srvAction, String appName) throws RemoteException {
			MainService.this.bindStb(stbInfo, srvName, srvAction, appName);
		}

		@Override
		public List<StbInfo> getStbList() throws RemoteException {
			return MainService.this.getStbList();
		}

		@Override
		public void online(String srvName, String srvAction, String appName) throws RemoteException {
			MainService.this.online(srvName, srvAction, appName);
		}

		@Override
		public void offline(String srvName, String srvAction, String appName) throws RemoteException {
			MainService.this.offline(srvName, srvAction, appName);
		}

		@Override
		public void searchStb() throws RemoteException {
			// The search runs on its own thread because each receive blocks for up to
			// TIME_OUT_INTERVAL.
			new Thread(new Runnable() {

				@Override
				public void run() {
					serachStb();
				}
			}).start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		contentResolver =getContentResolver(); 
		// The handler is bound to the thread running onCreate, the main thread, so status handling
		// and toasts run there.
		innerHandler = new InnerHandler(this);
		// Loads the persisted boxes before the binder is handed out in onBind.
		initStbList();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return service;
	}

	@Override
	public void onDestroy() {
		clearMessenger();
		if (stbTask != null) {
			stbTask.release();
			stbTask = null;
		}
		super.onDestroy();
	}

	StbInfo getBindStb() throws RemoteException {
		return bindStb;
	}

	List<StbInfo> getStbList() throws RemoteException {
		synchronized (stbInfoList) {
			// Returns a copy so callers can iterate without holding the lock.
			return new ArrayList<StbInfo>(stbInfoList);
		}
	}

	/**
	 * 查询数据库 ,并将stb信息放置到 stbInfoList 中
	 */
	private void initStbList() {
		stbInfoList.clear();
		Cursor cursor = contentResolver.query(STBINFO.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				StbInfo sInfo = StbInfo.fromCursur(cursor);
				// If several rows are selected, the last one read becomes bindStb.
				if (sInfo.isSelect > 0)
					bindStb = sInfo;
				stbInfoList.add(sInfo);
			}
			cursor.close();
		}
		// Deletes every unselected row from the provider and drops it from the list, so after a
		// restart only the selected box remains; for example, three rows with one selected leave
		// one. Rows are gathered first and removed after the loop.
		List<StbInfo> templist = new ArrayList<StbInfo>();
		for (StbInfo info : stbInfoList) {
			if (info.isSelect <= 0) {
				templist.add(info);
				String[] where = new String[] { info.mac };
				int uri = contentResolver.delete(STBINFO.CONTENT_URI, "mac=?", where);
				Log.d(LOG_TAG, "initStbList->delete->uri = " + uri);
			}
		}
		stbInfoList.removeAll(templist);
	}

	/**
	 * 把stb信息存入数据库
	 * 
	 * @param stbInfo
	 */
	private void addStbInfo(StbInfo stbInfo) {
		// ip, name and bindPort are always written; mac goes in only on insert because updates use
		// it as the key.
		ContentValues values = new ContentValues();
		values.put("ip", stbInfo.ip);
		values.put("name", stbInfo.name);
		values.put("bindPort", stbInfo.bindPort);
		synchronized (stbInfoList) {
			// The stored entry is replaced by the passed object, so later changes to that object
			// show in the list.
			if (stbInfoList.contains(stbInfo)) {
				int index = stbInfoList.indexOf(stbInfo);
				stbInfoList.set(index, stbInfo);
				values.put("isSelect", stbInfo.isSelect);
				// bindStb becomes this object only when it is both selected and online.
				if (stbInfo.isSelect > 0x0 && stbInfo.isOnline > 0x0)
					bindStb = stbInfo;
				String[] where = new String[] { stbInfo.mac };
				int uri = contentResolver.update(STBINFO.CONTENT_URI, values, "mac=?", where);
				Log.d(LOG_TAG, "addStbInfo->update->count = " + uri);
			} else {
				values.put("isSelect", stbInfo.isSelect);
				values.put("mac", stbInfo.mac);
				Uri uri = contentResolver.insert(STBINFO.CONTENT_URI, values);
				stbInfoList.add(stbInfo);
				Log.d(LOG_TAG, "addStbInfo->insert->uri = " + uri);
			}
		}
	}

	/**
	 * 搜索stb
	 */
	private void serachStb() {
		DatagramSocket dSocket = null;
		try {
			Log.e(LOG_TAG, "~execute serachStb , nowTime :"+ getNowTime());
			dSocket = new DatagramSocket();
			dSocket.setSoTimeout(TIME_OUT_INTERVAL);
			// Request of message type 1 with no body; the same bytes are sent twice to the
			// broadcast address.
			byte[] sendMsg = Message.buildMsg(1, null, null);
			try {
				dSocket.send(new DatagramPacket(sendMsg, 0, sendMsg.length, InetAddress.getByName(SERVER_IP),
						SERVER_PORT));
				dSocket.send(new DatagramPacket(sendMsg, 0, sendMsg.length, InetAddress.getByName(SERVER_IP),
						SERVER_PORT));
			} catch (IOException e) {
				e.printStackTrace();
				android.os.Message msg0 = android.os.Message.obtain();
				msg0.what = MSG_SEARCH_FINISH;
				// 搜索结束
				innerHandler.sendMessage(msg0);
				return;
			}
			// Ends only when receive throws, which includes SocketTimeoutException after 3 s of
			// silence; each reply starts a new wait.
			while (true) {
				// A fresh 1024-byte buffer for each packet; a longer datagram is truncated to 1024
				// bytes.
				byte[] rData = new byte[1024];
				DatagramPacket revPacket = null;
				try {
					revPacket = new DatagramPacket(rData, 1024);
					dSocket.receive(revPacket);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message msg0 = android.os.Message.obtain();
					msg0.what = MSG_SEARCH_FINISH;
					// 搜索结束
					innerHandler.sendMessage(msg0);
					break;
				}

				byte[] reqID = new byte[4];
				byte[] bSyn = new byte[4];
				rData = Message.parsePkgFormat(revPacket.getData(), reqID, bSyn);
				Log.d(LOG_TAG, "serachStb <== " + new String(rData));
				StbInfo sInfo = Message.parse(rData, StbInfo.class);
				if (sInfo != null) {
					// The address comes from the packet sender, not the payload, and any box that
					// replies counts as online.
					sInfo.ip = revPacket.getAddress().getHostAddress();
					sInfo.isOnline = 1;
					synchronized (stbInfoList) {
						// Copies the stored isSelect so a search does not deselect the bound box.
						int index = stbInfoList.indexOf(sInfo);
						if (index >= 0) {
							StbInfo oldStb = stbInfoList.get(index);
							sInfo.isSelect = oldStb.isSelect;
						}
					}
					addStbInfo(sInfo);
				}
				// Posted for every received packet, including ones that do not parse into an
				// StbInfo.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MSG_SEARCHING;
				innerHandler.sendMessage(msg);
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		} finally {
			if (dSocket != null)
				dSocket.close();
		}
	}

	/**
	 * 绑定 stb
	 * @param stbInfo 需要绑定的stb 的信息
	 * @param srvName 服务名称
	 * @param srvAction 服务 action
	 * @param appName app名字
	 */
	synchronized void bindStb(final StbInfo stbInfo, final String srvName, final String srvAction, final String appName) {
		// Switching to a different box deselects and saves the old one and releases its task, so a
		// new task is built below.
		if (bindStb != null && !bindStb.equals(stbInfo)) {
			bindStb.isSelect = 0;
			addStbInfo(bindStb);
			if (stbTask != null) {
				stbTask.release();
				stbTask = null;
			}
		}
		stbInfo.isSelect = 1;
		bindStb = stbInfo;
		// A new task sets up its socket, starts listening, starts its own thread and sends the
		// bind request on a worker thread. An existing task is reused as is.
		if (stbTask == null) {
			final StbTask task = new StbTask(MainService.this, stbInfo);
			stbTask = task;
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (task.initBindSocket()) {
						Log.e(LOG_TAG, "~execute bindStb , nowTime :"+ getNowTime());
						task.listen();
						new Thread(task).start();
						task.bindStb(stbInfo, srvName, srvAction, appName);
					} else if (stbTask == task) {
						stbTask = null;
					}
				}
			}).start();
		} else
			stbTask.bindStb(stbInfo, srvName, srvAction, appName);
	}

	/**
	 * 让已绑定的 stb 上线
	 * 
	 * @param srvName
	 *            服务名称
	 * @param srvAction
	 *            服务 action
	 * @param appName app名字
	 */
	synchronized void online(final String srvName, final String srvAction, final String appName) {
		// Builds the task from bindStb; with no STB bound there is none to go online with.
		if (stbTask == null && bindStb == null) {
			return;
		}
		// Same pattern as bindStb, but the new task targets the already bound box.
		if (stbTask == null) {
			final StbTask task = new StbTask(MainService.this, bindStb);
			stbTask = task;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (task.initBindSocket()) {
						Log.e(LOG_TAG, "~execute online , nowTime :"+ getNowTime());
						task.listen();
						new Thread(task).start();
						task.online(srvName, srvAction, appName);
					} else if (stbTask == task) {
						stbTask = null;
					}
				}
			}).start();
		} else
			stbTask.online(srvName, srvAction, appName);

	}

	/**
	 * After offline the task is dropped so the next online builds a new one; if offline throws,
	 * the exception is logged and stbTask is kept.
	 */
	synchronized void offline(String srvName, String srvAction, String appName) {

		try {
			if (stbTask != null) {
				Log.e(LOG_TAG, "~execute offline , nowTime :"+ getNowTime());
				stbTask.offline(srvName, srvAction, appName);
				stbTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void clearMessenger() {
		messengerList.clear();
	}

	void notifyAllApp(android.os.Message msg) {
		synchronized (messengerList) {
			// Each receiver gets a fresh copy of msg; one whose send fails is dropped from the
			// registrations after the loop.
			for (Messenger msgr : messengerList) {
				try {
					android.os.Message rMsg = android.os.Message.obtain();
					rMsg.copyFrom(msg);
					msgr.send(rMsg);
				} catch (RemoteException e) {
					e.printStackTrace();
					deadMsgrList.add(msgr);
				}
			}
			messengerList.removeAll(deadMsgrList);
			deadMsgrList.clear();
		}
	}

	/**
	 * Forwards a message carrying only a code, with no obj or data bundle.
	 */
	void notifyAllApp(int msgWhat) {
		android.os.Message msg = new android.os.Message();
		msg.what = msgWhat;
		notifyAllApp(msg);
	}

	/**
	 * Sends to one Messenger and removes it from the registrations if the send fails.
	 */
	void notifyApp(Messenger msgr, android.os.Message msg) {
		try {
			android.os.Message rMsg = android.os.Message.obtain();
			rMsg.copyFrom(msg);
			msgr.send(rMsg);
		} catch (RemoteException e) {
			e.printStackTrace();
			messengerList.remove(msgr);
		}
	}
	
	/**
	 * 当前时间，用于日志标记
	 * 
	 * @return
	 */
	public static String getNowTime() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe and this is
		// called from the search and task threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
}
