/*
 * Parses a received frame into a StbCmdObj using only static methods, repeating the checks of
 * BaseParse.msgParse. The length field at bytes 7 and 8 must fit the array, and a CRC-32 over the
 * header and data must match the trailing 4 bytes. After the header is split, the command byte
 * picks the decoding: 0x81 reads a JSON DataArea into a MessageCode, and 0xFF reads the binary
 * match layout through parseMatchData into mMsgDataObj. No state is kept between calls; each
 * result is a new object.
 */
package com.telritec.ott.playshift.parse;

import com.telritec.ott.log.AvitLog;
import com.telritec.ott.playshift.data.MessageCode;
import com.telritec.ott.playshift.data.StbCmdObj;
import com.telritec.ott.playshift.data.StbMsgDataObj;
import com.telritec.ott.playshift.tools.JSONTools;
import com.telritec.ott.playshift.tools.StbTools;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端 接收消息解析类
 */
public final class StbCmdParse {

	private static final String LOG_TAG = "StbCmd";

	/**
	 * Returns null for a frame that is too short, whose length field overruns it, whose CRC does
	 * not match its header and data, or whose command
	 * is neither 0x81 nor 0xFF; 0x8F, which BaseParse.msgParse accepts, also gives null here.
	 */
	public static StbCmdObj cmdParse(byte[] rcvMsg) {
		StbCmdObj cmdObj = null;
		if (rcvMsg == null || rcvMsg.length < 9) {
			return null;
		}
		// 根据0x02r数据包长度域的数据得到有效数据长度
		byte[] dataByteCount = new byte[2];
		System.arraycopy(rcvMsg, 7, dataByteCount, 0, 2);
		int dataLegth = StbTools.NumberFormat.byte2Int(dataByteCount);
		// This is the same bound as in BaseParse, 13 header and CRC bytes plus the data. A 9-byte
		// frame with length 0 is therefore still rejected here, because 0 > 9 - 13.
		if (dataLegth < 0 || dataLegth > rcvMsg.length - 13) {
			return null;
		}
		// 有效数据
		int crc_start = dataLegth + 9;
		// CRC32
		byte[] calCrc32 = null;
		byte[] crc32 = new byte[4];
		System.arraycopy(rcvMsg, crc_start, crc32, 0, 4);
		byte[] tempBuf = new byte[crc_start];
		System.arraycopy(rcvMsg, 0, tempBuf, 0, crc_start);
		// The computed CRC is held in calCrc32 because the 0xFF branch stores it in the returned
		// object.
		calCrc32 = genCRC32(tempBuf);
		if (!checkCrc32(crc32, calCrc32)) {
			return null;
		}
		// 包头
		int msg_position = 0;
		byte[] start = new byte[2];// 2
		System.arraycopy(rcvMsg, msg_position, start, 0, start.length);
		StbTools.ChkCode.getCheckCode(start);
		msg_position = msg_position + start.length;
		// Syn
		byte[] synAck = new byte[4];// 4
		System.arraycopy(rcvMsg, msg_position, synAck, 0, synAck.length);
		StbTools.ChkCode.getCheckCode(synAck);
		msg_position = msg_position + synAck.length;
		// 命令字
		byte[] cmdTypeByte = new byte[1];
		System.arraycopy(rcvMsg, msg_position, cmdTypeByte, 0, cmdTypeByte.length);
		StbTools.ChkCode.getCheckCode(cmdTypeByte);
		msg_position = msg_position + cmdTypeByte.length;
		// 数据长度
		byte[] msgLengthByte = new byte[2];
		System.arraycopy(rcvMsg, msg_position, msgLengthByte, 0, msgLengthByte.length);
		StbTools.ChkCode.getCheckCode(msgLengthByte);
		msg_position = msg_position + msgLengthByte.length;
		// 数据
		int rcv_Datalength = dataLegth;
		byte[] rcv_DataByte = new byte[rcv_Datalength];
		System.arraycopy(rcvMsg, msg_position, rcv_DataByte, 0, rcv_Datalength);
		StbTools.ChkCode.getCheckCode(rcv_DataByte);
		// 校验码
		crc_start = msg_position + 4;
		AvitLog.d("StbCmdreveData:", new String(rcv_DataByte));
		/* 根据数据包中的命令字，处理数据包 */
		switch (cmdTypeByte[0]) {
			// For 0x81, isSucceed is true only when the DataArea responseCode is 200. A missing
			// DataArea or malformed JSON is caught, so a StbCmdObj is still returned with the
			// isSucceed its no-argument constructor set and mMessageCode possibly unset.
			case (byte) 0x81:
				cmdObj = new StbCmdObj();
				try {
					JSONObject dataJson = new JSONObject(new String(rcv_DataByte));
					JSONObject dataArea = dataJson.getJSONObject("DataArea");
					cmdObj.mMessageCode = (MessageCode) JSONTools.getInstance().json2Object(
							dataArea, MessageCode.class);
					if (cmdObj.mMessageCode.responseCode == 200) {
						cmdObj.isSucceed = true;
					} else {
						cmdObj.isSucceed = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// For 0xFF, the object is built from every header piece plus the computed CRC. If the
			// data area is shorter than its declared lengths, or a length is negative, isSucceed
			// becomes false but the object is still returned rather than null.
			case (byte) 0xFF:
				cmdObj = new StbCmdObj(start, synAck, cmdTypeByte, msgLengthByte, rcv_DataByte,
						calCrc32, true);
				try {
					parseMatchData(rcv_DataByte, cmdObj);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					cmdObj.isSucceed = false;
				} catch (NegativeArraySizeException e) {
					e.printStackTrace();
					cmdObj.isSucceed = false;
				}
				break;
			default:
				break;
		}
		return cmdObj;
	}

	/**
	 * Uses the same layout as MatchParse.dataParse: flag, sn and mac each follow a 1-byte length,
	 * then come 1+2+2+1+1 fixed bytes. It catches nothing, so bad lengths throw into cmdParse, and
	 * mMsgDataObj is assigned only after every field has been read.
	 */
	private static void parseMatchData(byte[] dataArea, StbCmdObj mAction) {
		int msg_position = 0;
		byte[] flagLenCount = new byte[1];
		System.arraycopy(dataArea, msg_position, flagLenCount, 0, 1);
		int flagLen = StbTools.NumberFormat.byte2Int(flagLenCount);

		msg_position = msg_position + 1;
		byte[] flag = new byte[flagLen];
		System.arraycopy(dataArea, msg_position, flag, 0, flagLen);
		msg_position = msg_position + flagLen;

		byte[] snFlagLenCount = new byte[1];
		System.arraycopy(dataArea, msg_position, snFlagLenCount, 0, 1);
		int snFlagLen = StbTools.NumberFormat.byte2Int(snFlagLenCount);

		msg_position = msg_position + 1;
		byte[] sn = new byte[snFlagLen];
		System.arraycopy(dataArea, msg_position, sn, 0, snFlagLen);
		msg_position = msg_position + snFlagLen;

		byte[] macLenCount = new byte[1];
		System.arraycopy(dataArea, msg_position, macLenCount, 0, 1);
		int macLen = StbTools.NumberFormat.byte2Int(macLenCount);

		msg_position = msg_position + 1;
		byte[] mac = new byte[macLen];
		System.arraycopy(dataArea, msg_position, mac, 0, macLen);
		msg_position = msg_position + macLen;

		byte[] resolutionLengthCount = new byte[1];
		System.arraycopy(dataArea, msg_position, resolutionLengthCount, 0, 1);
		msg_position = msg_position + 1;

		byte[] lengthCount = new byte[2];
		System.arraycopy(dataArea, msg_position, lengthCount, 0, 2);
		msg_position = msg_position + 2;

		byte[] widthCount = new byte[2];
		System.arraycopy(dataArea, msg_position, widthCount, 0, 2);
		msg_position = msg_position + 2;

		byte[] scaleLenCount = new byte[1];
		System.arraycopy(dataArea, msg_position, scaleLenCount, 0, 1);
		msg_position = msg_position + 1;

		byte[] scaleLWidCount = new byte[1];
		System.arraycopy(dataArea, msg_position, scaleLWidCount, 0, 1);
		mAction.mMsgDataObj = new StbMsgDataObj(flagLenCount, flag, snFlagLenCount, sn, macLenCount,
				mac, resolutionLengthCount, lengthCount, widthCount, scaleLenCount, scaleLWidCount);
	}

	/**
	 * Returns a value from 0 to 65535 drawn from a new Random on each call.
	 */
	private static final int getRandom() {
		Random r = new Random();
		return r.nextInt(65536);
	}

	/**
	 * Returns a SecureRandom int encoded by StbTools.NumberFormat.int2Byte.
	 */
	private static byte[] genSyn() {
		SecureRandom sr = new SecureRandom();
		return StbTools.NumberFormat.int2Byte(sr.nextInt());
	}

	/**
	 * 生成4字节CRC32校验码
	 * 
	 * @param pattern
	 *            要校验的数据
	 * @return byte[] 4字节CRC校验码
	 */
	private static byte[] genCRC32(byte pattern[]) {
		// Computes the same reflected CRC-32 as BaseParse: eight shifts per byte against
		// 0xEDB88320, then inversion; the byte order of the result is whatever int2Byte produces.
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

	/**
	 * Compares only the first four bytes, so both arrays must hold at least four.
	 */
	private static boolean checkCrc32(byte crc32List[], byte calList[]) {
		return (crc32List[0] == calList[0]) && (crc32List[1] == calList[1])
				&& (crc32List[2] == calList[2]) && (crc32List[3] == calList[3]);
	}
}
