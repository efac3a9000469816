/*
 * Checks the framing of protocol messages. buildMsg wraps a body with a type and a four-byte sync
 * value behind a 20-byte header. parsePkgFormat takes a frame apart again: it fills the caller's
 * type and sync arrays in place and returns the body, or null when the frame is shorter than the
 * header, carries a wrong value at offset 12, or has a flipped body bit.
 */
package com.dratatix.client.manage.service.msg;

import com.dratatix.client.manage.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratatix.tool.NumberFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Test
	public void bindReplyFrameRoundTrips() {
		byte[] syn = NumberFormat.int2Byte(0x12345678);
		byte[] body = "{\"DataArea\":{\"code\":200,\"message\":\"ok\"}}".getBytes();
		byte[] frame = Message.buildMsg(Message.TYPE_BIND_RSP, body, syn);
		// The header adds 20 bytes, so this 40-byte body gives a 60-byte frame.
		assertEquals(20 + body.length, frame.length);

		byte[] type = new byte[4];
		byte[] outSyn = new byte[4];
		// type and outSyn are written in place, and the return value is the body alone.
		byte[] data = Message.parsePkgFormat(frame, type, outSyn);
		assertArrayEquals(syn, outSyn);
		assertEquals(Message.TYPE_BIND_RSP, NumberFormat.byte2Int(type));
		MsgRsp rsp = Message.parse(data, MsgRsp.class);
		assertEquals(200, rsp.code);
		assertEquals("ok", rsp.message);
		assertEquals(R.string.bind_success, Message.retMsgMap.get(rsp.code));
	}

	@Test
	public void frameShorterThanHeaderOrWithBadLengthGivesNoBody() {
		// Ten bytes is less than the 20-byte header, so nothing is parsed.
		assertNull(Message.parsePkgFormat(new byte[10], new byte[4], new byte[4]));
		byte[] frame = Message.buildMsg(Message.TYPE_BIND_RSP, "{}".getBytes(), null);
		// Overwrites the four bytes at offset 12 with 99, which does not fit the 2-byte body.
		// buildMsg accepts a null sync.
		System.arraycopy(NumberFormat.int2Byte(99), 0, frame, 12, 4);
		assertNull(Message.parsePkgFormat(frame, new byte[4], new byte[4]));
	}

	@Test
	public void frameInAReadBufferParsesUnlessCorrupted() {
		byte[] body = "{\"DataArea\":{\"code\":200}}".getBytes();
		byte[] frame = Message.buildMsg(Message.TYPE_BIND_RSP, body, null);
		byte[] buffer = new byte[1024];
		System.arraycopy(frame, 0, buffer, 0, frame.length);
		// The trailing zeros of the 1024-byte buffer are ignored, and only the frame's own body
		// comes back.
		assertArrayEquals(body, Message.parsePkgFormat(buffer, new byte[4], new byte[4]));
		// Flipping one bit in the first body byte, at offset 20 just past the header, makes the
		// parse return null.
		buffer[20] ^= 1;
		assertNull(Message.parsePkgFormat(buffer, new byte[4], new byte[4]));
	}
}
