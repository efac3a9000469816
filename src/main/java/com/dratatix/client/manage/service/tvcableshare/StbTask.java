/*
 * Keeps one TCP link to a set-top box at stbInfo's address and bind port. It sends the box bind,
 * online, offline and keep-alive requests, and turns the frames the box sends back into messages
 * for MainService.innerHandler. run() reads whole frames off the socket opened by initBindSocket()
 * and queues them in recvBuffer. The ParseWorker thread started by listen() takes them one at a
 * time, parses them, and answers the ones that are requests. Every outgoing frame goes through
 * addSend(), which also pushes the keep-alive timer back, and the shared statusLock flag lets
 * run() post MSG_OUTBOUND only when nothing else has ended or reported the session.
 */
package com.dratatix.client.manage.service.tvcableshare;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dratatix.client.manage.data.ClientInfo;
import com.dratatix.client.manage.data.ServiceInfo;
import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.service.msg.JSONTools;
import com.dratatix.client.manage.service.msg.MsgRsp;
import com.dratatix.tool.NumberFormat;
import com.dratatix.tool.UID;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import static com.dratatix.client.manage.service.msg.Message.RSP_TYPE_MASK;
import static com.dratatix.client.manage.service.msg.Message.TYPE_BIND;
import static com.dratatix.client.manage.service.msg.Message.TYPE_BIND_RSP;
import static com.dratatix.client.manage.service.msg.Message.TYPE_LIVE;
import static com.dratatix.client.manage.service.msg.Message.TYPE_LIVE_RSP;
import static com.dratatix.client.manage.service.msg.Message.TYPE_OFFLINE;
import static com.dratatix.client.manage.service.msg.Message.TYPE_OFFLINE_RSP;
import static com.dratatix.client.manage.service.msg.Message.TYPE_ONLINE;
import static com.dratatix.client.manage.service.msg.Message.TYPE_ONLINE_RSP;
import static com.dratatix.client.manage.service.msg.Message.TYPE_SERVICE;
import static com.dratatix.client.manage.service.msg.Message.TYPE_UNBIND;
import static com.dratatix.client.manage.service.msg.Message.TYPE_UNBIND_RSP;

/**
 * run() is meant for its own thread: it blocks on socket reads and returns only when the link ends
 * or fails too often.
 */
public class StbTask implements Runnable {
	static final String LOG_TAG = "StbTask";
	static final int BUFFER_SIZE = 1024;
	/**
	 * Socket read timeout in milliseconds; each expiry reaches run() as an IOException and counts
	 * toward TIMEOUT_COUNT.
	 */
	static final int TIME_OUT_INTERVAL = 10000;
	/**
	 * Delay in milliseconds after the latest send before a keep-alive goes out; since sendLive()
	 * also goes through addSend(), keep-alives repeat every 3000 ms on an idle open link.
	 */
	static final int TIME_KEEPLIVE_INTERVAL = 3000;
	private static final int LIVE_MSG = 1;
	private MainService service;
	private Socket bindStbSoc;
	/**
	 * Filled by run() and drained by ParseWorker; the queue object is also their lock and
	 * wait/notify monitor.
	 */
	private Queue<byte[]> recvBuffer = new LinkedList<byte[]>();
	/**
	 * Drained by SendWorker, which also uses it as its wait/notify monitor.
	 */
	private Queue<byte[]> sendBuffer = new LinkedList<byte[]>();
	private StbInfo stbInfo;
	private ClientInfo clientInfo;
	private ParseWorker parseWorker;
	private Handler liveHandler;

	public StbTask(MainService service, StbInfo stbInfo) {
		super();
		this.service = service;
		this.stbInfo = stbInfo;
		this.parseWorker = new ParseWorker(this);
		// A single ClientInfo describes this phone in every request; bindStb, online and offline
		// overwrite its fields in place, so later keep-alives carry the last values set.
		clientInfo = new ClientInfo("android.phone", UID.getPhoneModel(),
				UID.getMACAddress(service), UID.getUID(service),
				UID.getOSVersion(), UID.getAppName(service));

		// Sends a keep-alive when nothing was sent for TIME_KEEPLIVE_INTERVAL
		liveHandler = new Handler(service.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Once the socket is closed, no send happens, so no new timer gets posted and the
				// chain stops.
				if (bindStbSoc == null) {
					return;
				}
				// The handler runs on the main looper, where Android rejects network I/O, so the
				// write happens on a short-lived thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendLive();
					}
				}).start();
			}
		};
	}

	public void listen() {
		if (!parseWorker.isAlive()) {
			parseWorker.start();
		}

	}

	public void bindStb(StbInfo stbInfo, String srvname, String srvAction,
			String packageName) {
		try {
			// Null or empty arguments keep whatever value clientInfo already holds from an earlier
			// call.
			if (srvname != null && srvname.length() > 0) {
				clientInfo.setSrvName(srvname);
			}
			if (srvAction != null && srvAction.length() > 0) {
				clientInfo.setSrvAction(srvAction);
			}
			if (packageName != null && packageName.length() > 0) {
				clientInfo.setApp(packageName);
			}

			byte[] syn = NumberFormat
					.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
			JSONObject jsonObject = JSONTools.getInstance().object2Json(
					clientInfo);
			JSONObject sendJson = new JSONObject();
			// Payloads in both directions wrap their fields in a "DataArea" object, which parse()
			// reads back.
			sendJson.putOpt("DataArea", jsonObject);
			addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_BIND,
					sendJson.toString().getBytes(), syn));

		} catch (JSONException e) {
			// The bind failure is posted only if no terminal state was reported yet; the socket is
			// closed either way.
			e.printStackTrace();
			if (!statusLock) {
				statusLock = true;
				service.innerHandler.sendEmptyMessage(MainService.MSG_BIND_FAILED);
			}
			closeBindSocket();
		}
	}

	public void online(String srvname, String srvAction, String packageName) {
		if (srvname != null && srvname.length() > 0) {
			clientInfo.setSrvName(srvname);
		}
		if (srvAction != null && srvAction.length() > 0) {
			clientInfo.setSrvAction(srvAction);
		}
		if (packageName != null && packageName.length() > 0) {
			clientInfo.setApp(packageName);
		}
		try {
			JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
			JSONObject sendJson = new JSONObject();
			sendJson.putOpt("DataArea", json);
			byte[] syn = NumberFormat
					.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
			addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_ONLINE,
					sendJson.toString().getBytes(), syn));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void offline(String srvname, String srvAction, String packageName) {
		if (srvname != null && srvname.length() > 0) {
			clientInfo.setSrvName(srvname);
		}
		if (srvAction != null && srvAction.length() > 0) {
			clientInfo.setSrvAction(srvAction);
		}
		if (packageName != null && packageName.length() > 0) {
			clientInfo.setApp(packageName);
		}
		try {
			JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
			JSONObject sendJson = new JSONObject();
			sendJson.putOpt("DataArea", json);
			byte[] syn = NumberFormat
					.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
			addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_OFFLINE,
					sendJson.toString().getBytes(), syn));
			// Locking here keeps run() from reporting MSG_OUTBOUND when the box later drops the link.
			statusLock = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean initBindSocket() {
		// An already open socket is left as is and the call returns false, the same result as a
		// failed connect.
		if (bindStbSoc == null) {
			try {
				bindStbSoc = new Socket(InetAddress.getByName(stbInfo.ip),
						stbInfo.bindPort);
				bindStbSoc.setKeepAlive(true);
				bindStbSoc.setSoTimeout(TIME_OUT_INTERVAL);
				bindStbSoc.setReceiveBufferSize(BUFFER_SIZE);
				bindStbSoc.setSendBufferSize(BUFFER_SIZE);
				return true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				closeBindSocket();
			} catch (IOException e) {
				e.printStackTrace();
				closeBindSocket();
			}
		}

		return false;
	}

	private void closeBindSocket() {
		// Cancelling the pending keep-alive first stops the timer chain; nulling the field then
		// ends run()'s loop on its next pass and turns later keep-alive ticks into no-ops.
		liveHandler.removeMessages(LIVE_MSG);
		if (bindStbSoc != null) {
			try {
				bindStbSoc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bindStbSoc = null;
		}
	}

	private void addRecv(byte[] recv) {
		synchronized (recvBuffer) {
			recvBuffer.add(recv);
			recvBuffer.notifyAll();
		}
	}

	private void addSend(byte[] send) {
		// Any send, not only a keep-alive, restarts the 3000 ms countdown, so keep-alives go out
		// only when nothing else was sent.
		liveHandler.removeMessages(LIVE_MSG);
		liveHandler.sendMessageDelayed(
				Message.obtain(liveHandler, LIVE_MSG), TIME_KEEPLIVE_INTERVAL);

		// Copied to a local so that a concurrent closeBindSocket() cannot null the field between
		// the check and the write.
		Socket soc = bindStbSoc;
		if (soc != null) {
			try {
				Log.d(LOG_TAG, "send : [" + stbInfo.ip + "] "
						+ new String(send));
				// Serialises writes from the keep-alive thread, ParseWorker replies and caller
				// threads so that frames never interleave on the stream.
				synchronized (this) {
					soc.getOutputStream().write(send);
				}
			} catch (IOException e) {
				// A failed write is only logged; the frame is lost and the caller is not told.
				e.printStackTrace();
			}
		}
	}

	private int parse(byte[] recv, byte[] syn) {
		Message msg = null;
		MsgRsp rsp = null;
		ServiceInfo srvInfo = null;
		byte[] bType = new byte[4];
		// bType and syn are passed in for parsePkgFormat to fill; ParseWorker later hands the same
		// syn array to buildMsg for the reply.
		byte[] userData = com.dratatix.client.manage.service.msg.Message
				.parsePkgFormat(recv, bType, syn);

		int type = NumberFormat.byte2Int(bType);
		if (userData != null) {
			try {
				JSONObject json = new JSONObject(new String(userData));
				rsp = (MsgRsp) JSONTools.getInstance().json2Object(
						json.getJSONObject("DataArea"), MsgRsp.class);
				// A ServiceInfo is read from the same DataArea only when the code is 0 and message
				// is absent, so srvInfo stays null for any other response.
				if (rsp != null && rsp.code == 0 && rsp.message == null) {
					srvInfo = (ServiceInfo) JSONTools.getInstance().json2Object(
							json.getJSONObject("DataArea"), ServiceInfo.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The top two bits are masked off for matching, while the unmasked type is returned so
		// that ParseWorker can still test RSP_TYPE_MASK.
		switch (type & 0x3fffffff) {
		case TYPE_UNBIND:
			// rspCode is set only for the three request types in this switch; any other request is
			// answered with the code set last, which starts at 255.
			rspCode = 300;
			statusLock = true;
			msg = service.innerHandler.obtainMessage(MainService.MSG_UNBIND);
			break;
		case TYPE_LIVE:
			rspCode = 500;
			break;
		case TYPE_SERVICE:
			// Without parsed service data no message is posted, but the request is still answered
			// with 700.
			if (srvInfo != null) {
				int status;
				try {
					// A non-numeric status becomes -1 and is reported as MSG_SERVICE_FAILED.
					status = Integer.parseInt(srvInfo.srvStatus);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					status = -1;
				}
				if (status == 200) {
					msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_START);
				} else if (status == 300) {
					msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_STOP);
				} else {
					msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_FAILED);
				}
				msg.obj = srvInfo;
			}
			rspCode = 700;
			break;
		case TYPE_BIND_RSP:
			// MSG_BIND_SUCCESS is posted even when the box refuses, and only the attached object
			// tells the two cases apart. A refusal also closes the socket and sets statusLock, so
			// run() adds no MSG_OUTBOUND.
			if (rsp == null || rsp.code != 200) {
				closeBindSocket();
				statusLock = true;
			} else {
				statusLock = false;
			}
			msg = service.innerHandler.obtainMessage(MainService.MSG_BIND_SUCCESS);
			break;
		case TYPE_UNBIND_RSP:
			msg = service.innerHandler.obtainMessage(MainService.MSG_UNBIND);
			break;
		case TYPE_LIVE_RSP:
			statusLock = false;
			msg = service.innerHandler.obtainMessage(MainService.MSG_LIVE);
			break;
		case TYPE_OFFLINE_RSP:
			// After our own offline() statusLock is already true, so its response posts nothing
			// and only closes the socket.
			if (!statusLock) {
				statusLock = true;
				msg = service.innerHandler.obtainMessage(MainService.MSG_OFFLINE);
			}
			closeBindSocket();
			break;
		case TYPE_ONLINE_RSP:
			// A missing response or code 401 or 402 ends the session; any other code, such as 200,
			// leaves it open and unlocked. MSG_ONLINE is posted in both cases.
			if (rsp != null && rsp.code != 401 && rsp.code != 402) {
				statusLock = false;
			} else {
				closeBindSocket();
				statusLock = true;
			}
			msg = service.innerHandler.obtainMessage(MainService.MSG_ONLINE);
			break;
		default:
			break;
		}
		if (msg != null) {
			msg.obj = rsp;
			if (rsp != null) {
				Log.i("StbTask", "~msg.obj=rsp_1:" + rsp.code + "----"
						+ rsp.message);
			}
			// When srvInfo is present, it replaces rsp as the message payload.
			if (srvInfo != null) {
				msg.obj = srvInfo;
				Log.i(
						"StbTask",
						"~msg.obj=srvInfo_1:" + srvInfo.srvName + "----"
								+ srvInfo.srvAction + "----"
								+ srvInfo.srvStatus);
			}
			service.innerHandler.sendMessage(msg);
		}
		return type;
	}

	/**
	 * The reply keeps the request type with RSP_TYPE_MASK added and reuses the request's syn. Its
	 * DataArea holds rspCode and that code's text from the app resources.
	 */
	private byte[] buildMsg(int type, byte[] syn) {
		byte[] bs;
		MsgRsp rsp = new MsgRsp();
		rsp.code = rspCode;
		rsp.message = service.getResources().getString(
				com.dratatix.client.manage.service.msg.Message.retMsgMap.get(rspCode));
		JSONObject json = JSONTools.getInstance().object2Json(rsp);
		JSONObject retObject = new JSONObject();
		try {
			retObject.putOpt("DataArea", json);

			bs = com.dratatix.client.manage.service.msg.Message.buildMsg(
					type | RSP_TYPE_MASK, retObject.toString().getBytes(), syn);
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, the frame keeps the request type without the response
			// flag and carries the exception text as its body.
			bs = com.dratatix.client.manage.service.msg.Message.buildMsg(type,
					e.getMessage().toString().getBytes(), syn);
		}
		return bs;
	}

	/**
	 * Sends the current clientInfo as a TYPE_LIVE request; going through addSend() also schedules
	 * the next keep-alive.
	 */
	private void sendLive() {
		byte[] syn = NumberFormat
				.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
		JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.putOpt("DataArea", json);
			Log.i("StbTask", "~sendLive_sendJson:" + sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_LIVE,
				sendJson.toString().getBytes(), syn));
	}

	public void release() {
		// Closing the socket makes a blocked read in run() fail. The next pass then sees the null
		// socket and leaves the loop, which posts MSG_OUTBOUND unless statusLock is set.
		parseWorker.interrupt();
		closeBindSocket();

	}

	/**
	 * A byte is enough because run() resets it once it passes 100, below 127. Successful reads do
	 * not reset it, so failures add up over the whole session.
	 */
	private byte timeoutCount = 0;
	private static final byte TIMEOUT_COUNT = 100;// 超时计数，防止死循环占用CPU
	private int rspCode = 255;
	/**
	 * True once the session is over or a terminal state was reported; a live response or an
	 * accepted online response clears it again.
	 */
	private boolean statusLock = false;

	@Override
	public void run() {
		// Without a socket from initBindSocket() the loop is skipped and the task goes straight to
		// the shutdown steps below.
		if (bindStbSoc != null) {
			while (true) {
				byte[] buffer;
				if (bindStbSoc == null) {
					break;
				}
				try {
					// One whole frame per pass, however long it is and however TCP delivers it.
					buffer = com.dratatix.client.manage.service.msg.Message.readFrame(bindStbSoc.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
					// Timeouts and other read errors count the same; the loop gives up after 101
					// of them, about 1010 s of pure silence at the 10 s timeout.
					timeoutCount++;
					Log.e(LOG_TAG, "~socket timeout!-----" + timeoutCount);
					if (timeoutCount > TIMEOUT_COUNT) {
						timeoutCount = 0;
						break;
					}
					continue;
				}

				// The link ended, which ends the loop.
				if (buffer == null) {
					break;
				}
				Log.d(LOG_TAG, "recv : " + new String(buffer).trim());
				addRecv(buffer);
			}
		}
		// The interrupt takes effect at ParseWorker's next wait, so frames already queued are
		// still parsed first.
		parseWorker.interrupt();
		closeBindSocket();
		if (!statusLock) {
			statusLock = true;
			service.innerHandler.sendEmptyMessage(MainService.MSG_OUTBOUND);
		}
	}

	static class ParseWorker extends Thread {
		StbTask clientThread;

		public ParseWorker(StbTask clientThread) {
			super();
			this.clientThread = clientThread;
		}

		@Override
		public void run() {
			while (true) {
				// The lock is held while parsing and replying, so run() blocks in addRecv() until
				// the current frame is handled.
				synchronized (clientThread.recvBuffer) {
					if (clientThread.recvBuffer.isEmpty()) {
						try {
							clientThread.recvBuffer.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupt, from run() or release(), ends the worker.
							break;
						}
					} else {
						byte[] buffer = clientThread.recvBuffer.poll();
						byte[] syn = new byte[4];
						int type = clientThread.parse(buffer, syn);

						// Requests (without the response flag) get an answer
						if ((type & RSP_TYPE_MASK) == 0) {
							clientThread.addSend(clientThread.buildMsg(type,
									syn));
						}
					}
				}
			}
		}
	}

	/**
	 * Drains sendBuffer on its own thread, writing and flushing each frame while a socket is open;
	 * a frame taken while the socket is null is discarded.
	 */
	static class SendWorker extends Thread {
		StbTask clientThread;

		public SendWorker(StbTask clientThread) {
			super();
			this.clientThread = clientThread;
		}

		@Override
		public void run() {
			while (true) {
				synchronized (clientThread.sendBuffer) {
					if (clientThread.sendBuffer.isEmpty()) {
						try {
							clientThread.sendBuffer.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					} else {
						byte[] buffer = clientThread.sendBuffer.poll();

						try {
							Log.d(LOG_TAG, "SendWorker : ["
									+ clientThread.stbInfo.ip + "] "
									+ new String(buffer));
							if (clientThread.bindStbSoc != null) {
								clientThread.bindStbSoc.getOutputStream()
										.write(buffer);
								clientThread.bindStbSoc.getOutputStream()
										.flush();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Two tasks are equal when their StbInfo objects are equal. A null or non-StbTask argument
	 * makes the field access or the cast throw, which yields false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		try {
			StbTask tsk = (StbTask) o;
			flag = tsk.stbInfo.equals(stbInfo);
		} catch (Exception e) {
		}
		return flag;
	}

}
