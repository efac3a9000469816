/*
 * Validates and splits one binary frame made of 2 start bytes, 4 synAck bytes, 1 command byte, a
 * 2-byte data length, the data and a 4-byte CRC, then lets a subclass decode the data. msgParse
 * copies each header piece into the fields of the instance passed in and checks a CRC-32 over
 * everything before the CRC. For commands 0x81, 0x8F and 0xFF it then calls that instance's
 * dataParse. These fields are overwritten on each call, so an instance reflects only the last
 * frame given to it.
 */
package com.telritec.ott.playshift.parse;

import com.telritec.ott.log.AvitLog;
import com.telritec.ott.playshift.build.BaseBuild;
import com.telritec.ott.playshift.tools.StbTools;

/**
 * 手机端 接收消息解析基类
 */
public abstract class BaseParse {
	byte[] start = new byte[2];
	byte[] synAck = new byte[4];
	byte[] cmdType = new byte[1];
	byte[] dataByteCount = new byte[2];
	byte[] dataBytes;

	/**
	 * Returns 0 on success and 240 for a short frame, an overrunning length, a CRC mismatch or a
	 * failed copy. It returns 241 for an unknown command or a false dataParse; exceptions from
	 * dataParse escape, since that call is outside the try block.
	 */
	public final static int msgParse(BaseParse mAction, byte[] rcvMsg, BaseBuild mBuild) {
		if (rcvMsg == null || rcvMsg.length < 9) {
			return 240;
		}
		// 根据0x02r数据包长度域的数据得到有效数据长度
		System.arraycopy(rcvMsg, 7, mAction.dataByteCount, 0, 2);
		int dataLegth = StbTools.NumberFormat.byte2Int(mAction.dataByteCount);
		// A frame needs 13 bytes plus the data. With a length of 5 the array must hold at least 18
		// bytes: the CRC covers bytes 0 to 13 and is read from bytes 14 to 17.
		if (dataLegth < 0 || dataLegth > rcvMsg.length - 13) {
			return 240;
		}
		// 有效数据
		mAction.dataBytes = new byte[dataLegth];
		int crc_start = dataLegth + 9;
		try {

			byte[] crc32 = new byte[4];
			System.arraycopy(rcvMsg, crc_start, crc32, 0, 4);
			byte[] tempBuf = new byte[crc_start];
			System.arraycopy(rcvMsg, 0, tempBuf, 0, crc_start);
			byte[] calCrc32 = genCRC32(tempBuf);
			if (!checkCrc32(crc32, calCrc32)) {
				return 240;
			}
			// 包头
			int msg_position = 0;
			System.arraycopy(rcvMsg, msg_position, mAction.start, 0, 2);
			msg_position = msg_position + 2;

			System.arraycopy(rcvMsg, msg_position, mAction.synAck, 0, 4);
			msg_position = msg_position + 4;

			System.arraycopy(rcvMsg, msg_position, mAction.cmdType, 0, 1);
			msg_position = msg_position + 1;

			System.arraycopy(rcvMsg, msg_position, mAction.dataByteCount, 0, 2);
			msg_position = msg_position + 2;

			System.arraycopy(rcvMsg, msg_position, mAction.dataBytes, 0, dataLegth);
			msg_position = msg_position + dataLegth;

			crc_start = msg_position + 4;
			AvitLog.d("parseMsgreveData:", new String(mAction.dataBytes));
		} catch (Exception e) {
			e.printStackTrace();
			return 240;
		}
		/* 根据数据包中的命令字，处理数据包 */
		boolean isSucceed = false;
		switch (mAction.cmdType[0]) {
			case (byte) 0x81:
				isSucceed = mAction.dataParse(mAction.dataBytes);
				break;
			case (byte) 0x8F:
				isSucceed = mAction.dataParse(mAction.dataBytes);
				break;
			case (byte) 0xFF:
				isSucceed = mAction.dataParse(mAction.dataBytes);
				break;
			default:
				break;
		}
		if (!isSucceed) { // 解析数据异常
			return 241;
		}
		return 0;
	}

	abstract public boolean dataParse(byte[] dataBytes);

	/**
	 * 生成4字节CRC32校验码
	 * 
	 * @param pattern
	 *            要校验的数据
	 * @return byte[] 4字节CRC校验码
	 */
	private static byte[] genCRC32(byte pattern[]) {
		// This is the bitwise form of reflected CRC-32: the register starts at all ones, each byte
		// is shifted eight times against 0xEDB88320, and the result is inverted at the end.
		int crc = 0xFFFFFFFF;
		int poly = 0xEDB88320;
		int temp = 0;
		for (int i = 0; i < pattern.length; i++) {
			temp = (crc ^ pattern[i]) & 0xff;
			for (int j = 0; j < 8; j++) {
				if ((temp & 1) == 1) {
					temp = (temp >>> 1) ^ poly;
				} else {
					temp = (temp >>> 1);
				}
			}
			crc = (crc >>> 8) ^ temp;
		}
		crc = ~crc;
		byte[] buff = StbTools.NumberFormat.int2Byte(crc); // int转成字节数组
		return buff;
	}

	private static boolean checkCrc32(byte crc32List[], byte calList[]) {
		return (crc32List[0] == calList[0]) && (crc32List[1] == calList[1])
				&& (crc32List[2] == calList[2]) && (crc32List[3] == calList[3]);
	}
}
