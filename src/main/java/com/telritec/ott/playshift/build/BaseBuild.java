/*
 * Frames an outgoing message. buildMsg asks a BaseBuild subclass for its command byte and data
 * area, then lays out 2-byte start "HN", 4-byte synAck, 1-byte command, 2-byte length, the data
 * and a 4-byte CRC-32. buildMsg writes cmdType, dataBytes and dataByteCount into the instance it
 * is given, so those fields hold the last built values. synAck is drawn once per instance, so
 * every buildMsg call on the same object reuses it.
 */
package com.telritec.ott.playshift.build;

import com.telritec.ott.log.AvitLog;
import com.telritec.ott.playshift.tools.StbTools;

import java.util.Random;

abstract public class BaseBuild {

    /** "HN" */
    final static byte[] start = { (byte) 0x48, (byte) 0x4E };
    /** 4字节随机数 */
    byte[] synAck = genSyn();
    /** 1字节命令类型 */
    byte[] cmdType = new byte[1];
    /** 2字节的消息数据包长度 */
    byte[] dataByteCount = new byte[2];
    /** 实际要发送的数据包 */
    byte[] dataBytes;

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Output length is data length plus 13. For example, an empty data area gives a 9-byte body, a
     * length field of 0 and a 13-byte frame.
     */
    public static final byte[] buildMsg(BaseBuild bld) {
        bld.cmdType[0] = bld.getCmdType();
        bld.dataBytes = bld.buildDataBytes();
        byte[] tmp_count = StbTools.NumberFormat.int2Byte(bld.dataBytes.length);
        // Only bytes 2 and 3 of the value returned by int2Byte go into the 2-byte length field.
        System.arraycopy(tmp_count, 2, bld.dataByteCount, 0, 2);

        /** 2+4+1+2+实际数据包长度 */
        byte[] msgBytes = new byte[bld.dataBytes.length + 9];
        int postion = 0;
        System.arraycopy(start, 0, msgBytes, postion, 2);
        postion += 2;
        System.arraycopy(bld.synAck, 0, msgBytes, postion, 4);
        postion += 4;
        System.arraycopy(bld.cmdType, 0, msgBytes, postion, 1);
        postion += 1;
        System.arraycopy(bld.dataByteCount, 0, msgBytes, postion, 2);
        postion += 2;
        System.arraycopy(bld.dataBytes, 0, msgBytes, postion, bld.dataBytes.length);

        postion += bld.dataBytes.length;
        // Position restarts at 0 for the output array, which holds the body followed by 4 CRC
        // bytes.
        postion = 0;
        byte[] msg = new byte[msgBytes.length + 4];
        System.arraycopy(msgBytes, 0, msg, postion, msgBytes.length);
        postion += msgBytes.length;
        // The CRC covers start, synAck, command, length and data, but not itself.
        System.arraycopy(genCRC32(msgBytes), 0, msg, postion, 4);
        AvitLog.d("buildMsg", StbTools.NumberFormat.bytesToHexString(msgBytes));
        return msg;
    }

    public abstract byte[] buildDataBytes();

    public abstract byte getCmdType();

    /**
     * Reflected CRC-32 with polynomial 0xEDB88320, initial value all ones and final inversion. The
     * & 0xff discards the sign extension of negative bytes before the eight shift steps.
     */
    public static byte[] genCRC32(byte[] dataBytes) {
        int crc = 0xFFFFFFFF;
        int poly = 0xEDB88320;

        for (byte b : dataBytes) {
            int temp = (crc ^ b) & 0xff;
            for (int i = 0; i < 8; i++) {

                if ((temp & 1) == 1) {
                    temp = (temp >>> 1) ^ poly;
                } else {
                    temp >>>= 1;
                }
            }
            crc = (crc >>> 8) ^ temp;
        }
        return StbTools.NumberFormat.int2Byte(crc ^ 0xFFFFFFFF);
    }

    public static byte[] genSyn() {
        // The generator is seeded with the current time, and nextInt(Integer.MAX_VALUE) yields a
        // non-negative value below Integer.MAX_VALUE.
        Random random = new Random(System.currentTimeMillis());
        return StbTools.NumberFormat.int2Byte(random.nextInt(Integer.MAX_VALUE));

    }

    /**
     * Each value here is above 127, so it must be cast to byte when returned from getCmdType; the
     * cast keeps the low 8 bits.
     */
    public interface CmdType {
        final static int SHIFT = 0x81;
        /** 遥控指令消息 */
        final static int CONTROL = 0x8F;
        final static int MATCH = 0xEF;
    }

}
