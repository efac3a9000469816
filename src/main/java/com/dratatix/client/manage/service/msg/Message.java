/*
 * Builds, reads and checks binary frames that carry a JSON payload over a link. A frame is 4
 * marker bytes, a 4-byte syn, a 4-byte type, a 4-byte data length, the data, and a 4-byte CRC32
 * over everything before it, so it is 20 bytes plus the data. readFrame pulls one frame off a
 * stream, parsePkgFormat validates it and extracts type, syn and data, and parse turns that data
 * into an object through JSONTools. build and buildMsg go the other way. Type values combine a
 * base code with flag bits for response and top box.
 */
package com.dratatix.client.manage.service.msg;

import android.util.SparseIntArray;

import com.telritec.ott.common.utils.MLog;
import com.dratatix.client.manage.R;
import com.dratatix.tool.NumberFormat;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    public static final int CLIENT_TYPE_MASK = 0;
    /**
     * Bit 29 marks a response: TYPE_BIND_RSP is 0x01 | 0x20000000 = 0x20000001.
     */
    public static final int RSP_TYPE_MASK = 0x20000000;
    /**
     * Bit 30 flag; parsePkgFormat strips it along with the response bit before checking the base
     * type.
     */
    public static final int TOP_BOX_TYPE_MASK = 0x40000000;

    public static final int TYPE_BIND = 0x01 | CLIENT_TYPE_MASK;
    public static final int TYPE_UNBIND = 0x02 | CLIENT_TYPE_MASK;
    public static final int TYPE_LIVE = 0x03 | CLIENT_TYPE_MASK;
    public static final int TYPE_OFFLINE = 0x04 | CLIENT_TYPE_MASK;
    public static final int TYPE_ONLINE = 0x05 | CLIENT_TYPE_MASK;
    public static final int TYPE_SERVICE = 0x06 | CLIENT_TYPE_MASK;
    public static final int TYPE_MATCH = 0x05 | CLIENT_TYPE_MASK;
    
    public static final int TYPE_INVALIDE = 0x1FFFFFFF;
    public static final int TYPE_BIND_RSP = TYPE_BIND | RSP_TYPE_MASK;
    public static final int TYPE_UNBIND_RSP = TYPE_UNBIND | RSP_TYPE_MASK;
    public static final int TYPE_LIVE_RSP = TYPE_LIVE | RSP_TYPE_MASK;
    public static final int TYPE_OFFLINE_RSP = TYPE_OFFLINE | RSP_TYPE_MASK;
    public static final int TYPE_ONLINE_RSP = TYPE_ONLINE | RSP_TYPE_MASK;
    public static final int TYPE_SERVICE_RSP = TYPE_SERVICE | RSP_TYPE_MASK;
    public static final int TYPE_MATCH_RSP = TYPE_MATCH | RSP_TYPE_MASK;

    public static final int CRC_INVALIDE = 0x2FFFFFFF;

    /**
     * Marker that buildMsg writes at the start of every frame; its bytes are set in the static
     * block.
     */
    static final byte[] HEAD = new byte[4];

    /**
     * Maps result codes to string resource ids; SparseIntArray.get returns 0 for a code with no
     * entry.
     */
    public static final SparseIntArray retMsgMap;

    static {
        HEAD[0] = 'A';
        HEAD[1] = 'V';
        HEAD[2] = 'I';
        HEAD[3] = 'T';
        retMsgMap = new SparseIntArray();
        retMsgMap.put(200, R.string.bind_success);
        retMsgMap.put(201, R.string.bind_failed);
        retMsgMap.put(300, R.string.unbind_success);
        retMsgMap.put(400, R.string.online_success);
        retMsgMap.put(401, R.string.online_error0);
        retMsgMap.put(402, R.string.online_error1);
        retMsgMap.put(404, R.string.online_error2);
        retMsgMap.put(500, R.string.live_success);
        retMsgMap.put(600, R.string.offline_success);
        retMsgMap.put(700, R.string.success);
    }

    /**
     * Reads one whole frame from a link, however TCP splits or joins frames: the 16-byte header,
     * then the data length it names and the CRC. Null when the link ends before a frame.
     */
    public static byte[] readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[16];
        try {
            din.readFully(head);
        } catch (EOFException e) {
            return null;
        }
        // ByteBuffer reads big-endian by default, here from header bytes 12 to 15.
        int length = ByteBuffer.wrap(head, 12, 4).getInt();
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        // Grows the buffer to the whole frame while keeping the header; a length of 10 gives 30
        // bytes, filled from offset 16. An end of stream inside the body is not caught and reaches
        // the caller as EOFException.
        byte[] frame = Arrays.copyOf(head, 16 + length + 4);
        din.readFully(frame, 16, length + 4);
        return frame;
    }

    /**
     * Returns the data only if the frame has a known base type, a length that fits and a matching
     * CRC; otherwise it returns null. outSyn and outType need at least 4 bytes each. They are
     * filled whenever the input has 16 bytes, even if null is returned.
     */
    public static byte[] parsePkgFormat(final byte[] in, byte[] outType, byte[] outSyn) {
        byte[] data = null;
        
        if (in == null || in.length < 16) {
            return data;
        }
        
        CRC32 crc32 = new CRC32();
        byte[] bCrc = new byte[4];
        
        System.arraycopy(in, 4, outSyn, 0, 4);
        System.arraycopy(in, 8, outType, 0, 4);
        
        int iType = NumberFormat.byte2Int(outType);
        
        // Accepts the defined types TYPE_BIND to TYPE_SERVICE, with or without the response and
        // top box bits.
        final int baseType = iType & ~(RSP_TYPE_MASK | TOP_BOX_TYPE_MASK);
        if (baseType >= TYPE_BIND && baseType <= TYPE_SERVICE) {
            // 20 bytes is the smallest frame: the header plus the CRC, with no data.
            if (in.length >= 20) {
                byte[] bLength = new byte[4];
                System.arraycopy(in, 12, bLength, 0, 4);
                final int iLength = NumberFormat.byte2Int(bLength);
                // The data and its 4 CRC bytes must fit in the input: with 30 bytes, the length
                // may be at most 10.
                if (iLength >= 0 && iLength <= in.length - 20) {
                    // The CRC follows the data, which need not end the buffer.
                    crc32.update(in, 0, 16 + iLength);
                    System.arraycopy(in, 16 + iLength, bCrc, 0, 4);
                    // Compared through the same int2Byte conversion that buildMsg uses to write
                    // the CRC, so the byte order matches.
                    if (Arrays.equals(NumberFormat.int2Byte((int) crc32.getValue()), bCrc)) {
                        data = new byte[iLength];
                        System.arraycopy(in, 16, data, 0, iLength);
                    }
                }
            }
        } else {
            MLog.i(Thread.currentThread().getStackTrace(), "Message.TYPE_BIND");
        }

        return data;
    }

    /**
     * If syn is null, a new one from genSyn is used; a null msg gives a 20-byte frame with length
     * 0.
     */
    public static byte[] buildMsg(int type, byte[] msg, byte[] syn) {
        int length = 4 // HEAD
                + 4 // syn
                + 4 // type
                + 4 + 4 // length, crc
                + ((msg == null) ? 0 : msg.length); // data

        byte[] rMsg = new byte[length];

        int dstPos = 0;
        System.arraycopy(HEAD, 0, rMsg, dstPos, HEAD.length);
        dstPos += HEAD.length;

        byte[] bSyn = syn;
        if (bSyn == null) {
            int random = genSyn();
            bSyn = NumberFormat.int2Byte(random);
        }
        
        System.arraycopy(bSyn, 0, rMsg, dstPos, bSyn.length);
        dstPos += bSyn.length;

        byte[] bType = NumberFormat.int2Byte(type);
        System.arraycopy(bType, 0, rMsg, dstPos, bType.length);
        dstPos += bType.length;
        
        byte[] bLength = NumberFormat.int2Byte((msg == null ? 0 :msg.length));
        // Copies 4 bytes, the same size as the type field.
        System.arraycopy(bLength, 0, rMsg, dstPos, bType.length);
        dstPos += bLength.length;

        if (msg != null)
            System.arraycopy(msg, 0, rMsg, dstPos, msg.length);
        dstPos += msg == null ? 0 : msg.length;

        final CRC32 crc32 = new CRC32();
        // The CRC covers every byte but the last 4, which it then fills: with 10 bytes of data it
        // spans bytes 0 to 25 and is stored at 26.
        crc32.update(rMsg, 0, rMsg.length - 4);
        int iCrc32 = (int) crc32.getValue();

        byte[] bCrc32 = NumberFormat.int2Byte(iCrc32);
        System.arraycopy(bCrc32, 0, rMsg, dstPos, bCrc32.length);

        return rMsg;
    }

    /**
     * Expects the payload to be a JSON object whose DataArea member holds the fields. Returns null
     * if the text is not valid JSON or DataArea is absent; the bytes are decoded with the platform
     * default charset.
     */
    public static <T> T parse(byte[] msg, Class<T> cls) {
        final String json = new String(msg);
        T t = null;
        try {

            JSONObject jsonObject = new JSONObject(json);
            t = (T) JSONTools.getInstance().json2Object(jsonObject.getJSONObject("DataArea"), cls);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * The object's fields become the top-level JSON object, encoded with the platform default
     * charset.
     */
    public static <T> byte[] build(int type, T t, byte[] syn) {

        final JSONObject object = JSONTools.getInstance().object2Json(t);
        return buildMsg(type, object.toString().getBytes(), syn);

    }

    /**
     * Returns a non-negative int below Integer.MAX_VALUE, from a generator seeded with the current
     * time.
     */
    public static int genSyn() {
        return new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
    }
}
