/*
 * Subclass of BaseParse whose dataParse reads a binary data area into a StbMsgDataObj held in
 * matchRsp, and whose equals compares instances only by ipAddress.
 */
package com.telritec.ott.playshift.parse;

import com.telritec.ott.playshift.data.StbMsgDataObj;
import com.telritec.ott.playshift.tools.StbTools;

public class MatchParse extends BaseParse {
	public StbMsgDataObj matchRsp;
	public String ipAddress;

	@Override
	public boolean dataParse(byte[] dataBytes) {
		boolean isSucceed = false;
		try {
			int msg_position = 0;
			byte[] flagLenCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, flagLenCount, 0, 1);
			int flagLen = StbTools.NumberFormat.byte2Int(flagLenCount);

			msg_position = msg_position + 1;
			byte[] flag = new byte[flagLen];
			System.arraycopy(dataBytes, msg_position, flag, 0, flagLen);
			msg_position = msg_position + flagLen;

			byte[] snFlagLenCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, snFlagLenCount, 0, 1);
			int snFlagLen = StbTools.NumberFormat.byte2Int(snFlagLenCount);

			msg_position = msg_position + 1;
			byte[] sn = new byte[snFlagLen];
			System.arraycopy(dataBytes, msg_position, sn, 0, snFlagLen);
			msg_position = msg_position + snFlagLen;

			byte[] macLenCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, macLenCount, 0, 1);
			int macLen = StbTools.NumberFormat.byte2Int(macLenCount);

			msg_position = msg_position + 1;
			byte[] mac = new byte[macLen];
			System.arraycopy(dataBytes, msg_position, mac, 0, macLen);
			msg_position = msg_position + macLen;

			byte[] resolutionLengthCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, resolutionLengthCount, 0, 1);
			msg_position = msg_position + 1;

			byte[] lengthCount = new byte[2];
			System.arraycopy(dataBytes, msg_position, lengthCount, 0, 2);
			msg_position = msg_position + 2;

			byte[] widthCount = new byte[2];
			System.arraycopy(dataBytes, msg_position, widthCount, 0, 2);
			msg_position = msg_position + 2;

			byte[] scaleLenCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, scaleLenCount, 0, 1);
			msg_position = msg_position + 1;

			byte[] scaleLWidCount = new byte[1];
			System.arraycopy(dataBytes, msg_position, scaleLWidCount, 0, 1);
			matchRsp = new StbMsgDataObj(flagLenCount, flag, snFlagLenCount, sn, macLenCount, mac,
					resolutionLengthCount, lengthCount, widthCount, scaleLenCount, scaleLWidCount);
			isSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucceed;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEQ = false;
		try {
			MatchParse match = (MatchParse) o;
			isEQ = this.ipAddress.equals(match.ipAddress);
		} catch (Exception e) {
		}
		return isEQ;
	}
}
