/*
 * Runs one TCP link to a set-top box for MainService. initBindSocket must succeed first, because
 * run does nothing without a socket and addSend drops every frame while the field is null.
 * bindStb, online and offline wrap clientInfo in a JSON "DataArea" frame and write it through
 * addSend, which also keeps a heartbeat going every 3 s. run is the Runnable's read loop and
 * queues each frame in recvBuffer. ParseWorker, started by listen, drains that queue through
 * parse, which posts handler messages to MainService, and it answers request frames with buildMsg.
 * statusLock and bindStbSoc are shared by the reader, the parser, the heartbeat threads and
 * callers without a common lock.
 */
package com.dratatix.client.manage.service;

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
import java.net.SocketTimeoutException;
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
 * One instance per box: stbInfo identifies the box, and equals compares tasks only by it.
 */
public class StbTask implements Runnable {
	static final String LOG_TAG = "StbTask";

    /**
     * Read timeout for the bind socket, in milliseconds. The 101st timeout ends run, which is
     * roughly 1010 s of waiting in total.
     */
    static final int TIME_OUT_INTERVAL = 10000;
    static final int TIME_KEEPLIVE_INTERVAL = 3000;
    static final int BUFFER_SIZE = 1024;
    /**
     * Kept as a byte like timeoutCount. The counter is reset when it passes 100, so it never
     * climbs near the byte limit of 127.
     */
    private static final byte TIMEOUT_COUNT = 100;

    /**
     * The what code of the delayed heartbeat message, so that removeMessages cancels exactly the
     * pending heartbeat.
     */
    private static final int LIVE_MSG = 1;

    /**
     * Device identity built once in the constructor. Non-empty arguments to bindStb, online and
     * offline overwrite its service and app fields, and the new values stay for every later frame,
     * heartbeats included.
     */
    private ClientInfo clientInfo;

    /**
     * Supplies innerHandler for results, the main looper for heartbeats, resources for reply texts
     * and the stbTask slot that run clears.
     */
    private MainService service;

    // 交互的的STB
    private StbInfo stbInfo;
    // 用来和STB交互的socket
    private Socket bindStbSoc;

    /**
     * Filled by run through addRecv and drained by ParseWorker. The queue is also the monitor both
     * threads lock and wait on.
     */
    private Queue<byte[]> recvBuffer;
    /**
     * Guarded by its own monitor and drained by SendWorker.
     */
    private Queue<byte[]> sendBuffer;
    /**
     * Created here but not started until listen is called.
     */
    private ParseWorker parseWorker;

    /**
     * Reply code chosen by parse for the last request and read right after by buildMsg on the same
     * ParseWorker thread. A request type that parse does not set keeps the previous code, starting
     * from 0xff (255).
     */
    private int rspCode = 0xff;
    /**
     * When true, message exchange is paused. It also makes the disconnect notices MSG_OFFLINE,
     * MSG_OUTBOUND and MSG_BIND_FAILED post only once. It is cleared only by a successful bind
     * reply, a successful online reply or a heartbeat reply.
     */
    private boolean statusLock = false;
    /**
     * Counts read timeouts over the task's life. A successful read does not reset it; only passing
     * TIMEOUT_COUNT does.
     */
    private byte timeoutCount = 0;

    // 定时发送心跳包
    private Handler liveHandler;

    /**
     * Only prepares the buffers, the parse worker and the identity. No socket is opened and no
     * thread is started here.
     */
    public StbTask(MainService service, StbInfo stbInfo) {
        this.recvBuffer = new LinkedList<byte[]>();
        this.sendBuffer = new LinkedList<byte[]>();

        this.service = service;
        this.stbInfo = stbInfo;

        this.parseWorker = new ParseWorker(this);

        this.clientInfo = new ClientInfo("android.phone",
                UID.getPhoneModel(),
                UID.getMACAddress(service),
                UID.getUID(service),
                UID.getOSVersion(),
                UID.getAppName(service));

        // Heartbeats are timed on the service's main looper and written from a short-lived
        // thread, not from the reading or parse threads.
        this.liveHandler = new Handler(service.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Android rejects network writes on the main looper, so each heartbeat tick hands
                // the write to a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendLive();
                    }
                }).start();
            }
        };
    }

    /**
     * Call before run starts queuing frames, or they pile up in recvBuffer. A second call while
     * the worker is alive does nothing.
     */
    public void listen() {
        if (!parseWorker.isAlive()) {
            parseWorker.start();
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 发起stb连接管理
     * @参数: appName 客户端的应用名
     ******************************************************************************************************************/
    public void bindStb(StbInfo stbInfo
            , String srvName, String srvAction, String appName) {
        // Null or empty arguments keep the values clientInfo already holds. The frame is lost
        // silently if no socket is connected.
        try {
            if (srvName != null && srvName.length() > 0) {
                clientInfo.setSrvName(srvName);
            }

            if (srvAction != null && srvAction.length() > 0) {
                clientInfo.setSrvAction(srvAction);
            }

            if (appName != null && appName.length() > 0) {
                clientInfo.setApp(appName);
            }

            // A fresh sync value from genSyn, turned into 4 bytes for the frame.
            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());

            JSONObject jsonObject = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject sendJson = new JSONObject();
            sendJson.putOpt("DataArea", jsonObject);

            addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_BIND,
                    sendJson.toString().getBytes(),
                    syn));
        } catch (JSONException e) {
            // Unlike online and offline, a build failure here is reported to the service, and only
            // once, through statusLock.
            e.printStackTrace();

            // A failed build posts MSG_BIND_FAILED once and closes the socket.
            if (!statusLock) {
                statusLock = true;
                service.innerHandler.sendEmptyMessage(MainService.MSG_BIND_FAILED);
            }

            closeBindSocket();
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 上线
     * @参数说明:
     * appName 程序全名
     ******************************************************************************************************************/
    public void online(String srvName, String srvAction, String appName) {
        // Same override rules as bindStb, but a JSON failure is only logged and nothing is sent.
        if (srvName != null && srvName.length() > 0) {
            clientInfo.setSrvName(srvName);
        }

        if (srvAction != null && srvAction.length() > 0) {
            clientInfo.setSrvAction(srvAction);
        }

        if (appName != null && appName.length() > 0) {
            clientInfo.setApp(appName);
        }


        try {
            JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject sendJson = new JSONObject();
            sendJson.putOpt("DataArea", json);

            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
            addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_ONLINE,
                    sendJson.toString().getBytes(),
                    syn));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 下线
     * @参数说明:
     * appName 程序全名
     ******************************************************************************************************************/
    public void offline(String srvName, String srvAction, String appName) {
        // 通知远程stb释放绑定
        if (srvName != null && srvName.length() > 0) {
            // Null or empty arguments keep the previous values, as in bindStb.
            clientInfo.setSrvName(srvName);
        }

        if (srvAction != null && srvAction.length() > 0) {
            clientInfo.setSrvAction(srvAction);
        }

        if (appName != null && appName.length() > 0) {
            clientInfo.setApp(appName);
        }

        try {
            JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject sendJson = new JSONObject();
            sendJson.putOpt("DataArea", json);

            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
            // The lock is set after this write, so neither the offline reply nor the end of run
            // posts a further disconnect notice.
            addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_OFFLINE,
                    sendJson.toString().getBytes(),
                    syn));

            // 暂停数据交互
            statusLock = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 连接STB的绑定端口
     ******************************************************************************************************************/
    public boolean initBindSocket() {
        // Returns true only when it opens a new socket. It returns false both when the connect
        // fails, after cleanup, and when a socket is already open.
        if (bindStbSoc == null) {
            try {
                // A blocking connect; it must run off the main thread.
                bindStbSoc = new Socket(InetAddress.getByName(stbInfo.ip), stbInfo.bindPort);
                bindStbSoc.setKeepAlive(true);
                // Reads that wait longer than 10000 ms throw; run retries them up to the timeout count.
                bindStbSoc.setSoTimeout(TIME_OUT_INTERVAL);
                // Both sizes are hints to the socket and do not limit frame length, since run
                // reads whole frames.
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

    /**
     * Safe to call repeatedly; later calls do nothing once the field is null.
     */
    private void closeBindSocket() {
        if (bindStbSoc != null) {
            try {
                bindStbSoc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Nulling the field is what makes run leave its loop on the next pass and makes
            // addSend drop frames.
            bindStbSoc = null;

            Log.e(LOG_TAG, "~bindstbsoc is close and null");
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 向receiver缓冲区添加数据
     * @参数说明:
     * recv 接收到的消息数据
     ******************************************************************************************************************/
    private void addRecv(byte[] recv) {
        // notifyAll wakes ParseWorker if it is waiting on an empty queue.
        synchronized (recvBuffer) {
            recvBuffer.add(recv);
            recvBuffer.notifyAll();
        }
    }

    /*******************************************************************************************************************
     * @功能描述: 直接发送数据，并重新计时心跳
     * @参数说明:
     * send 需要发送的消息数据
     ******************************************************************************************************************/
    private void addSend(byte[] send) {
        // Every outgoing message pushes the next heartbeat TIME_KEEPLIVE_INTERVAL (3000 ms) away,
        // so a heartbeat goes out only after 3 s without a send. sendLive calls back into this
        // method, so heartbeats keep repeating every 3 s while a socket is connected.
        liveHandler.removeMessages(LIVE_MSG);
        // A local copy, so a close on another thread that nulls the field cannot cause a
        // NullPointerException between the check and the write.
        Socket soc = bindStbSoc;
        // Without a connected socket, the message is dropped and no heartbeat is scheduled.
        if (soc != null) {
            liveHandler.sendMessageDelayed(android.os.Message.obtain(liveHandler, LIVE_MSG), TIME_KEEPLIVE_INTERVAL);
            try {
                Log.d(LOG_TAG, "send :(" + stbInfo.ip + ")" + new String(send));
                // Writes come from callers, ParseWorker and heartbeat threads. Locking the task
                // keeps two frames from interleaving on the stream.
                synchronized (this) {
                    soc.getOutputStream().write(send);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*******************************************************************************************************************
     * @return 接受到消息的类型
     * @功能描述: 处理收到的消息，构建相应的内部消息
     ******************************************************************************************************************/
    private int parse(byte[] recv, byte[] syn) {

        byte[] bType = new byte[4];
        byte[] userData = com.dratatix.client.manage.service.msg.Message.parsePkgFormat(recv, bType, syn);
        int type = NumberFormat.byte2Int(bType);

        MsgRsp rsp = null;
        ServiceInfo srvInfo = null;

        try {
            // Any failure here, including a null payload, leaves rsp and srvInfo null, and the
            // switch still runs with them.
            JSONObject json = new JSONObject(new String(userData));

            rsp = (MsgRsp) JSONTools.getInstance().json2Object(json.getJSONObject("DataArea"), MsgRsp.class);

            if (rsp.code == 0 && rsp.message == null) {
                srvInfo = (ServiceInfo) JSONTools.getInstance().json2Object(json.getJSONObject("DataArea"), ServiceInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        android.os.Message msg = null;
        // 解析用户数据，0x20000000 表示应答消息
        switch (type & 0x3FFFFFFF) {
            // The box asks to unbind. The lock also stops run from posting MSG_OUTBOUND when the
            // link later ends.
            case TYPE_UNBIND: {
                rspCode = 300;
                statusLock = true;
                msg = service.innerHandler.obtainMessage(MainService.MSG_UNBIND);
                break;
            }
            // No handler message is posted; only the reply code for ParseWorker's answer is set.
            case TYPE_LIVE: { // 心跳请求
                rspCode = 500;
                break;
            }
            case TYPE_SERVICE: {
                // Without service data nothing is posted and rspCode keeps its previous value.
                if (srvInfo == null) {
                    break;
                }

                int status;
                try {
                    // A missing or non-numeric status counts as 0 and is reported as MSG_SERVICE_FAILED.
                    status = Integer.parseInt(srvInfo.srvStatus);
                } catch (NumberFormatException e) {
                    status = 0;
                }
                // srvStatus "200" posts MSG_SERVICE_START, "300" posts MSG_SERVICE_STOP, and "abc"
                // becomes 0 and posts MSG_SERVICE_FAILED.
                if (status == 200) {
                    msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_START);
                } else if (status == 300) {
                    msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_STOP);
                } else {
                    msg = service.innerHandler.obtainMessage(MainService.MSG_SERVICE_FAILED);
                }


                msg.obj = srvInfo;

                rspCode = 700;
                break;
            }
            case TYPE_BIND_RSP: { // 绑定请求的应答
                // A missing reply or any code other than 200 drops the connection, locks the
                // status and posts MSG_BIND_FAILED; code 200 posts MSG_BIND_SUCCESS.
                if (rsp == null || rsp.code != 200) {
                    closeBindSocket();
                    statusLock = true;
                    msg = service.innerHandler.obtainMessage(MainService.MSG_BIND_FAILED);
                } else {
                    statusLock = false;
                    msg = service.innerHandler.obtainMessage(MainService.MSG_BIND_SUCCESS);
                }
                break;
            }
            case TYPE_UNBIND_RSP: {
                msg = service.innerHandler.obtainMessage(MainService.MSG_UNBIND);
                break;
            }
            case TYPE_LIVE_RSP: { // 心跳应答
                statusLock = false;
                msg = service.innerHandler.obtainMessage(4111);
                break;
            }
            case TYPE_OFFLINE_RSP: { // 下线请求的应答
                // If offline() has already set the lock, the reply closes the socket without
                // posting MSG_OFFLINE.
                if (!statusLock) {
                    statusLock = true;
                    msg = service.innerHandler.obtainMessage(MainService.MSG_OFFLINE);
                }
                closeBindSocket();
                break;
            }
            case TYPE_ONLINE_RSP: { // 上线请求的应答
                // Only a missing reply or code 401 or 402 closes and locks. Any other code, such
                // as 200 or 500, clears the lock. MSG_ONLINE is posted in both cases with rsp
                // attached.
                if (rsp == null || rsp.code == 401 || rsp.code == 402)
                {
                    closeBindSocket();
                    statusLock = true;
                } else {
                    statusLock = false;
                }

                msg = service.innerHandler.obtainMessage(MainService.MSG_ONLINE);
                break;
            }
            default:
                break;
        }

        // msg.obj takes srvInfo whenever it was parsed, whatever the type, and otherwise rsp,
        // which may be null.
        if (msg != null) {
            msg.obj = rsp;
            if (rsp != null) {
                Log.i(LOG_TAG, "~msg.obj=rsp_1:" + rsp.code + "----" + rsp.message);
            }

            if (srvInfo != null) {
                msg.obj = srvInfo;
                Log.i(LOG_TAG, "~msg.obj=srvInfo_1:" + srvInfo.srvName + "----" + srvInfo.srvAction + "----" + srvInfo.srvStatus);
            }

            service.innerHandler.sendMessage(msg);
        }

        return type;
    }

    /*******************************************************************************************************************
     * @return 需要发送的Message信息
     * @功能描述: 生成发送消息
     * @param syn 同步码
     ******************************************************************************************************************/
    private byte[] buildMsg(int type, byte[] syn) {
        MsgRsp rsp = new MsgRsp();
        rsp.code = rspCode;
        rsp.message = service.getResources().getString(com.dratatix.client.manage.service.msg.Message.retMsgMap.get(rspCode));

        JSONObject json = JSONTools.getInstance().object2Json(rsp);
        JSONObject retObject = new JSONObject();

        byte[] bs;

        try {
            retObject.putOpt("DataArea", json);

            bs = com.dratatix.client.manage.service.msg.Message.buildMsg(type | RSP_TYPE_MASK, retObject.toString().getBytes(), syn);
        } catch (JSONException e) {
            e.printStackTrace();

            // Fallback reply: the exception text as raw payload, and the type without the reply
            // mask.
            bs = com.dratatix.client.manage.service.msg.Message.buildMsg(type, e.getMessage().toString().getBytes(), syn);
        }

        return bs;
    }

    /*******************************************************************************************************************
     * @功能描述: 发送心跳包
     ******************************************************************************************************************/
    private void sendLive() {
        // The heartbeat carries clientInfo. If DataArea cannot be set, an empty JSON object is
        // still sent.
        byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());

        JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.putOpt("DataArea", json);
            Log.i(LOG_TAG, "~sendLive_sendJson:" + sendJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Going through addSend schedules the next heartbeat 3 s later.
        addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(TYPE_LIVE, sendJson.toString().getBytes(), syn));
    }

    /*******************************************************************************************************************
     * @功能描述: 释放资源
     ******************************************************************************************************************/
    public void release() {
        // Stops parsing, cancels the pending heartbeat and closes the socket. Closing also nulls
        // the field that run checks before each read.
        parseWorker.interrupt();
        liveHandler.removeMessages(LIVE_MSG);
        closeBindSocket();
    }

    /*******************************************************************************************************************
     * @功能描述: 监听管理绑定的消息接收
     ******************************************************************************************************************/
    public void run() {
        // Only a socket from initBindSocket starts the loop; without one, run goes straight to
        // cleanup.
        if (bindStbSoc != null) {
            while (true) {
                byte[] buffer;
                // Checked each pass, so closeBindSocket from another thread ends the loop.
                if (bindStbSoc == null) {
                    break;
                }

                try {
                    // One whole frame per pass, however long it is and however TCP delivers it.
                    buffer = com.dratatix.client.manage.service.msg.Message.readFrame(bindStbSoc.getInputStream());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();


                    // Example: after 101 timeouts of 10 s each, the loop ends and the link is
                    // treated as lost.
                    timeoutCount++;
                    Log.e(LOG_TAG, "~socket timeout!-----" + timeoutCount);


                    if (timeoutCount > TIMEOUT_COUNT) {
                        timeoutCount = 0;
                        break;
                    }
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }

                // 接收到的数据为空
                if (buffer == null) {
                    // The link ended, which ends the loop.
                    break;
                } else {
                    Log.d(LOG_TAG, "recv : " + new String(buffer).trim());
                    addRecv(buffer);
                }
            }
        }

        // ParseWorker still handles frames already queued, because it only waits, and so sees the
        // interrupt, when the queue is empty.
        parseWorker.interrupt();
        closeBindSocket();
        // The link is over: the next online or bind opens a new task.
        if (service.stbTask == this) {
            service.stbTask = null;
        }

        // Posts the disconnect notice MSG_OUTBOUND only if nothing else has already locked the status.
        if (!statusLock) {
            statusLock = true;
            service.innerHandler.sendEmptyMessage(MainService.MSG_OUTBOUND);
        }
    }

    /**
     * A null or non-StbTask argument throws inside the try and yields false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        try {
            StbTask tsk = (StbTask) o;
            ret = tsk.stbInfo.equals(stbInfo);
        } catch (Exception e) {
        }

        return ret;
    }

    /*
     * 分析数据
     */
    static class ParseWorker extends Thread {
        StbTask clientThread;

        public ParseWorker(StbTask clientThread) {
            this.clientThread = clientThread;
        }

        /**
         * Runs until interrupted while waiting. Each frame is parsed under the recvBuffer lock.
         */
        @Override
        public void run() {
            byte[] buffer = null;

            while (true) {
                // The lock is held through parse and the reply write, so run's addRecv waits until
                // that frame is handled.
                synchronized (clientThread.recvBuffer) {
                    // Are there any objects in the buffer?
                    if (clientThread.recvBuffer.isEmpty()) {
                        // no objects to process! wait till an object has been added
                        try {
                            clientThread.recvBuffer.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        buffer = clientThread.recvBuffer.poll();

                        byte[] syn = new byte[4];
                        // parse fills syn with the frame's sync bytes, and buildMsg echoes them in
                        // the reply.
                        int type = clientThread.parse(buffer, syn);

                        // 请求消息需要回复应答
                        if ((type & RSP_TYPE_MASK) == 0) {
                            // Example: a TYPE_LIVE request sets rspCode 500 and is answered with
                            // type TYPE_LIVE | RSP_TYPE_MASK.
                            clientThread.addSend(clientThread.buildMsg(type, syn));
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes and flushes each sendBuffer entry under that buffer's monitor and stops when
     * interrupted while waiting.
     */
    static class SendWorker extends Thread {
        StbTask clientThread;

        public SendWorker(StbTask clientThread) {
            this.clientThread = clientThread;
        }

        @Override
        public void run() {
            byte[] buffer;

            while (true) {
                synchronized (clientThread.sendBuffer) {
                    // Are there any objects in the buffer?
                    if (clientThread.sendBuffer.isEmpty()) {
                        // no objects to process! wait till an object has been
                        // added
                        try {
                            clientThread.sendBuffer.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        buffer = clientThread.sendBuffer.poll();

                        {
                            try {
                                Log.d(LOG_TAG, "SendWorker : [" + clientThread.stbInfo.ip + "] " + new String(buffer));
                                // Entries taken while no socket is connected are discarded, not
                                // requeued.
                                if (clientThread.bindStbSoc != null) {
                                    clientThread.bindStbSoc.getOutputStream().write(buffer);
                                    clientThread.bindStbSoc.getOutputStream().flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }


}
