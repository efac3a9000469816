package com.telritec.ott.stubs;

import com.dratatix.client.manage.service.msg.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the set-top box that the STB manager (com.dratatix.client.manage) binds: it answers
 * the search frame on UDP 5678 and the bind / online / offline / heartbeat frames on TCP, all on
 * loopback, in "AVIT" frames with codes that Message.retMsgMap knows. It can send the service-status
 * request (cable share started: srvStatus 200) and the unbind request. Point the phone's search at its
 * loopback address (e.g. 127.0.0.1) with the setting MainService.SEARCH_ADDRESS.
 * <p>
 * The phone reads one frame per socket read, so the box writes a frame only once the phone has
 * answered the box's last request. On each link the box first sends a heartbeat request, so the
 * phone has a reply code at hand before anything closes the link.
 */
public class SetTopBox {
	public static final int SEARCH_PORT = 5678;
	public static final String CABLE_SHARE = "com.telritec.cloud.share.server.CableShareService";

	public final String address;
	public final String mac;
	public final String name;
	/** Bind requests are refused with code 201 while this is set. */
	public volatile boolean refuseBind;
	/** While this is set, the box sends each request in two pieces, as TCP may deliver it. */
	public volatile boolean splitRequests;
	/** Types of the frames the phone sent over TCP, in order. */
	public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());

	private DatagramSocket search;
	private ServerSocket server;
	private Socket link;
	private boolean waitAnswer;
	private final List<byte[]> held = new ArrayList<byte[]>();

	public SetTopBox(String address, String mac, String name) {
		this.address = address;
		this.mac = mac;
		this.name = name;
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName(address);
		search = new DatagramSocket(new InetSocketAddress(loopback, SEARCH_PORT));
		server = new ServerSocket(0, 5, loopback);
		thread(new Runnable() {
			public void run() {
				answerSearch();
			}
		});
		thread(new Runnable() {
			public void run() {
				accept();
			}
		});
	}

	public int bindPort() {
		return server.getLocalPort();
	}

	/** Tells the phone the state of the cable share service: "200" started, "300" stopped. */
	public void sendServiceStatus(String srvStatus) throws IOException, InterruptedException {
		request(link, Message.TYPE_SERVICE, body("srvName", CABLE_SHARE, "srvAction", "com.telritec.cloud.share.CABLE_SHARE",
				"srvStatus", srvStatus));
	}

	/** The box drops the phone's binding. */
	public void sendUnbind() throws IOException, InterruptedException {
		request(link, Message.TYPE_UNBIND, body());
	}

	/** Closes the link to the phone, as a box that is switched off. */
	public void disconnect() throws IOException {
		Socket s = link;
		if (s != null) {
			s.close();
		}
	}

	public void stop() throws IOException {
		search.close();
		server.close();
		disconnect();
	}

	private void answerSearch() {
		byte[] buf = new byte[1024];
		while (!search.isClosed()) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				search.receive(in);
				if (type(buf) != Message.TYPE_BIND) {
					continue;
				}
				JSONObject info = new JSONObject().put("mac", mac).put("name", name).put("bindPort", bindPort());
				byte[] out = Message.buildMsg(Message.TYPE_BIND_RSP, new JSONObject().put("DataArea", info).toString().getBytes(), null);
				search.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			} catch (IOException | JSONException e) {
				return;
			}
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				synchronized (held) {
					link = s;
					held.clear();
					waitAnswer = false;
				}
				thread(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			request(s, Message.TYPE_LIVE, body());
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[16];
			while (true) {
				in.readFully(head);
				byte[] data = new byte[type(head, 12)];
				in.readFully(data);
				in.readFully(new byte[4]);
				int type = type(head);
				received.add(type);
				byte[] syn = new byte[4];
				System.arraycopy(head, 4, syn, 0, 4);
				if ((type & Message.RSP_TYPE_MASK) != 0) {
					answered(s);
				} else if (type == Message.TYPE_BIND) {
					reply(s, type, syn, refuseBind ? 201 : 200);
				} else if (type == Message.TYPE_LIVE) {
					reply(s, type, syn, 500);
				} else if (type == Message.TYPE_OFFLINE) {
					reply(s, type, syn, 600);
				} else if (type == Message.TYPE_ONLINE) {
					reply(s, type, syn, 400);
				}
			}
		} catch (IOException | InterruptedException e) {
			// the phone or the box closed the link
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void reply(Socket s, int type, byte[] syn, int code) throws IOException {
		byte[] frame = Message.buildMsg(type | Message.RSP_TYPE_MASK, body("code", code, "message", "stb " + code), syn);
		synchronized (held) {
			if (waitAnswer && s == link) {
				held.add(frame);
			} else {
				s.getOutputStream().write(frame);
			}
		}
	}

	private void answered(Socket s) throws IOException {
		synchronized (held) {
			waitAnswer = false;
			OutputStream out = s.getOutputStream();
			for (byte[] frame : held) {
				out.write(frame);
			}
			held.clear();
			held.notifyAll();
		}
	}

	private void request(Socket s, int type, byte[] body) throws IOException, InterruptedException {
		synchronized (held) {
			if (waitAnswer) {
				held.wait(10000);
			}
			if (waitAnswer || s == null) {
				throw new IOException("the phone is not answering");
			}
			waitAnswer = true;
			byte[] frame = Message.buildMsg(type, body, null);
			int piece = splitRequests ? 10 : frame.length;
			s.getOutputStream().write(frame, 0, piece);
			Thread.sleep(splitRequests ? 200 : 0);
			s.getOutputStream().write(frame, piece, frame.length - piece);
		}
	}

	private static byte[] body(Object... keyValues) {
		JSONObject area = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				area.put((String) keyValues[i], keyValues[i + 1]);
			}
			return new JSONObject().put("DataArea", area).toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static int type(byte[] frame) {
		return type(frame, 8);
	}

	private static int type(byte[] frame, int at) {
		return (frame[at] & 0xff) << 24 | (frame[at + 1] & 0xff) << 16 | (frame[at + 2] & 0xff) << 8 | (frame[at + 3] & 0xff);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "SetTopBox");
		t.setDaemon(true);
		t.start();
	}
}
