/*
 * Finds a player on the local network over UDP, reads its channel list and builds HLS play and
 * logo URLs from the player's address and port. matchFlyTv sends a search from port 8220 and
 * answers each search reply with a connect message. It records each connect reply's port in
 * ip_port_map and probes that host's list port on a new thread. The first list reply seen by
 * getListJson fixes mListIp and play_port and empties the map. getLiveUrl and getChannelLogo need
 * that step, or getHLSPort, to have run first.
 */
package com.telritec.ott.flytv;

import android.util.Log;

import com.telritec.ott.common.utils.OptPreferences;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlyTVProvider {

    /**
     * Address of the chosen player. Null means none yet: isMatchFlyTv then reports failure and
     * getChannelList has nothing to ask.
     */
    private String mListIp = null;
    private List<STBChannelBeans> channelList = null;
    private static FlyTVProvider INSTANCE = null;
    /**
     * Port 8220 socket used by discovery, by the search sender thread and by disconnectFlyTv, each
     * of which closes it when done.
     */
    private DatagramSocket connectSocket = null;
    /**
     * List socket, bound in getListJson and closed and reset to null after every request.
     */
    private DatagramSocket channelSocket = null;
    /**
     * HTTP port placed in play and logo URLs, taken from the connect reply of mListIp.
     */
    private String play_port;
    private String mTag = "FlyTVProvider";
    /**
     * Host to port string from each connect reply; the discovery loop fills it and the first list
     * reply reads and clears it, both under a lock on the map.
     */
    private HashMap<String, String> ip_port_map = new HashMap<String, String>();

    public static FlyTVProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FlyTVProvider();
        }
        return INSTANCE;
    }

    /**
     * Receives until 3 seconds pass with no datagram or an error occurs, then closes the socket
     * and returns the failure code. Success is checked afterwards with isMatchFlyTv.
     */
    public int matchFlyTv() {
        try {
            connectSocket = bindPort(8220);
            connectSocket.setSoTimeout(3000);
            // The socket is already bound, so replies to the search queue on it even if they
            // arrive before the first receive.
            sendSearchMessage();

            while (true) {
                // Replies are read into 32 bytes. Longer datagrams are cut off, and the unfilled
                // tail decodes as zero characters.
                byte[] resMsg = new byte[32];
                DatagramPacket jsonPacket = new DatagramPacket(resMsg, resMsg.length);
                connectSocket.receive(jsonPacket);
                String resStr = new String(resMsg);
                Log.v("watch", jsonPacket.getAddress().getHostAddress() + resStr);
                // A search reply gets a connect message sent back to that player on port 8220.
                if (resStr.startsWith("AVITPLAYER_SER:")) {
                    String preConnectIp = jsonPacket.getAddress().getHostAddress();
                    CommandBuilder commandBuilder = new CommandBuilder();
                    byte[] connect_msg = commandBuilder.connectCommand();
                    InetAddress serverAddress = InetAddress.getByName(preConnectIp);
                    DatagramPacket packet = new DatagramPacket(connect_msg, connect_msg.length,
                            serverAddress, FlyTvConstant.FLYTV_CONNECT_PORT);
                    connectSocket.send(packet);

                } else if (resStr.startsWith("AVITPLAYER_CON:")) {
                    // Skips the 15-character "AVITPLAYER_CON:" prefix, so "AVITPLAYER_CON:8080"
                    // gives "8080". trim also removes the trailing zero characters.
                    final String server_con_port = resStr.substring(15).trim();
                    final String server_con_ip = jsonPacket.getAddress().getHostAddress();

                    hasConnectedIp = server_con_ip;
                    synchronized (ip_port_map) {
                        ip_port_map.put(server_con_ip, server_con_port);
                    }


                    // Probing on its own thread keeps this loop free for other players' replies.
                    // The list request goes to port 8219.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkChannelList(server_con_ip, 8219);
                        }
                    }).start();

                }
            }
        } catch (SocketException e) {
            if (connectSocket != null) {
                connectSocket.close();
            }
        } catch (IOException e) {
            if (connectSocket != null) {
                connectSocket.close();
            }
        } finally {
            if (connectSocket != null) {
                connectSocket.close();
            }
        }
        return FlyTvConstant.FLYTV_DEFEATE_CODE;

    }

    private String hasConnectedIp = null;

    /**
     * Connects to a known address directly. 8080 is stored first and stays as play_port if no
     * reply comes.
     */
    public void getHLSPort(String ip) {
        mListIp = ip;
        play_port = String.valueOf(8080);
        ip_port_map.put(ip, play_port);
        // This local socket hides the connectSocket field, so the discovery socket is untouched
        // here.
        DatagramSocket connectSocket = null;
        try {
            connectSocket = bindPort(FlyTvConstant.FLYTV_CONNECT_PORT);
            connectSocket.setSoTimeout(3000);
            CommandBuilder commandBuilder = new CommandBuilder();
            byte[] connect_msg = commandBuilder.connectCommand();
            InetAddress serverAddress = InetAddress.getByName(ip);
            DatagramPacket packet = new DatagramPacket(connect_msg, connect_msg.length,
                    serverAddress, FlyTvConstant.FLYTV_CONNECT_PORT);
            connectSocket.send(packet);
            byte[] resMsg = new byte[32];
            DatagramPacket jsonPacket = new DatagramPacket(resMsg, resMsg.length);
            connectSocket.receive(jsonPacket);
            // Text after the 15-character prefix becomes the port, so "AVITPLAYER_CON:9000" stores
            // "9000" in both the map and play_port.
            String server_con_port = new String(resMsg).substring(15).trim();

            ip_port_map.put(ip, server_con_port);
            play_port = server_con_port;
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connectSocket != null) {
                connectSocket.close();
            }
        }
    }

    /**
     * Asks mListIp for its list on port 8219 and keeps the parsed result in channelList. Returns
     * null when no player has been chosen.
     */
    public List<STBChannelBeans> getChannelList() {
        if (mListIp != null) {
            CommandBuilder commandBuilder = new CommandBuilder();
            DatagramPacket packet = getListJson(mListIp,
                    FlyTvConstant.FLYTV_CHANNEL_PORT, commandBuilder.getListCommand());
            if (packet != null) {
                channelList = parseListJson(packet);
                return channelList;
            }
        }
        return null;
    }

    /**
     * Sends a list request to one host, so that getListJson can adopt the first host that answers.
     */
    public boolean checkChannelList(String _ip, int _port) {
        CommandBuilder commandBuilder = new CommandBuilder();
        DatagramPacket packet = getListJson(_ip,
                _port, commandBuilder.getListCommand());
        return packet == null;
    }

    public String getLiveUrl(String id) {
        // For example, port 8080 and id 00012 give the path /cb/ts-00012.m3u8 on the player's
        // host.
        String url = "http://" + mListIp + ":" + play_port + "/cb/ts-" + id + ".m3u8";
        return url;
    }

    public String getChannelLogo(String id) {
        // Same host and port as the play URL; id 00012 names the file img00012.png.
        String url = "http://" + mListIp + ":" + play_port + "/img/img" + id + ".png";
        return url;
    }

    /**
     * parse the channelList
     * 
     * @param packet
     * @return
     */
    private List<STBChannelBeans> parseListJson(DatagramPacket packet) {
        List<STBChannelBeans> list = new ArrayList<STBChannelBeans>();
        // The whole buffer is decoded, including zero bytes past the received length, which trim
        // then drops.
        String data = new String(packet.getData());
        try {
            // Drops the 15-character "AVITPLAYER_GET:" prefix; the rest is read as a JSON array. A
            // parse error or a missing Id ends the loop and returns the channels read so far.
            JSONArray listJson = new JSONArray(data.substring(15).trim());
            for (int i = 0; i < listJson.length(); i++) {
                JSONObject jsonObj = (JSONObject) listJson.opt(i);
                String name = jsonObj.optString("Name", "未知节目");
                int id = jsonObj.getInt("Id");
                // Ids are zero-padded to five digits, so 12 becomes "00012".
                NumberFormat nf = new DecimalFormat("00000");
                String id2string = nf.format(id);
                STBChannelBeans channelbeans = new STBChannelBeans();
                channelbeans.setName(name);
                channelbeans.setId(id2string);
                list.add(channelbeans);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * get the channel list json
     * 
     * @param _ip
     * @param _port
     * @param msg
     * @return
     */
    public synchronized DatagramPacket getListJson(String _ip, int _port, byte[] msg) {
        // A list reply longer than 4096 bytes is cut off, and its JSON would then fail to parse.
        byte[] resMsg = new byte[4096];
        DatagramPacket jsonPacket = new DatagramPacket(resMsg, resMsg.length);

        try {
            // The socket binds the same port it sends to, so requests leave from 8219 and replies
            // return there.
            if (channelSocket == null) {
                channelSocket = bindPort(_port);
            }
            channelSocket.setSoTimeout(3000);
            InetAddress serverAddress = InetAddress.getByName(_ip);
            DatagramPacket sendpacket = new DatagramPacket(msg, msg.length, serverAddress, _port);
            channelSocket.send(sendpacket);
            // Other datagrams are skipped. The loop ends on a list reply, or on a 3-second silence
            // whose exception is only logged.
            while (true) {
                channelSocket.receive(jsonPacket);
                String resStr = new String(resMsg).trim();
                Log.v("watch", jsonPacket.getAddress().getHostAddress() + resStr);

                if (resStr.startsWith("AVITPLAYER_GET:")) {
                    // Only the first list reply fixes the player: its address becomes mListIp and
                    // its port is looked up in the map. If that host never sent a connect reply,
                    // play_port becomes null.
                    if (mListIp == null) {
                        mListIp = jsonPacket.getAddress().getHostAddress();
                        synchronized (ip_port_map) {
                            play_port = ip_port_map.get(mListIp);
                            ip_port_map.clear();
                        }
                    }
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every call binds a fresh socket, and the method lock makes probe threads take turns.
            if (channelSocket != null) {
                channelSocket.close();
                channelSocket = null;
            }
        }
        // Returned even after a timeout or error, in which case it still holds its empty buffer.
        return jsonPacket;
    }

    public int isMatchFlyTv() {
        // mListIp is set either by a list reply or directly by getHLSPort.
        if (mListIp == null) {
            return FlyTvConstant.FLYTV_DEFEATE_CODE;
        } else {
            return FlyTvConstant.FLYTV_SUCCESS_CODE;
        }
    }

    /**
     * The fixed ports are shared with SO_REUSEADDR, so that a box on another address of this
     * same machine can bind them too.
     */
    private static DatagramSocket bindPort(int port) throws SocketException {
        // Creating the socket unbound lets address reuse be set before binding on the wildcard
        // address.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    /**
     * send broad cast message dectect the fly tv
     */
    private void sendSearchMessage() {
        // Sends from the already bound connectSocket. Send errors are dropped, so a failed search
        // simply ends in the receive timeout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CommandBuilder commandBuilder = new CommandBuilder();
                    byte[] search_msg = commandBuilder.searchCommand();
                    // Uses the address saved under SEARCH_ADDRESS, falling back to the limited
                    // broadcast address.
                    InetAddress serverAddress = InetAddress.getByName(OptPreferences.getInstance().getString(
                            FlyTvConstant.SEARCH_ADDRESS, FlyTvConstant.FLYTV_BROADCAST_ADDRESS));
                    DatagramPacket send_packet = new DatagramPacket(
                            search_msg, search_msg.length, serverAddress,
                            FlyTvConstant.FLYTV_CONNECT_PORT);
                    connectSocket.send(send_packet);
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                }
            }
        }).start();
    }

    /**
     * Binds 8220 itself; failures are ignored.
     */
    public void disconnectFlyTv() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The new socket replaces the shared connectSocket field. It is closed once
                    // the single disconnect message is sent, and no reply is awaited.
                    connectSocket = bindPort(FlyTvConstant.FLYTV_CONNECT_PORT);
                    connectSocket.setSoTimeout(1000);
                    CommandBuilder commandBuilder = new CommandBuilder();
                    byte[] disconnect_msg = commandBuilder.disconnectCommand();
                    InetAddress serverAddress = InetAddress
                            .getByName(mListIp);
                    DatagramPacket send_packet = new DatagramPacket(
                            disconnect_msg, disconnect_msg.length, serverAddress,
                            FlyTvConstant.FLYTV_CONNECT_PORT);
                    connectSocket.send(send_packet);
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                } finally {
                    if (connectSocket != null) {
                        connectSocket.close();
                    }
                }
            }
        }).start();
    }

}
