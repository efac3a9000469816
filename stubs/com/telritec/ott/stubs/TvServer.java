package com.telritec.ott.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the multi-screen TV (com.syvovio.third) on loopback. It shows nothing; it does the
 * TV's side of the protocol:
 * - answers the UDP search "auto" with "NAME:../MODL:../RSLT:../MACA:../FLAG:.." to the sender's
 * address and port;
 * - keeps the phone's TCP link on the same port number and records each chunk it reads as one
 * command (the phone sends key codes, "INPUT:..", "TVSHARE:..", "MEDIA:.." with no delimiter);
 * - "MEDIA:GET_VOLUME" is answered with "VOLUME:n", "MEDIA:SET_VOLUME:n" sets its volume;
 * - "TVSHARE:2|3|4/URL:<url>" fetches the image, music or video from the phone's file server;
 * a fetched image is answered with "PICTURE:OK" (shown);
 * - sendInput and sendProgress send what the TV sends when its text field takes focus and while
 * it plays music or video (UDP to the phone's port 12306).
 * The phone binds UDP 7766 itself, so this one listens on another port: point the phone at it
 * with the preference BroadcastAddress.PREF_TV_ADDRESS = "127.0.0.1:" + getPort().
 */
public class TvServer {
	public static final String NAME = "TV";

	private final ServerSocket tcp;
	private final DatagramSocket udp;
	private volatile Socket phone;
	private volatile int volume = 30;
	private final List<String> commands = new ArrayList<String>();
	private final Map<String, byte[]> fetched = new HashMap<String, byte[]>();

	/** port 0: any free port. */
	public TvServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket server = null;
		DatagramSocket datagram = null;
		for (int i = 0; datagram == null; i++) {
			server = new ServerSocket(port, 50, loopback);
			try {
				datagram = new DatagramSocket(new InetSocketAddress(loopback, server.getLocalPort()));
			} catch (IOException e) {
				server.close();
				if (port != 0 || i == 10) {
					throw e;
				}
			}
		}
		tcp = server;
		udp = datagram;
	}

	public int getPort() {
		return tcp.getLocalPort();
	}

	public void start() {
		thread(new Runnable() {
			public void run() {
				answerSearch();
			}
		});
		thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = tcp.accept();
						phone = socket;
						thread(new Runnable() {
							public void run() {
								read(socket);
							}
						});
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	public void stop() throws IOException {
		udp.close();
		tcp.close();
		if (phone != null) {
			phone.close();
		}
	}

	public int getVolume() {
		return volume;
	}

	/** Waits up to timeoutMs for a command that contains text. */
	public boolean awaitCommand(String text, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (commands) {
			while (true) {
				for (String command : commands) {
					if (command.contains(text)) {
						return true;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				commands.wait(left);
			}
		}
	}

	public List<String> getCommands() {
		synchronized (commands) {
			return new ArrayList<String>(commands);
		}
	}

	/** Waits up to timeoutMs for the body fetched from a pushed url ending with path; null if none. */
	public byte[] awaitFetched(String path, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (fetched) {
			while (true) {
				for (Map.Entry<String, byte[]> entry : fetched.entrySet()) {
					if (entry.getKey().endsWith(path)) {
						return entry.getValue();
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				fetched.wait(left);
			}
		}
	}

	/** The TV's text field took focus holding text. */
	public void sendInput(String text) throws IOException {
		send("INPUT:" + text);
	}

	/** Playback report of the TV's player; kind "AUDIO" or "VEDIO" (sic, as the phone reads it). */
	public void sendProgress(String kind, int positionMs, int durationMs) throws IOException {
		byte[] data = ("MEDIA:" + kind + "/STATE:PLAYING/POSITION:" + positionMs + "/DURATION:" + durationMs + "/")
				.getBytes("UTF-8");
		DatagramSocket socket = new DatagramSocket();
		socket.send(new DatagramPacket(data, data.length, phone.getInetAddress(), 12306));
		socket.close();
	}

	private void answerSearch() {
		byte[] buf = new byte[100];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				udp.receive(packet);
				if (!"auto".equals(new String(packet.getData(), 0, packet.getLength(), "UTF-8"))) {
					continue;
				}
				// the phone closes its sending socket and binds the port again to listen
				Thread.sleep(200);
				byte[] reply = ("NAME:" + NAME + "/MODL:STUB/RSLT:1920*1080/MACA:02:00:00:00:77:66/FLAG:android")
						.getBytes("UTF-8");
				udp.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
			}
		} catch (Exception e) {
			// stopped
		}
	}

	private void read(Socket socket) {
		byte[] buf = new byte[1024];
		try {
			InputStream in = socket.getInputStream();
			int len;
			while ((len = in.read(buf)) > 0) {
				onCommand(new String(buf, 0, len, "UTF-8"));
			}
		} catch (IOException e) {
			// link closed
		}
	}

	private void onCommand(String command) throws IOException {
		if (command.startsWith("MEDIA:GET_VOLUME")) {
			send("VOLUME:" + volume);
		} else if (command.startsWith("MEDIA:SET_VOLUME:")) {
			volume = Integer.parseInt(command.substring(17).trim());
		} else if (command.startsWith("TVSHARE:")) {
			final boolean picture = command.startsWith("TVSHARE:2");
			int start = command.indexOf("/URL:") + 5;
			int end = command.indexOf("//ORIENTATION:");
			final String url = end < 0 ? command.substring(start) : command.substring(start, end);
			thread(new Runnable() {
				public void run() {
					fetch(url, picture);
				}
			});
		}
		synchronized (commands) {
			commands.add(command);
			commands.notifyAll();
		}
	}

	private void fetch(String url, boolean picture) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				body.write(buf, 0, len);
			}
			in.close();
			synchronized (fetched) {
				fetched.put(url, body.toByteArray());
				fetched.notifyAll();
			}
			if (picture) {
				send("PICTURE:OK");
			}
		} catch (IOException e) {
			System.err.println("TvServer: fetch " + url + ": " + e);
		}
	}

	private synchronized void send(String message) throws IOException {
		OutputStream out = phone.getOutputStream();
		out.write(message.getBytes("UTF-8"));
		out.flush();
	}

	private static void thread(Runnable runnable) {
		Thread thread = new Thread(runnable, "TvServer");
		thread.setDaemon(true);
		thread.start();
	}
}
