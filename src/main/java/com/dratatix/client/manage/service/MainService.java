/*
 * Finds set-top boxes by UDP broadcast, keeps them in a list mirrored to the content provider, and
 * drives one StbTask for the bound box. Client processes reach it through the IManageService
 * binder and register Messengers; search runs on its own thread, and bind or online start a
 * StbTask on fresh threads. Messages posted to innerHandler are handled on the thread that created
 * the service, which updates bindStb, persists it through addStbInfo and forwards each message to
 * every registered Messenger. stbInfoList is guarded by its own lock, while changes to bindStb and
 * stbTask go through methods synchronized on the service.
 */
package com.dratatix.client.manage.service;

import android.annotation.SuppressLint;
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
import com.dratatix.client.manage.provider.STBINFO;
import com.dratatix.client.manage.service.msg.JSONTools;
import com.dratatix.client.manage.service.msg.Message;
import com.dratatix.client.manage.service.msg.MsgRsp;
import com.telritec.ott.common.utils.OptPreferences;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainService extends Service {

	public static final String LOG_TAG = "MainService";
	/**
	 * Limited broadcast address used when the SEARCH_ADDRESS preference is not set.
	 */
	private static final String SERVER_IP = "255.255.255.255";
	/**
	 * 搜索广播地址的设置(OptPreferences), 缺省为 SERVER_IP
	 */
	public static final String SEARCH_ADDRESS = "stbAddress";
	/**
	 * Destination port of the search packets.
	 */
	private static final int SERVER_PORT = 5678;
	/**
	 * 超时处理间隔时间
	 */
	final static int TIME_OUT_INTERVAL = 3000;

	/**
	 * 绑定成功消息
	 */
	final static int MSG_BIND_SUCCESS = 0x1004;
	/**
	 * 绑定失败消息
	 */
	final static int MSG_BIND_FAILED = 0x1003;
	/**
	 * 解除绑定
	 */
	final static int MSG_UNBIND = 0x1005;
	/**
	 * STB在线
	 */
	final static int MSG_ONLINE = 0x1000;
	/**
	 * STB下线
	 */
	final static int MSG_OFFLINE = 0x1001;
	/**
	 * STB通讯异常
	 */
	final static int MSG_OUTBOUND = 0x1002;
	final static int MSG_LIVE = 0x1007;

	/**
	 * 主程序
	 */
	final static int MSG_MAIN = 0x2000;
	/**
	 * 搜索中
	 */
	final static int MSG_SEARCHING = 0x2002;
	/**
	 * 搜索完成
	 */
	final static int MSG_SEARCH_FINISH = 0x2001;

	final static int MSG_SERVICE_START = 0x3000;
	final static int MSG_SERVICE_STOP = 0x3001;
	final static int MSG_SERVICE_FAILED = 0x3002;

	/**
	 * Action信息<br>
	 * 打开Service的Action信息
	 */
	final public static String ACTION = "android.avit.action.ott.client.MAINSERVICE";

	/**
	 * 处理消息的Handler,运行在主线程
	 */
	InnerHandler innerHandler;

	/**
	 * STB容器
	 */
	List<StbInfo> stbInfoList = new ArrayList<StbInfo>();
	/**
	 * 绑定的机顶盒<p>
	 * 该值默认是从数据库载入的,启动时候可能它是处于不可用状态
	 */
	StbInfo bindStb = null;

	/**
	 * 与点播进程通讯的接口集合
	 */
	private List<Messenger> messengerList = new CopyOnWriteArrayList<Messenger>();
	/**
	 * Messengers whose send failed during one notifyAllApp pass; they are removed after the loop
	 * and the list is cleared for the next call.
	 */
	private List<Messenger> deadMsgrList = new ArrayList<Messenger>();
	/**
	 * 内容解释器
	 */
	private ContentResolver contentResolver;

	/**
	 * 绑定机顶盒任务
	 */
	StbTask stbTask;

	/**
	 * 前台界面处理接口类<br>
	 * 前台界面处理会直接影响到机顶盒通讯状态,影响数据库更新
	 * @see Service
	 */
	IManageService.Stub service = new IManageService.Stub() {

		@Override
		public int unregisterHandler(Messenger msger) throws RemoteException {
			messengerList.remove(msger);
			return messengerList.size();
		}

		@Override
		public int registerHandler(Messenger messenger) throws RemoteException {
			// Locking the list makes the contains check and the add one step, so two concurrent
			// registrations of the same Messenger add it only once.
			synchronized (messengerList) {
				if (!messengerList.contains(messenger)){
					messengerList.add(messenger);
				}
			}
			return messengerList.size();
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
			// The search blocks on socket receives for seconds, so it runs off the binder thread;
			// progress comes back through innerHandler.
			Thread serachThread = new Thread(new Runnable() {
				@Override
				public void run() {
					serachStb();
				}
			});
			serachThread.start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		contentResolver = MainService.this.getContentResolver();
		// The handler is bound to the looper of the thread running onCreate, so later messages
		// posted from search or task threads are handled there.
		innerHandler = new InnerHandler(this);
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
		synchronized (this) {
			if (stbTask != null) {
				stbTask.release();
				stbTask = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * 获取绑定上的机顶盒
	 * 
	 * @return StbInfo
	 * @throws RemoteException
	 */
	StbInfo getBindStb() throws RemoteException {
		return bindStb;
	}

	/**
	 * 获取stb集合<br>
	 * 不能随意修改它的数据,除非+容器的锁
	 * 
	 * @return List<StbInfo>
	 * @throws RemoteException
	 */
	List<StbInfo> getStbList() throws RemoteException {
		synchronized (stbInfoList) {
			// Callers get a copy taken under the lock, so a running search can keep changing the
			// list without disturbing them.
			return new ArrayList<StbInfo>(stbInfoList);
		}
	}

	/**
	 * 初始化Stb集合<br>
	 * 1)初始化容器<br>
	 * 2)从数据库唯一读取<br>
	 * 3)更新数据库,并且移除未选择的机顶盒
	 */
	private void initStbList() {
			stbInfoList.clear();
			Cursor cursor = contentResolver.query(STBINFO.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				// If several rows are selected, the last one read becomes bindStb.
				while (cursor.moveToNext()) {
					StbInfo info = StbInfo.fromCursur(cursor);
					if (info.isSelect > 0) {
						bindStb = info;
					}
					stbInfoList.add(info);
				}
				cursor.close();
			}
			// Unselected rows are deleted from the database by mac and dropped from the list, so
			// after start-up only selected boxes remain, and a new search rebuilds the rest.
			List<StbInfo> needDelet = new ArrayList<StbInfo>();
			for (StbInfo stbInfo : stbInfoList) {
				if (stbInfo.isSelect > 0) {
				} else {
					needDelet.add(stbInfo);
					String where = "mac=?";
					String[] selectionArgs = new String[] { stbInfo.mac };
					int count = contentResolver.delete(STBINFO.CONTENT_URI, where, selectionArgs);
					Log.d(LOG_TAG, "initStbList->delete->uri = " + count);
				}
			}
			stbInfoList.removeAll(needDelet);
	}

	/**
	 * 添加或者增加新的机顶盒信息
	 * 
	 * @param stbInfo
	 */
	private void addStbInfo(StbInfo stbInfo) {
		ContentValues values = new ContentValues();
		values.put("ip", stbInfo.ip);
		values.put("name", stbInfo.name);
		values.put("bindPort", stbInfo.bindPort);
		// 防止界面同时读写造成读写数据出现错误
		synchronized (stbInfoList) {
			// An existing entry is replaced and its row updated by mac; mac is not put in the
			// update values, so the key column stays unchanged.
			if (stbInfoList.contains(stbInfo)) {
				int index = stbInfoList.indexOf(stbInfo);
				stbInfoList.set(index, stbInfo);
				values.put("isSelect", stbInfo.isSelect);
				// 刷新绑定上的机顶盒
				if( stbInfo.isSelect>0 && stbInfo.isOnline > 0 ){
					bindStb = stbInfo;
				}
				String where = "mac=?";
				String[] selectionArgs = new String[] { stbInfo.mac };
				int count = contentResolver.update(STBINFO.CONTENT_URI, values, where, selectionArgs);
				Log.d(LOG_TAG, "addStbInfo->update->count = " + count);
			} else {
				// A new box is inserted with its mac and appended to the list even if the insert
				// returned null.
				values.put("isSelect", stbInfo.isSelect);
				values.put("mac", stbInfo.mac);
				Uri uri = contentResolver.insert(STBINFO.CONTENT_URI, values);
				stbInfoList.add(stbInfo);
				Log.d(LOG_TAG, "addStbInfo->insert->uri = " + uri);
			}
		}
	}

	/**
	 * 搜索当前网络中的机顶盒<br>
	 * 1)广播发送搜索命令<br>
	 * 2)接收机顶盒的udp回复<br>
	 * 3)将发现的数据加入数据库<br>
	 * 4)通知搜索进度
	 */
	private void serachStb() {
		 Log.e(LOG_TAG, "~execute serachStb , nowTime :"+getNowTime()); 
		DatagramSocket serchSocket = null;
		try {
			serchSocket = new DatagramSocket();
			// Each receive waits at most 3000 ms, so the search ends 3 seconds after the last
			// reply.
			serchSocket.setSoTimeout(TIME_OUT_INTERVAL);
			try {
				byte[] content = Message.buildMsg(1, null, null);
				DatagramPacket packet = new DatagramPacket(content, 0, content.length, InetAddress.getByName(OptPreferences.getInstance().getString(SEARCH_ADDRESS, SERVER_IP)), SERVER_PORT);
				serchSocket.send(packet);
				// The same broadcast is sent twice.
				serchSocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
				// A send failure still reports MSG_SEARCH_FINISH so clients stop waiting.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MSG_SEARCH_FINISH;
				innerHandler.sendMessage(msg);
				return;
			}
			while (true) {
				byte[] msgBuff = new byte[1024];
				DatagramPacket receivePacket = null;
				try {
					receivePacket = new DatagramPacket(msgBuff, msgBuff.length);
					serchSocket.receive(receivePacket);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				// type sync head
				byte[] b_type = new byte[4];
				byte[] b_synCode = new byte[4];
				byte[] recBuff = receivePacket.getData();
				// The raw buffer and two 4-byte arrays go to Message.parsePkgFormat; its return
				// value is what gets logged and parsed into a StbInfo.
				recBuff = Message.parsePkgFormat(recBuff, b_type, b_synCode);
				Log.d(LOG_TAG, "serachStb <== " + new String(recBuff));
				StbInfo stbInf = Message.parse(recBuff, StbInfo.class);
				if (stbInf != null) {
					// The box address is taken from the packet sender, not from the payload.
					stbInf.ip = receivePacket.getAddress().getHostAddress();
					stbInf.isOnline = 1;
					synchronized (stbInfoList) {
						// A known box keeps its stored selection flag, so a search does not unbind
						// it.
						int index = stbInfoList.indexOf(stbInf);
						if (index >= 0) {
							StbInfo stbInfo = stbInfoList.get(index);
							stbInf.isSelect = stbInfo.isSelect;
						}
					}
					addStbInfo(stbInf);
				}
				android.os.Message msg = android.os.Message.obtain();
				// MSG_SEARCHING is sent for every packet received, including ones that did not
				// parse into a StbInfo.
				msg.what = MSG_SEARCHING;
				innerHandler.sendMessage(msg);
			}
			android.os.Message msg = android.os.Message.obtain();
			msg.what = MSG_SEARCH_FINISH;
			innerHandler.sendMessage(msg);
		} catch (SocketException e1) {
			e1.printStackTrace();
		} finally {
			if (serchSocket != null) {
				serchSocket.close();
			}
		}
	}

	/**
	 * 执行绑定机顶盒任务<br>
	 * 首先检查是不是存在机顶盒绑定,如果存在就允许绑定解除动作<p>
	 * 然后创建好机顶盒通讯管理机构<p>
	 * 最后进行绑定操作
	 * 
	 * @param stbInfo
	 * @param srvName
	 * @param srvAction
	 * @param appName
	 */
	synchronized void bindStb(final StbInfo stbInfo, final String srvName, final String srvAction, final String appName) {
		// Switching to a different box first unselects the old one, persists that, and releases
		// its task so a new one is built below.
		if(bindStb != null && !bindStb.equals(stbInfo)){
			bindStb.isSelect = 0;
			addStbInfo(bindStb);
			if(stbTask != null){
				stbTask.release();
				stbTask = null;
			}
		}
		stbInfo.isSelect = 1;
		bindStb = stbInfo;
		if (stbTask == null) {
			// The thread works on the task made here, which an offline may take from the field.
			final StbTask task = stbTask = new StbTask(MainService.this,stbInfo);
			Thread stbTaskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// initBindSocket runs on the new thread; on success the task listens, runs on
					// its own thread and then sends the bind. On failure the field is cleared only
					// if it still holds this task, so a task created meanwhile is kept.
					if (task.initBindSocket()) {
						 Log.e(LOG_TAG, "~execute bindStb , nowTime :"+getNowTime());
						task.listen(); // 启动对机顶盒的上报消息
						Thread thread = new Thread(task);
						thread.start();
						task.bindStb(stbInfo, srvName, srvAction, appName);
					} else if (stbTask == task) {
						stbTask = null;
					}
				}
			});
			stbTaskThread.start();
		} else {
			stbTask.bindStb(stbInfo, srvName, srvAction, appName);
		}
	}

	/**
	 * 执行机顶盒上线任务
	 * 
	 * @param srvName
	 * @param srvAction
	 * @param appName
	 */
	synchronized void online(final String srvName, final String srvAction, final String appName) {
		// With neither a task nor a bound box there is nothing to go online with; otherwise a
		// missing task is built for bindStb the same way bindStb does.
		if (stbTask == null && bindStb == null) {
			return; // no box is bound, so there is none to go online with
		}
		if( stbTask == null ){
			final StbTask task = stbTask = new StbTask(MainService.this,bindStb);
			Thread stbTaskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (task.initBindSocket()) {
						 Log.e(LOG_TAG, "~execute online , nowTime :"+getNowTime()); 
						task.listen(); // 启动对机顶盒的上报消息
						Thread thread = new Thread(task);
						thread.start();
						task.online(srvName, srvAction, appName);
					} else if (stbTask == task) {
						stbTask = null;
					}
				}
			});
			stbTaskThread.start();
		}else{
			stbTask.online(srvName, srvAction, appName);
		}
	}

	/**
	 * 执行解绑定机顶盒任务
	 * 
	 * @param srvName
	 * @param srvAction
	 * @param appName
	 */
	synchronized void offline(String srvName, String srvAction, String appName) {
		try {
			if (stbTask != null) {
				 Log.e(LOG_TAG, "~execute offline , nowTime :"+getNowTime()); 
				stbTask.offline(srvName, srvAction, appName);
				// The task reference is dropped after offline, so the next bind or online builds a
				// fresh one; if offline throws, the exception is printed and the field keeps the
				// task.
				stbTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除与点播进程通讯的接口
	 */
	void clearMessenger() {
		messengerList.clear();
	}

	/**
	 * 向所有已经注册的点播进程发送信息
	 * 
	 * @param msg
	 */
	void notifyAllApp(android.os.Message msg) {
		for (Messenger msgr : messengerList) {
			try {
				android.os.Message rMsg = android.os.Message.obtain();
				// Each Messenger gets its own copy, since a Message handed to send cannot be
				// reused for the next receiver.
				rMsg.copyFrom(msg);
				msgr.send(rMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
				deadMsgrList.add(msgr);
			}
		}
		// Failed receivers are removed after the loop rather than during it.
		messengerList.removeAll(deadMsgrList);
		deadMsgrList.clear();
	}

	/**
	 * 向所有已经注册的点播进程发送信息
	 * 
	 * @param msgWhat
	 */
	void notifyAllApp(int msgWhat) {
		// A fresh Message carrying only the code is sent; notifyAllApp copies it per receiver.
		android.os.Message msg = new android.os.Message();
		msg.what = msgWhat;
		notifyAllApp(msg);
	}

	/**
	 * 向已经注册的点播进程发送信息
	 * 
	 * @param msgr
	 * @param msg
	 */
	void notifyApp(Messenger msgr, android.os.Message msg) {
		try {
			android.os.Message rMsg = android.os.Message.obtain();
			rMsg.copyFrom(msg);
			msgr.send(rMsg);
		} catch (RemoteException e) {
			e.printStackTrace();
			// A receiver that fails once is unregistered.
			messengerList.remove(msgr);
		}
	}
	
	/**
	 * 获得当前系统时间
	 */
	 public static String getNowTime(){ 
		// Formats the current time such as "2000-01-31 13:05:09" for log lines.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date nowTime = new Date( System.currentTimeMillis());
		return simpleDateFormat.format(nowTime);
	 }

	/**
	 * 处理机顶盒通讯信息
	 * 
	 */
	@SuppressLint("HandlerLeak")
	static class InnerHandler extends Handler {

		MainService service;
		Toast curToast;

		public InnerHandler(MainService service) {
			super();
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			Log.d(LOG_TAG, "InnerHandler : " + "<msg.what = 0x" + Integer.toHexString(msg.what) + ", msg.obj = " + msg.obj + ">");
			MsgRsp rsp = null;
			try {
				// msg.obj may be a MsgRsp or something else; on a failed cast rsp stays null, and
				// the ServiceInfo cast result is not used.
				rsp = (MsgRsp) msg.obj;
			} catch (Exception e) {
				try {
					ServiceInfo info = (ServiceInfo) msg.obj;
				} catch (Exception e1) {
				}
			}
			// Any toast still shown from an earlier message is cancelled before a new one may
			// appear.
			if (curToast != null) {
				try {
					curToast.cancel();
				} catch (Exception e) {
				}
			}
			/*
			 * 这里进行通讯消息的解析 : 状态更新 、提示信息
			 */
			if (service.bindStb != null) switch (msg.what) {
			// Status codes change bindStb only while a box is bound; other codes leave it
			// unchanged.
			case MSG_ONLINE:
				service.bindStb.isOnline = 1;
				break;
			case MSG_OFFLINE:
				service.bindStb.isOnline = 0;
				break;
			case MSG_OUTBOUND:
				{
					service.bindStb.isOnline = 0;
					StringBuffer buffer = new StringBuffer(service.getResources().getString(R.string.outbound_error));
					buffer.append("\n").append(service.bindStb.name);
					buffer.append(service.bindStb.ip.substring(service.bindStb.ip.lastIndexOf('.')));
					curToast = Toast.makeText(service, buffer.toString(), Toast.LENGTH_LONG);
					curToast.show();
				}
				break;
			case MSG_BIND_FAILED:{
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;
				break;
			}
			case MSG_BIND_SUCCESS:{
				service.bindStb.isOnline = 1;
				service.bindStb.isSelect = 1;
				break;
			}
			case MSG_UNBIND:{
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;
				curToast = Toast.makeText(service, service.getResources().getString(R.string.unbind_success), Toast.LENGTH_LONG);
				curToast.show();
				break;
			}
			default:
				break;
			}
			
			// Each status change is written back through addStbInfo; after MSG_BIND_FAILED or
			// MSG_UNBIND the box is saved as unselected and then bindStb is cleared.
			if( service.bindStb != null && (msg.what == MSG_ONLINE || msg.what == MSG_OFFLINE || msg.what == MSG_OUTBOUND
					|| msg.what == MSG_BIND_SUCCESS || msg.what == MSG_BIND_FAILED
					|| msg.what == MSG_UNBIND)){
				Log.i(LOG_TAG, "~~~msg:"+msg.what);
				service.addStbInfo(service.bindStb);
				if(msg.what == MSG_BIND_FAILED || msg.what == MSG_UNBIND){
					Log.i(LOG_TAG, "~~~msg:"+msg.what);
					service.bindStb = null;
				}
			}

			if (rsp != null && service.bindStb != null) {
				if( msg.what != MSG_LIVE ){
					// A response code mapped to 0 ends handling here, so that message is not
					// forwarded to clients.
					Integer resId = Message.retMsgMap.get(rsp.code);
					if (resId == 0) {
						return;
					} else {
						StringBuffer buffer = new StringBuffer(service.getResources().getString(Message.retMsgMap.get(rsp.code)));
						buffer.append("\n").append(service.bindStb.name);
						buffer.append(service.bindStb.ip.substring(service.bindStb.ip.lastIndexOf('.')));
					}
				}
			}

			/*
			 * 这里处理所有通讯接口 : 通讯数据格式转化
			 */
			if (msg.obj != null) {
				// The payload is turned into a JSON string under the "data" key and obj is
				// cleared, so the message can go to other processes, where obj would have to be
				// Parcelable.
				String rspMsg = JSONTools.getInstance().object2Json(msg.obj).toString();
				Bundle bundle = new Bundle(getClass().getClassLoader());
				bundle.putString("data", rspMsg);
				msg.setData(bundle);
				msg.obj = null;
			}
			// Every handled message reaches all registered clients unless it returned earlier.
			service.notifyAllApp(msg);
		}
	}

}
