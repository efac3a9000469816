package com.telritec.ott.stubs;

import com.telritec.ott.playshift.build.BaseBuild;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the play-shift set-top box behind "switch to TV" (com.telritec.ott.playshift). On
 * UDP 6666 of 127.0.0.1 it answers the "HN" frames whose CRC holds: the match (0xEF) with its name,
 * serial number, MAC and screen size (0xFF); a switch (0x01) and a play control (0x0F) with
 * {"DataArea":{"responseCode","message"}} (0x81, 0x8F). It plays nothing and keeps what it took.
 * Point the phone's match broadcast at it with the setting
 * StbTools.NetWork.MATCH_ADDRESS = 127.0.0.1.
 */
public class PlayShiftBox {
	public static final int PORT = 6666;

	public final String name;
	/** The DataArea of each switch the box took, in order. */
	public final List<JSONObject> switched = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The DataArea of each play control (seek, volume...) the box took, in order. */
	public final List<JSONObject> controls = Collections.synchronizedList(new ArrayList<JSONObject>());

	private DatagramSocket socket;

	public PlayShiftBox(String name) {
		this.name = name;
	}

	public void start() throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "PlayShiftBox");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		socket.close();
	}

	private void serve() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private byte[] answer(byte[] frame) {
		if (frame.length < 13 || frame[0] != 'H' || frame[1] != 'N') {
			return null;
		}
		int length = ((frame[7] & 0xff) << 8) | (frame[8] & 0xff);
		if (frame.length != length + 13
				|| !Arrays.equals(BaseBuild.genCRC32(Arrays.copyOf(frame, length + 9)), Arrays.copyOfRange(frame, length + 9, length + 13))) {
			return null;
		}
		String data = new String(frame, 9, length, StandardCharsets.UTF_8);
		switch (frame[6]) {
			case (byte) 0xEF:
				return frame(0xFF, identity());
			case 0x01:
				return frame(0x81, take(data, switched, "tgt", "playType"));
			case 0x0F:
				return frame(0x8F, take(data, controls, "type"));
			default:
				return null;
		}
	}

	/** Keeps the DataArea when it holds every required key: 200, else 400. */
	private byte[] take(String data, List<JSONObject> into, String... required) {
		int code = 400;
		try {
			JSONObject dataArea = new JSONObject(data).getJSONObject("DataArea");
			code = 200;
			for (String key : required) {
				if (dataArea.isNull(key)) {
					code = 400;
				}
			}
			if (code == 200) {
				into.add(dataArea);
			}
			return new JSONObject().put("DataArea", new JSONObject().put("responseCode", code)
					.put("message", code == 200 ? "OK" : "bad request")).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return ("{\"DataArea\":{\"responseCode\":400,\"message\":\"" + e.getMessage() + "\"}}").getBytes(StandardCharsets.UTF_8);
		}
	}

	/** Name, serial number and MAC, each after a length byte, then the resolution: 1920x1080, 16:9. */
	private byte[] identity() {
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		byte[] sn = "PS0001".getBytes(StandardCharsets.UTF_8);
		byte[] mac = "00:11:22:33:44:55".getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[3 + nameBytes.length + sn.length + mac.length + 7];
		int at = 0;
		for (byte[] field : new byte[][] { nameBytes, sn, mac }) {
			out[at++] = (byte) field.length;
			System.arraycopy(field, 0, out, at, field.length);
			at += field.length;
		}
		byte[] resolution = { 6, 0x07, (byte) 0x80, 0x04, 0x38, 16, 9 };
		System.arraycopy(resolution, 0, out, at, resolution.length);
		return out;
	}

	private static byte[] frame(final int cmd, final byte[] data) {
		return BaseBuild.buildMsg(new BaseBuild() {
			@Override
			public byte[] buildDataBytes() {
				return data;
			}

			@Override
			public byte getCmdType() {
				return (byte) cmd;
			}
		});
	}
}
