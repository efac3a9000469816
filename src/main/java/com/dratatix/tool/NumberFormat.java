/*
 * Static helpers convert between numbers and their byte, hex-string and dotted-address forms. The
 * byte and hex forms put the most significant part first; the dotted-address form puts the lowest
 * byte first. byte2Int builds on bytesToHexString by parsing its output in base 16.
 */
package com.dratatix.tool;

import java.nio.ByteBuffer;

/**
 * 数字格式转换
 */
public class NumberFormat {
	
	public static int byte2Int(byte[] buffer){
		// Parsing as an int means five or more bytes, or four bytes with the top bit set such as
		// 80000000, overflow and throw NumberFormatException; an empty or null array gives an
		// empty string, which also throws.
		int b = Integer.parseInt(bytesToHexString(buffer), 16);
		return b;
	}
	
	public static final String bytesToHexString(byte[] bArray) {
		if (null == bArray ||bArray.length==0) {
			return "";
		}
		int nLen = bArray.length;
		StringBuffer sb = new StringBuffer(nLen);
		for (int i = 0; i < nLen; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives ff rather than ffffffff.
			String sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Pads single-digit values, so 0x0A becomes 0A and every byte takes exactly two
			// characters.
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}

		return sb.toString();
	}

	public static byte[] floatToByte(float f) {  
		ByteBuffer buffer = ByteBuffer.allocate(4);  
		// 写入float  
		byte[]bytes2=new byte[4]; 
		// ByteBuffer is big-endian by default, and the float view writes without moving the
		// buffer's own position, so get then reads the four bytes from index 0.
		buffer.asFloatBuffer().put(f);  
		buffer.get(bytes2);
		return bytes2;
	}
	
	/**
	 * 将int转为长度为4的byte数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] int2Byte(int value) {
		byte[] b = new byte[4]; 
		for (int i = 0; i < 4; i++) {
			// Byte 0 takes the highest 8 bits: for 0x01020304 the offsets 24, 16, 8, 0 give {1, 2,
			// 3, 4}.
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * 将int转换为16进制字符串  
	 * 
	 * @param num
	 * @param len
	 * @return
	 */
	public static String int2Hex(int num, int len) {
		String hexStr = Integer.toHexString(num);
		// len counts bytes, so the target width is len*2 lowercase digits; longer strings are kept
		// whole. For example, num=255 and len=2 gives 00ff.
		int b = len * 2 - hexStr.length();
		for (int i = 0; i < b; i++) {
			hexStr = "0" + hexStr;
		}
		return hexStr;
	}
	
	public static String longToIP(long longIP) {  
        StringBuffer sb = new StringBuffer("");  
        // The lowest byte comes first, so 0x0100A8C0 prints 192.168.0.1.
        sb.append(String.valueOf((longIP & 0x000000FF)));  
        sb.append(".");  
        sb.append(String.valueOf((longIP & 0x0000FF00) >>> 8));  
        sb.append(".");  
        sb.append(String.valueOf((longIP & 0x00FF0000) >> 16));  
        sb.append(".");  
        // 0xFF000000 is a negative int literal that widens to a long with all upper bits set, so
        // the trailing 0xFF mask drops those bits after the shift.
        sb.append(String.valueOf((longIP & 0xFF000000) >> 24 & 0x000000FF));  
        return sb.toString();  
    }
}
