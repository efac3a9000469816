/*
 * Discovers set-top boxes by UDP broadcast, mirrors the known boxes into a content provider, and
 * manages one bound box through a StbTask worker. Remote clients use the IManageService binder to
 * register Messengers, search, bind, and go online or offline, and the service hands
 * bind/online/offline to a StbTask it builds on a background thread. Status messages posted to
 * innerHandler update bindStb's flags, persist it, may show a toast, and are rebroadcast as JSON
 * to every registered Messenger. stbInfoList and messengerList are each guarded by their own
 * monitor, while stbTask is swapped inside the synchronized bind/online/offline methods.
 */
package com.dratatix.client.manage.service.hd;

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

import com.telritec.ott.common.utils.MLog;
import com.dratatix.client.manage.R;
import com.dratatix.client.manage.data.ServiceInfo;
import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.service.IManageService;
import com.dratatix.client.manage.provider.hd.STBINFO;
import com.dratatix.client.manage.service.msg.JSONTools;
import com.dratatix.client.manage.service.msg.Message;
import com.dratatix.client.manage.service.msg.MsgRsp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class MainService extends Service
{

	public static final String ACTION = "android.avit.action.ott.client.hd.MAINSERVICE";

	/**
	 * Used as the receive timeout in milliseconds, so a search ends once 3 seconds pass with no
	 * reply.
	 */
	static final int TIME_OUT_INTERVAL = 3 * 1000;

	/**
	 * Limited broadcast address: discovery requests reach every host on the local segment at this
	 * port.
	 */
	private static final String SERVER_IP = "255.255.255.255";
	private static final int SERVER_PORT = 5678;

	private ContentResolver contentResolver;
	InnerHandler innerHandler;

	public static final String LOG_TAG = "hd.MainService";

	/**
	 * Boxes known to this service, matched by StbInfo.equals; lock on this list before touching
	 * it.
	 */
	List<StbInfo> stbInfoList = new ArrayList<StbInfo>();
	/**
	 * The box currently bound, or null; set from the provider at start, by bindStb, by addStbInfo
	 * and by InnerHandler.
	 */
	StbInfo bindStb = null;

	/**
	 * Message codes handled by InnerHandler and forwarded to clients; the 0x1000 codes change
	 * bindStb's flags and the 0x2000 codes report search progress.
	 */
	static final int MSG_ONLINE = 0x1000;
	static final int MSG_OFFLINE = 0x1001;
	static final int MSG_OUTBOUND = 0x1002;
	static final int MSG_BIND_FAILED = 0x1003;
	static final int MSG_BIND_SUCCESS = 0x1004;
	static final int MSG_UNBIND = 0x1005;
	static final int MSG_LIVE = 0x100F;
	static final int MSG_MAIN = 0x2000;
	static final int MSG_SEARCH_FINISH = 0x2001;
	static final int MSG_SEARCHING = 0x2002;

	static final int MSG_SERVICE_START = 0x3000;
	static final int MSG_SERVICE_STOP = 0x3001;
	static final int MSG_SERVICE_FAILED = 0x3002;

	private List<Messenger> messengerList = new ArrayList<Messenger>();

	/**
	 * Scratch list for messengers whose send failed; only used inside notifyAllApp while holding
	 * messengerList.
	 */
	private List<Messenger> deadMsgrList = new ArrayList<Messenger>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		contentResolver = getContentResolver();
		innerHandler = new InnerHandler(this);

		// onCreate runs before onBind, so the list is loaded from the provider before any binder
		// call can reach it.
		initStbList();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return service;
	}

	@Override
	public void onDestroy()
	{
		clearMessenger();
		if (stbTask != null)
		{
			stbTask.release();
			stbTask = null;
		}
		super.onDestroy();
	}

	IManageService.Stub service = new IManageService.Stub()
	{

		@Override
		public int unregisterHandler(Messenger msger) throws RemoteException
		{
			// Returns how many clients remain registered after the removal.
			synchronized (messengerList)
			{
				messengerList.remove(msger);
				return messengerList.size();
			}
		}

		@Override
		public int registerHandler(Messenger msger) throws RemoteException
		{
			synchronized (messengerList)
			{
				// A duplicate registration is ignored, so each messenger gets one copy of each
				// notification.
				if (!messengerList.contains(msger))
				{
					messengerList.add(msger);
				}
				return messengerList.size();
			}
		}

		@Override
		public StbInfo getBindStb() throws RemoteException
		{
			return MainService.this.getBindStb();
		}

		@Override
		public void bindStb(final StbInfo stbInfo, final String srvName, final String srvAction, final String appName)
				throws RemoteException
		{
			MainService.this.bindStb(stbInfo, srvName, srvAction, appName);
		}

		@Override
		public List<StbInfo> getStbList() throws RemoteException
		{
			return MainService.this.getStbList();
		}

		@Override
		public void online(final String srvName, final String srvAction, final String appName) throws RemoteException
		{
			MainService.this.online(srvName, srvAction, appName);
		}

		@Override
		public void offline(final String srvName, final String srvAction, final String appName) throws RemoteException
		{
			MainService.this.offline(srvName, srvAction, appName);
		}

		@Override
		public void searchStb() throws RemoteException
		{
			// The search blocks on the socket for seconds, so it runs on its own thread; the
			// binder call returns at once and progress arrives as MSG_SEARCHING and
			// MSG_SEARCH_FINISH.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					MainService.this.serachStb();
				}
			}).start();
		}
	};

	StbInfo getBindStb() throws RemoteException
	{
		return bindStb;
	}

	List<StbInfo> getStbList() throws RemoteException
	{
		synchronized (stbInfoList)
		{
			// A copy is returned so callers never iterate the live list while a search thread
			// changes it.
			return new ArrayList<StbInfo>(stbInfoList);
		}
	}

	private void initStbList()
	{
		stbInfoList.clear();

		Cursor cursor = contentResolver.query(STBINFO.CONTENT_URI, null, null, null, null);
		StbInfo stbInfo = null;

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				stbInfo = StbInfo.fromCursur(cursor);
				// If several rows are selected, the last one read becomes bindStb.
				if (stbInfo.isSelect > 0)
				{
					bindStb = stbInfo;
				}
				stbInfoList.add(stbInfo);
			}
			cursor.close();
		}

		// 清除数据库中未绑定的数据
		List<StbInfo> tmp = new ArrayList<StbInfo>();
		// Rows are gathered in tmp and removed after the loop, since removing from stbInfoList
		// inside this for-each would throw ConcurrentModificationException.
		for (StbInfo stb : stbInfoList)
		{
			if (stb.isSelect <= 0)
			{
				tmp.add(stb);
				String whereClause = "mac=?";
				String[] whereArgs =
				{ stb.mac };
				int count = contentResolver.delete(STBINFO.CONTENT_URI, whereClause, whereArgs);
				Log.d(LOG_TAG, "initStbList->delete->uri = " + count);
			}
		}
		stbInfoList.removeAll(tmp);
	}

	/**
	 * Upserts a box: an entry already in the list is replaced and its row updated by mac with ip,
	 * name, bindPort and isSelect; a new one is inserted with its mac and appended.
	 */
	private void addStbInfo(StbInfo stbInfo)
	{

		ContentValues values = new ContentValues();
		values.put("ip", stbInfo.ip);
		values.put("name", stbInfo.name);
		values.put("bindPort", stbInfo.bindPort);
		int count = 0;
		synchronized (stbInfoList)
		{
			if (stbInfoList.contains(stbInfo))
			{
				int idx = stbInfoList.indexOf(stbInfo);
				stbInfoList.set(idx, stbInfo);
				values.put("isSelect", stbInfo.isSelect);
				// A search reply for the bound box arrives with isSelect copied as 1 and isOnline
				// 1, so bindStb now points at this fresh object with the reply's ip.
				if (stbInfo.isSelect > 0 && stbInfo.isOnline > 0)
				{
					bindStb = stbInfo;
				}
				String whereClause = "mac=?";
				String[] selectionArgs =
				{ stbInfo.mac };
				count = contentResolver.update(STBINFO.CONTENT_URI, values, whereClause, selectionArgs);
				Log.d(LOG_TAG, "addStbInfo->update->count = " + count);
			}
			else
			{
				values.put("isSelect", stbInfo.isSelect);
				values.put("mac", stbInfo.mac);
				Uri uri = contentResolver.insert(STBINFO.CONTENT_URI, values);
				stbInfoList.add(stbInfo);
				Log.d(LOG_TAG, "addStbInfo->insert->uri = " + uri);
			}
		}
	}

	private void serachStb()
	{
		// UDP
		DatagramSocket socket = null;
		try
		{
			DatagramPacket rcvPkgt;

			socket = new DatagramSocket();
			socket.setSoTimeout(TIME_OUT_INTERVAL);

			try
			{
				// message type 1: bind / discovery request, broadcast twice
				byte[] sndBuff = Message.buildMsg(1, null, null);
				// The same request goes out twice; a box answering both is seen twice, which
				// addStbInfo handles as an update.
				socket.send(new DatagramPacket(sndBuff, 0, sndBuff.length, InetAddress.getByName(SERVER_IP), SERVER_PORT));
				socket.send(new DatagramPacket(sndBuff, 0, sndBuff.length, InetAddress.getByName(SERVER_IP), SERVER_PORT));
				MLog.i(Thread.currentThread().getStackTrace(), "Message.TYPE_BIND");
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				// Even when sending fails, MSG_SEARCH_FINISH is posted so listeners learn the
				// search is over.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MainService.MSG_SEARCH_FINISH;
				innerHandler.sendMessage(msg);
				return;
			}

			// The loop ends only on an IOException, which includes the receive timeout.
			while (true)
			{
				try
				{
					// A fresh 1024-byte buffer per datagram; bytes beyond it in a longer datagram
					// are discarded by DatagramSocket.
					byte[] rcvBuff = new byte[1024];
					rcvPkgt = new DatagramPacket(rcvBuff, rcvBuff.length);
					socket.receive(rcvPkgt);

					byte[] tmpbuffer = null;
					tmpbuffer = rcvPkgt.getData();
					byte[] typeBytes = new byte[4];
					byte[] body = Message.parsePkgFormat(tmpbuffer, typeBytes, new byte[4]);
					Log.d(LOG_TAG, "serachStb <== " + new String(body));

					// When the body does not parse, nothing is stored but MSG_SEARCHING is still
					// posted.
					StbInfo stbInfo = Message.parse(body, StbInfo.class);
					if (stbInfo != null)
					{
						// The box's ip comes from the sender address of the datagram, not from its
						// body.
						stbInfo.ip = rcvPkgt.getAddress().getHostAddress();
						stbInfo.isOnline = 1;
						synchronized (stbInfoList)
						{
							int idx = stbInfoList.indexOf(stbInfo);
							if (idx >= 0)
							{
								StbInfo info = stbInfoList.get(idx);
								// Keeps the stored selection flag, so a search never unbinds the
								// bound box.
								stbInfo.isSelect = info.isSelect;
							}
						}
						addStbInfo(stbInfo);
					}

					android.os.Message msg = android.os.Message.obtain();
					msg.what = MainService.MSG_SEARCHING;
					innerHandler.sendMessage(msg);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					android.os.Message msg = android.os.Message.obtain();
					msg.what = MainService.MSG_SEARCH_FINISH;
					innerHandler.sendMessage(msg);
					break;
				}
			}
		}
		catch (SocketException e2)
		{
			// A SocketException from creating or configuring the socket ends the search with no
			// MSG_SEARCH_FINISH posted.
			e2.printStackTrace();
		}
		finally
		{
			if (socket != null)
			{
				socket.close();
			}
		}
	}

	StbTask stbTask;

	/**
	 * Binding a different box first clears and saves the old box's selection and releases its
	 * task; rebinding the same box reuses the existing task.
	 */
	synchronized void bindStb(final StbInfo stbInfo, final String srvName, final String srvAction, final String appName)
	{
		if (bindStb != null && !bindStb.equals(stbInfo))
		{
			bindStb.isSelect = 0;
			addStbInfo(bindStb);
			if (stbTask != null)
			{
				stbTask.release();
				stbTask = null;
			}
		}
		// The caller's object becomes bindStb with isSelect 1; it is persisted later, when
		// InnerHandler handles the bind result.
		stbInfo.isSelect = 1;
		bindStb = stbInfo;
		if (stbTask == null)
		{
			// The task is stored before its thread starts, so calls arriving meanwhile reuse it
			// instead of building a second one.
			final StbTask task = new StbTask(this, stbInfo);
			stbTask = task;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Order matters: open the socket, start listening, run the task on its own
					// thread, and only then send the bind request.
					if (task.initBindSocket())
					{
						task.listen();
						new Thread(task).start();
						task.bindStb(stbInfo, srvName, srvAction, appName);
					}
					else if (stbTask == task)
					{
						stbTask = null;
					}
				}
			}).start();
		}
		else
		{
			stbTask.bindStb(stbInfo, srvName, srvAction, appName);
		}
	}

	synchronized void online(final String srvName, final String srvAction, final String appName)
	{
		// With neither a task nor a bound box there is no box to contact.
		if (stbTask == null && bindStb == null)
		{
			return; // no box is bound, so there is none to go online with
		}
		if (stbTask == null)
		{
			// Reconnects to the box remembered in bindStb, using the same start-up order as
			// bindStb.
			final StbTask task = new StbTask(this, bindStb);
			stbTask = task;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (task.initBindSocket())
					{
						task.listen();
						new Thread(task).start();
						task.online(srvName, srvAction, appName);
					}
					else if (stbTask == task)
					{
						stbTask = null;
					}
				}
			}).start();
		}
		else
		{
			stbTask.online(srvName, srvAction, appName);
		}
	}

	/**
	 * The task is handed the offline request and then dropped; release is not called here.
	 */
	synchronized void offline(final String srvName, final String srvAction, final String appName)
	{
		try
		{
			if (stbTask != null)
			{
				stbTask.offline(srvName, srvAction, appName);
				stbTask = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Built in onCreate on the main thread, so it runs on the main looper, where the toasts are
	 * shown.
	 */
	static class InnerHandler extends Handler
	{
		MainService service;
		Toast curToast;

		public InnerHandler(MainService service)
		{
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			Log.d(LOG_TAG, "InnerHandler : <msg.what = 0x" + Integer.toHexString(msg.what) + ", msg.obj = " + msg.obj + ">");
			MsgRsp rsp = null;
			try
			{
				// rsp stays null whenever obj is not a MsgRsp.
				rsp = (MsgRsp) msg.obj;
			}
			catch (Exception e)
			{
				try
				{
					ServiceInfo info = (ServiceInfo) msg.obj;
				}
				catch (Exception e1)
				{
				}
			}

			// Any toast still showing is cancelled first, so a new message replaces it.
			if (curToast != null)
			{
				try
				{
					curToast.cancel();
				}
				catch (Exception e)
				{
				}
			}

			// Flags change only while a box is bound; unknown codes fall through to the shared
			// steps below.
			if (service.bindStb != null) switch (msg.what)
			{
			case MSG_ONLINE:
			{
				service.bindStb.isOnline = 1;
			}
			break;

			case MSG_OFFLINE:
			{
				service.bindStb.isOnline = 0;
			}
			break;

			case MSG_OUTBOUND:
			{
				service.bindStb.isOnline = 0;
				StringBuffer message = new StringBuffer(service.getResources().getString(R.string.outbound_error));
				message.append("\n").append(service.bindStb.name);
				message.append(service.bindStb.ip.substring(service.bindStb.ip.lastIndexOf('.')));
				curToast = Toast.makeText(service, message.toString(), Toast.LENGTH_LONG);
				curToast.show();
			}
			break;

			case MSG_BIND_SUCCESS:
			{
				service.bindStb.isOnline = 1;
				service.bindStb.isSelect = 1;
			}
			break;

			case MSG_BIND_FAILED:
			{
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;
			}
			break;

			case MSG_UNBIND:
			{
				service.bindStb.isOnline = 0;
				service.bindStb.isSelect = 0;

				curToast = Toast.makeText(service, service.getResources().getString(R.string.unbind_success), Toast.LENGTH_LONG);
				curToast.show();
			}
			break;

			default:
				break;
			}

			StbInfo rspStb = service.bindStb;
			if (rspStb != null && (msg.what == MSG_ONLINE || msg.what == MSG_OFFLINE || msg.what == MSG_OUTBOUND || msg.what == MSG_BIND_SUCCESS || msg.what == MSG_BIND_FAILED || msg.what == MSG_UNBIND))
			{
				// The changed flags are saved before bindStb is cleared, so a failed bind or
				// unbind leaves isSelect 0 in the provider.
				service.addStbInfo(service.bindStb);

				if (msg.what == MSG_BIND_FAILED || msg.what == MSG_UNBIND)
				{
					service.bindStb = null;
				}
			}

			if (rsp != null && rspStb != null && msg.what != MSG_LIVE)
			{

				// A code mapped to 0 shows no toast and also returns before clients are notified.
				if (Message.retMsgMap.get(rsp.code) == 0)
				{
					return;
				}

				StringBuffer message = new StringBuffer(service.getResources().getString(Message.retMsgMap.get(rsp.code)));
				message.append("\n").append(rspStb.name);
				message.append(rspStb.ip.substring(rspStb.ip.lastIndexOf('.')));
				curToast = Toast.makeText(service, message.toString(), Toast.LENGTH_LONG);
				curToast.show();
			}

			if (msg.obj != null)
			{
				// Cross-process Messenger messages cannot carry an arbitrary obj, so it travels as
				// JSON under the "data" key and obj is cleared.
				String json = JSONTools.getInstance().object2Json(msg.obj).toString();
				Bundle b = new Bundle(getClass().getClassLoader());
				b.putString("data", json);
				msg.setData(b);
				msg.obj = null;
			}
			service.notifyAllApp(msg);
		}
	}

	void clearMessenger()
	{
		synchronized (messengerList)
		{
			messengerList.clear();
		}
	}

	/**
	 * Each client gets its own copy of the message; messengers whose send fails are dropped after
	 * the loop, not during it.
	 */
	void notifyAllApp(android.os.Message msg)
	{
		synchronized (messengerList)
		{
			for (Messenger msgr : messengerList)
			{
				try
				{
					android.os.Message rMsg = android.os.Message.obtain();
					rMsg.copyFrom(msg);
					msgr.send(rMsg);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					deadMsgrList.add(msgr);
				}
			}
			messengerList.removeAll(deadMsgrList);
			deadMsgrList.clear();
		}
	}

	/**
	 * Sends a bare message carrying only the code to every registered client.
	 */
	void notifyAllApp(int msgWhat)
	{
		android.os.Message msg = new android.os.Message();
		msg.what = msgWhat;
		notifyAllApp(msg);
	}

	/**
	 * Sends to one client only and unregisters it if the send fails.
	 */
	void notifyApp(Messenger msgr, android.os.Message msg)
	{
		try
		{
			android.os.Message rMsg = android.os.Message.obtain();
			rMsg.copyFrom(msg);
			msgr.send(rMsg);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			synchronized (messengerList)
			{
				messengerList.remove(msgr);
			}
		}
	}

}
