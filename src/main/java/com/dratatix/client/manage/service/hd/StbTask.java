/*
 * Keeps one TCP session with a set-top box at stbInfo.ip and bindPort, and turns the box's frames
 * into messages for the service's innerHandler. After initBindSocket opens the socket, run reads
 * whole frames on its own thread and queues them in recvBuffer. ParseWorker, started by listen,
 * takes each frame, decodes its type and JSON, posts a message code to the service and, for
 * requests, writes back a reply that carries the same syn. bindStb, online, offline and the
 * keep-alive each write a typed frame through addSend, which also pushes the next keep-alive 3000
 * ms further out. The socket, rspCode and statusLock are shared by these threads, and statusLock
 * holds back repeated end-of-session notices.
 */
package com.dratatix.client.manage.service.hd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telritec.ott.common.utils.MLog;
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

public class StbTask implements Runnable{
    /**
     * Read timeout in milliseconds, set on the socket in initBindSocket.
     */
    static final int TIME_OUT_INTERVAL = 8000;
    /**
     * Delay in milliseconds from the last write to the next keep-alive frame; addSend resets it on
     * every send, so an idle session gets a type 3 frame every 3000 ms.
     */
    static final int TIME_KEEPLIVE_INTERVAL = 3000;
    static final String LOG_TAG = "hd.StbTask";
    static final int BUFFER_SIZE = 1024;
    private static final int LIVE_MSG = 1;
    /**
     * Null whenever no session is open; closeBindSocket sets it back to null, and run and the live
     * handler stop or skip their work when they see null.
     */
    private Socket bindStbSoc;
    /**
     * Frames read by run and waiting for ParseWorker; the queue itself is the lock and the
     * wait/notify monitor.
     */
    private Queue<byte[]> recvBuffer = new LinkedList<byte[]>();
    /**
     * Monitor for SendWorker; addSend also locks it while writing, so frames written from
     * different threads do not interleave on the socket stream.
     */
    private Queue<byte[]> sendBuffer = new LinkedList<byte[]>();
    private ParseWorker parseWorker;
    /**
     * Code put into the reply to the next request; parse sets it per request type and it is kept
     * across messages, so a request type with no case in parse is answered with the last code set,
     * or 0xff before any.
     */
    private int rspCode = 0xff;// 初始默认失败
    private MainService service;
    /**
     * While true, the disconnect notices 4098 and 4099 are not posted; it is set once one is sent
     * or when the session is ended on purpose, and cleared by a successful bind, online or
     * keep-alive reply.
     */
    private boolean statusLock = false;

    private StbInfo stbInfo;
    private ClientInfo clientInfo;

    /**
     * Consumer of recvBuffer: for each frame it parses and, for a request, writes the reply
     * through addSend. Parsing and replying happen while the recvBuffer lock is held, so addRecv
     * in run waits until that frame is done.
     */
    static class ParseWorker extends Thread {
        StbTask clientThread;

        public ParseWorker(StbTask clientThread) {
            this.clientThread = clientThread;
        }

        @Override
        public void run() {
            for (;;) {
                byte[] buffer;
                synchronized (clientThread.recvBuffer) {
                    if (clientThread.recvBuffer.isEmpty()) {
                        try {
                            // release and run interrupt this thread; the InterruptedException
                            // thrown by wait ends the loop.
                            clientThread.recvBuffer.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        buffer = clientThread.recvBuffer.poll();
                        byte[] syn = new byte[4];
                        // parse fills syn with the frame's 4 syn bytes so the reply can echo them.
                        int type = clientThread.parse(buffer, syn);
                        // 如果本次收到命令为应答指令，则无需构造应答指令.
                        if ((type & 0x20000000) == 0) {
                            // Example: a type 2 request sets rspCode to 300 in parse and is
                            // answered as type 0x20000002 with code 300 and the same syn.
                            clientThread.addSend(clientThread.buildMsg(type, syn));
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送消息的处理线程.
     */
    static class SendWorker extends Thread {
        StbTask clientThread;

        public SendWorker(StbTask clientThread) {
            this.clientThread = clientThread;
        }

        @Override
        public void run() {

            for (;;) {
                byte[] buffer;
                synchronized (clientThread.sendBuffer) {
                    if (clientThread.sendBuffer.isEmpty()) {
                        try {
                            clientThread.sendBuffer.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        buffer = clientThread.sendBuffer.poll();
                        try {
                            Log.d(LOG_TAG, "SendWorker : [" + clientThread.stbInfo.ip + "] " + new String(buffer));
                            // A frame polled while no socket is open is dropped; a write error is
                            // only logged.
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

    /**
     * Builds the client description carried by bind, online, offline and keep-alive frames from
     * device data, plus a main-looper handler that fires the keep-alive. No thread is started
     * here; listen starts the parse thread.
     */
    public StbTask(MainService service, StbInfo stbInfo) {
        this.service = service;
        this.stbInfo = stbInfo;
        parseWorker = new ParseWorker(this);

        clientInfo = new ClientInfo("android.pad", UID.getPhoneModel(),
                UID.getMACAddress(service), UID.getUID(service),
                UID.getOSVersion(), UID.getAppName(service));
        // Bound to the main looper; sendLive, and the socket write it makes, runs on a separate
        // thread while a socket is open.
        liveHandler = new Handler(service.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Checked again when the delayed message fires, since the socket may have closed
                // during the 3000 ms wait; the live thread's own addSend schedules the next one.
                if (bindStbSoc != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendLive();
                        }
                    }).start();
                }
            }
        };
    }

    public void listen() {
        // Starts the parse thread only when it is not already running, so repeated calls during a
        // session do nothing.
        if (!parseWorker.isAlive()) {
            parseWorker.start();
        }
    }

    /**
     * Sends the bind request, type 1, whose DataArea is clientInfo as JSON. Non-empty arguments
     * first replace the service name, action and app in clientInfo; null or empty ones keep the
     * earlier values. The answer arrives in parse as type 0x20000001.
     */
    public void bindStb(StbInfo stbInfo, String srvName, String srvAction, String app) {
        try {
            if (srvName != null && srvName.length() > 0) {
                clientInfo.setSrvName(srvName);
            }
            if (srvAction != null && srvAction.length() > 0) {
                clientInfo.setSrvAction(srvAction);
            }
            if (app != null && app.length() > 0) {
                clientInfo.setApp(app);
            }

            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
            JSONObject object = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject params = new JSONObject();
            params.putOpt("DataArea", object);

            this.addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(1,
                    params.toString().getBytes(), syn));
        } catch (JSONException e) {
            e.printStackTrace();
            // A bind that cannot be encoded reports 4099 once and drops the connection.
            if (!statusLock) {
                statusLock = true;
                service.innerHandler
                        .sendEmptyMessage(4099);
            }
            closeBindSocket();
        }
    }

    /**
     * Same frame as bindStb but with type 5; its answer, 0x20000005, is handled in parse.
     */
    public void online(String srvName, String srvAction, String app) {
        if (srvName != null && srvName.length() > 0) {
            clientInfo.setSrvName(srvName);
        }
        if (srvAction != null && srvAction.length() > 0) {
            clientInfo.setSrvAction(srvAction);
        }
        if (app != null && app.length() > 0) {
            clientInfo.setApp(app);
        }
        try {
            JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject params = new JSONObject();
            params.putOpt("DataArea", json);
            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
            this.addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(5, params.toString()
                    .getBytes(), syn));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4 frame, answered by 0x20000004.
     */
    public void offline(String srvName, String srvAction, String app) {
        if (srvName != null && srvName.length() > 0) {
            clientInfo.setSrvName(srvName);
        }
        if (srvAction != null && srvAction.length() > 0) {
            clientInfo.setSrvAction(srvAction);
        }
        if (app != null && app.length() > 0) {
            clientInfo.setApp(app);
        }
        try {
            JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
            JSONObject params = new JSONObject();
            params.putOpt("DataArea", json);
            byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
            this.addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(4, params
                    .toString().getBytes(), syn));
            // Marks the session as ended on purpose, so neither the 4097 in the offline reply nor
            // the 4098 when run ends is posted after this.
            statusLock = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects only while no socket exists. Returns true just when a new connection is made; it
     * returns false both when one is already open and when connecting fails, and in the failure
     * case the field stays null.
     */
    public boolean initBindSocket() {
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
        if (bindStbSoc != null) {
            try {
                bindStbSoc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when close throws, so later checks treat the session as gone.
            bindStbSoc = null;
        }
    }



    /**
     * notifyAll wakes the parse thread waiting on the empty queue.
     */
    private void addRecv(byte[] recv) {
        synchronized (recvBuffer) {
            this.recvBuffer.add(recv);
            this.recvBuffer.notifyAll();
        }
    }

    private void addSend(byte[] send) {
        // Every write, keep-alives included, cancels the pending keep-alive and schedules a new
        // one, so the timer measures idle time since the last send. The message is scheduled even
        // when there is no socket, and handleMessage then skips it.
        liveHandler.removeMessages(LIVE_MSG);           // 卸载掉LIVE事件
        liveHandler.sendMessageDelayed(Message.obtain(liveHandler, LIVE_MSG), TIME_KEEPLIVE_INTERVAL); // 重新contunue LIVE事件
        // Read once into a local so that a close on another thread between the null check and the
        // write cannot turn into a NullPointerException here.
        Socket soc = bindStbSoc;
        if (soc != null) {
            try {
                Log.d(LOG_TAG, "send : [" + stbInfo.ip + "] " + new String(send));
                // Holding sendBuffer keeps frames from the parse thread, the keep-alive thread and
                // callers whole on the stream. Nothing is queued: the bytes go straight to the
                // socket, and a failed write is only logged.
                synchronized (sendBuffer) {
                    soc.getOutputStream().write(send);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MLog.i(Thread.currentThread().getStackTrace(), "Message.TYPE_BIND");
    }

    /**
     * Splits a frame into type, syn and user data, reads DataArea as a MsgRsp, and maps the type
     * to a message for innerHandler, updating rspCode and statusLock along the way. It returns the
     * full type so ParseWorker can tell replies from requests.
     */
    private int parse(byte[] recv, byte[] syn) {
        byte[] bType = new byte[4];
        byte[] userData = com.dratatix.client.manage.service.msg.Message.parsePkgFormat(recv, bType, syn);
        int type = NumberFormat.byte2Int(bType);
        MsgRsp rsp = null;
        ServiceInfo srvInfo = null;
        try {
            JSONObject json = new JSONObject(new String(userData));
            rsp = (MsgRsp) JSONTools.getInstance().json2Object(
                    json.getJSONObject("DataArea"), MsgRsp.class);
            // A DataArea with code 0 and no message is taken to be a service report and read again
            // as ServiceInfo. If the JSON does not parse, rsp and srvInfo both stay null.
            if (rsp.code == 0 && rsp.message == null) {
                srvInfo = (ServiceInfo) JSONTools.getInstance().json2Object(
                        json.getJSONObject("DataArea"), ServiceInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Message msg = null;
        // 只去掉最高两位，应答标志位 0x20000000 保留
        switch (type & 0x3fffffff) {
            // Type 2 request: posts 4101, marks the session as ended and sets 300 for its reply.
            case 2:
                rspCode = 300;
                statusLock = true;
                msg = service.innerHandler.obtainMessage(4101);
                break;
            // Keep-alive from the box: posts no message and only sets reply code 500.
            case 3:
                rspCode = 500;
                break;
            // Service status push; without a ServiceInfo it posts nothing and rspCode keeps its
            // old value. Example: srvStatus "300" posts 12289 with the ServiceInfo as obj, and any
            // value other than 200 or 300 posts 12290.
            case 6:
                if (srvInfo == null) {
                    break;
                }
                // 更新服务器上流过来的数据
                int status = Integer.parseInt(srvInfo.srvStatus);
                if (status == 200) {
                    msg = service.innerHandler.obtainMessage(12288);
                } else if (status == 300) {
                    msg = service.innerHandler
                            .obtainMessage(12289);
                } else {
                    msg = service.innerHandler
                            .obtainMessage(12290);
                }
                msg.obj = srvInfo;
                rspCode = 700;
                break;

            // Reply to bind: code 200 re-arms the disconnect notice, and 4100 is posted in either
            // case.
            case 0x20000001:
                if (rsp == null || rsp.code != 200) {// 若是绑定失败，需要关闭连接.
                    closeBindSocket();
                    statusLock = true;
                } else {
                    statusLock = false;
                }
                msg = service.innerHandler.obtainMessage(4100);
                break;
            case 0x20000002:
                msg = service.innerHandler.obtainMessage(4101);
                break;
            // Reply to a keep-alive: clears statusLock and posts 4111.
            case 0x20000003:
                statusLock = false;
                msg = service.innerHandler.obtainMessage(4111);
                break;

            // Reply to offline: the socket is always closed, and 4097 is posted only if statusLock
            // was still false.
            case 0x20000004:
                if (!statusLock) {
                    statusLock = true;
                    msg = service.innerHandler.obtainMessage(4097);
                }
                closeBindSocket();
                break;
            // Reply to online: codes 401 and 402 close the session, and any other reply, including
            // none, re-arms the notice; 4096 is posted in every case.
            case 0x20000005:
                if (rsp != null && (rsp.code == 401
                        || rsp.code == 402)) {
                    closeBindSocket();
                    statusLock = true;
                } else {
                    statusLock = false;
                }
                msg = service.innerHandler
                        .obtainMessage(4096);
                break;
            default:
                break;
        }
        // obj becomes the ServiceInfo when one was read, otherwise the MsgRsp, which may be null.
        if (msg != null) {
            msg.obj = rsp;
            if (srvInfo != null) {
                msg.obj = srvInfo;
            }
            service.innerHandler.sendMessage(msg);
        }
        return type;
    }

    /**
     * Builds the reply to a request: a MsgRsp holding rspCode and the text of the string resource
     * that retMsgMap gives for that code, wrapped in DataArea. Setting bit 0x20000000 on the type
     * and echoing syn marks the frame as the answer; the box's own replies carry the same bit,
     * which is why ParseWorker answers none of them.
     */
    private byte[] buildMsg(int type, byte[] syn) {
        MsgRsp rsp = new MsgRsp();
        rsp.code = rspCode;
        rsp.message = service.getResources().getString(
                com.dratatix.client.manage.service.msg.Message.retMsgMap.get(rspCode));
        JSONObject json = JSONTools.getInstance().object2Json(rsp);

        JSONObject retObject = new JSONObject();
        try {
            retObject.putOpt("DataArea", json);
            return com.dratatix.client.manage.service.msg.Message.buildMsg(type | 0x20000000,
                    retObject.toString().getBytes(), syn);
        } catch (JSONException e) {
            e.printStackTrace();
            // If wrapping fails, the exception text is sent as the body under the request type
            // without the reply bit.
            return com.dratatix.client.manage.service.msg.Message.buildMsg(type, e.getMessage().toString().getBytes(),
                    syn);
        }

    }

    private Handler liveHandler;

    /**
     * Keep-alive frame, type 3, carrying clientInfo; its answer, 0x20000003, is handled in parse.
     * Because it goes through addSend, each keep-alive schedules the next.
     */
    private void sendLive() {
        byte[] syn = NumberFormat.int2Byte(com.dratatix.client.manage.service.msg.Message.genSyn());
        JSONObject json = JSONTools.getInstance().object2Json(clientInfo);
        JSONObject object = new JSONObject();
        try {
            object.putOpt("DataArea", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addSend(com.dratatix.client.manage.service.msg.Message.buildMsg(3, object.toString().getBytes(), syn));
    }


    /**
     * Stops the parse thread by interrupting its wait, cancels the keep-alive, then closes the
     * socket, which makes a read pending in run fail.
     */
    public void release() {
        parseWorker.interrupt();
        liveHandler.removeMessages(LIVE_MSG);
        closeBindSocket();
    }

    @Override
    public void run() {
        byte[] buffer;
        try {
            // Without an open socket the task returns at once, but the finally block still runs:
            // it interrupts the parse thread and posts 4098 if statusLock is false.
            if (bindStbSoc == null) {
                return;
            }
            while (true) {
                // A closeBindSocket on another thread ends the loop here before the next frame.
                if (bindStbSoc == null) {
                    break;
                }
                // One whole frame, in a new array because the queued array is handed to
                // ParseWorker. Blocks at most TIME_OUT_INTERVAL (8000 ms); a timeout throws an
                // IOException and ends the task through the finally block.
                buffer = com.dratatix.client.manage.service.msg.Message.readFrame(bindStbSoc.getInputStream());
                // 连接已结束
                if (buffer == null) {
                    break;
                }
                Log.d(LOG_TAG, "recv : " + new String(buffer).trim());
                addRecv(buffer);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Every way out of the loop, whether end of stream, timeout or read error, stops the
            // parse thread, closes the socket and, unless statusLock is set, tells the service
            // once with 4098.
            parseWorker.interrupt();
            closeBindSocket();
            if (!statusLock) {
                statusLock = true;
                service.innerHandler
                        .sendEmptyMessage(4098);
            }
        }
    }

    /**
     * Two tasks are equal when their stbInfo objects are equal; a null or non-StbTask argument
     * makes the cast or the field access throw, which gives false.
     */
    @Override
    public boolean equals(Object other) {
        boolean flag = false;
        try {
            StbTask tsk = (StbTask) other;
            flag = tsk.stbInfo.equals(this.stbInfo);
        } catch (Exception e) {

        }
        return flag;
    }

}
