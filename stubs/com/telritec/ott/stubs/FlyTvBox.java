package com.telritec.ott.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for a FlyTV box ("AVIT player") on the LAN. It answers the phone's UDP search and
 * connect on port 8220 (noting a disconnect) and the channel-list request on port 8219 (com.telritec.ott.flytv) from
 * the loopback address 127.0.0.2, whose ports the phone shares, and serves over HTTP the HLS
 * playlist of each channel it lists (/cb/ts-NNNNN.m3u8: two bitrates, one segment each). Its
 * channels come from flytv-channels.json beside this file. Point the phone's search at
 * it with the setting FlyTvConstant.SEARCH_ADDRESS = 127.0.0.2.
 */
public class FlyTvBox {
	public static final String ADDRESS = "127.0.0.2";
	private static final Pattern PATH = Pattern.compile("/cb/ts-(\\d{5})(?:-(\\d+))?\\.(m3u8|ts)");
	private static final int[] BANDWIDTHS = { 800000, 2000000 };

	private final JSONArray channels;
	private DatagramSocket connect;
	private DatagramSocket list;
	private HttpServer http;
	/** Set by the phone's connect, cleared by its disconnect. */
	public volatile boolean connected;

	public FlyTvBox() throws IOException, JSONException {
		channels = new JSONArray(new String(read(FlyTvBox.class.getResourceAsStream("flytv-channels.json")), "UTF-8"));
	}

	public void start() throws IOException {
		InetAddress address = InetAddress.getByName(ADDRESS);
		connect = bind(address, 8220);
		list = bind(address, 8219);
		http = HttpServer.create(new InetSocketAddress(address, 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		answer(connect);
		answer(list);
	}

	public void stop() {
		connect.close();
		list.close();
		http.stop(0);
	}

	/** The HTTP port that the connect reply names. */
	public int httpPort() {
		return http.getAddress().getPort();
	}

	private static DatagramSocket bind(InetAddress address, int port) throws SocketException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
		return socket;
	}

	private void answer(final DatagramSocket socket) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[64];
				while (!socket.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						String request = new String(buf, 0, packet.getLength(), "US-ASCII").trim();
						String reply = null;
						if (request.equals("AVITPLAYER_SER")) {
							reply = request + ":";
						} else if (request.equals("AVITPLAYER_CON")) {
							connected = true;
							reply = request + ":" + httpPort();
						} else if (request.equals("AVITPLAYER_DCN")) {
							connected = false;
						} else if (request.equals("AVITPLAYER_GET")) {
							reply = request + ":" + channels;
						}
						if (reply != null) {
							byte[] data = reply.getBytes("UTF-8");
							socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
						}
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "FlyTvBox-" + socket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
		byte[] body = null;
		String type = "application/vnd.apple.mpegurl";
		if (m.matches() && hasChannel(m.group(1))) {
			String base = "http://" + ADDRESS + ":" + httpPort() + "/cb/ts-" + m.group(1);
			StringBuilder sb = new StringBuilder("#EXTM3U\n");
			if (m.group(3).equals("ts")) {
				// one MPEG-TS null packet
				body = new byte[188];
				body[0] = 0x47;
				body[1] = 0x1f;
				body[2] = (byte) 0xff;
				body[3] = 0x10;
				type = "video/mp2t";
			} else if (m.group(2) == null) {
				for (int bandwidth : BANDWIDTHS) {
					sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(bandwidth).append('\n');
					sb.append(base).append('-').append(bandwidth).append(".m3u8\n");
				}
			} else {
				sb.append("#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10,\n");
				sb.append(base).append('-').append(m.group(2)).append(".ts\n");
			}
			if (body == null) {
				body = sb.toString().getBytes("UTF-8");
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private boolean hasChannel(String id) {
		for (int i = 0; i < channels.length(); i++) {
			if (channels.optJSONObject(i).optInt("Id") == Integer.parseInt(id)) {
				return true;
			}
		}
		return false;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
