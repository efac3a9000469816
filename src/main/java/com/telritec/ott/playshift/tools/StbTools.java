/*
 * Helpers for talking to a set-top box over UDP: byte checksums, number and hex conversions, a
 * cached phone identifier, and the network calls. matchWithStb sends a message built by
 * Match2StbBuild to port 6666, collects every box that answers within 3 seconds, and posts the
 * growing list to a Handler. sendRemoteEvent then sends a built command to one address and can
 * parse one reply. Both encode through BaseBuild.buildMsg and decode through BaseParse.msgParse,
 * and matchWithStb records the last responding address in RemoteConst.REMOTE_ADDRESS.
 */
package com.telritec.ott.playshift.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.playshift.build.BaseBuild;
import com.telritec.ott.playshift.build.Match2StbBuild;
import com.telritec.ott.playshift.data.RemoteConst;
import com.telritec.ott.playshift.parse.BaseParse;
import com.telritec.ott.playshift.parse.MatchParse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒工具类
 *
 */
public class StbTools
{
    
    public static class ChkCode
    {
        /**
         * Sums all bytes into a single byte, so the total wraps modulo 256. For example, 0x7F +
         * 0x02 gives 0x81 (-127), and an empty array gives 0.
         */
        public static byte getCheckCode(byte data[])
        {
            byte chkcode[] = new byte[1];
            for(byte tmp : data)
            {
                chkcode[0] += tmp;
            }
            return chkcode[0];
        }
        /**
         * Sums the half-open range [bgn, end). A negative bgn starts at 0, and an end of zero or
         * less, or past the array, means the end of the array.
         */
        public static byte getCheckCode(byte data[], int bgn, int end)
        {
            byte chkcode[] = new byte[1];
            if(bgn < 0) bgn = 0;
            if(end <= 0 || end > data.length) end = data.length;
            for(int i = bgn ; i < end ; i++)
            {
                chkcode[0] += data[i];
            }
            return chkcode[0];
        }
        /**
         * Compares the sum of the whole array with the received checksum.
         */
        public static boolean checkCode(byte data[], byte rspCheckCode)
        {
            return (getCheckCode(data) == rspCheckCode);
        }
    }
    
    public static class NumberFormat
    {
        /**
         * Reads the bytes as one big-endian unsigned number through hex, so {0x01, 0x2C} gives
         * 300. An empty array, or four bytes with the top bit set, is beyond what parseInt accepts
         * and throws NumberFormatException.
         */
        public static int byte2Int(byte[] array)
        {
            return Integer.parseInt(bytesToHexString(array), 16);
        }
        public static final String bytesToHexString(byte[] bArray)
        {
            String ret = "";
            if (bArray == null || bArray.length == 0)
                return ret;
            int length = bArray.length;
            StringBuffer sb = new StringBuffer(length);
            for (int i = 0; i < length; i++)
            {
                // Masking with 0xFF stops negative bytes from sign-extending. Single digits are
                // padded, so each byte gives exactly two uppercase characters: {0x0A, 0xFF} gives
                // 0AFF.
                String hv = Integer.toHexString(bArray[i] & 0xFF);
                if (hv.length() < 2)
                    sb.append(0);
                sb.append(hv.toUpperCase());
            }
            ret = sb.toString();
            return ret;
        }
        /**
         * float转换byte
         * 
         * @param f
         * @return
         */
        public static byte[] floatToByte(float f)
        {
            // ByteBuffer is big-endian by default, so the result is the IEEE 754 bits with the
            // high byte first: 1.0f gives 3F 80 00 00.
            ByteBuffer buf = ByteBuffer.allocate(4);
            byte[] b = new byte[4];
            buf.asFloatBuffer().put(f);
            buf.get(b);
            return b;
        }
        /**
         * int转换byte
         * 
         * @param i
         * @return
         */
        public static byte[] int2Byte(int i)
        {
            byte[] bytes = new byte[4];
            for (int j = 0; j < bytes.length; j += 1)
            {
                // Shifts by 24, 16, 8 and then 0 bits to store the value high byte first, so
                // 0x01020304 gives {1, 2, 3, 4}.
                bytes[j] = (byte) (i >>> (24 - j * 8));
            }
            return bytes;
        }
        /**
         * 整型转换成十六进制字符串
         * 
         * @param num
         * @param offset
         * @return
         */
        public static String int2Hex(int num, int offset)
        {
            // Returns lowercase hex left-padded with zeros to a width of offset bytes, so
            // int2Hex(255, 2) gives 00ff. Longer values are not cut, and negative values always
            // give eight digits.
            String str = Integer.toHexString(num);
            int len = str.length();
            for (int i = len; i < offset * 2; i++)
            {
                str = "0" + str;
            }
            return str;
        }
    }
    
    /**
     * 获取手机唯一标识
     *
     */
    public static class PhoneInfo
    {
        /**
         * 手机唯一标识
         */
        private static String deviceID = "";
        
        /**
         * 手机唯一标识号码
         * 
         * @param context
         * @return 号码/设备ID/
         */
        public static String getDeviceID(Context context)
        {
            // Built once and reused, so later calls ignore their context. The result has the form
            // number/deviceId/, with an empty number when none is reported; a null device ID
            // becomes the text null.
            if (deviceID.length() <= 0)
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String num = "";
                if (telephonyManager.getLine1Number() != null)
                    num = telephonyManager.getLine1Number();
                deviceID = num + "/" + telephonyManager.getDeviceId() +"/";
            }
            return deviceID;
        }
    }
    
    /**
     * 网络操作，主要是手机端的功能操作
     */
    public static class NetWork
    {
        private static final String LOG_TAG = "StbTools";
        /** Setting (OptPreferences) naming where the match broadcast goes; unset, it goes to 255.255.255.255. */
        public static final String MATCH_ADDRESS = "playShiftAddress";
        
        /**
         * Cleared while a match is running so that only one matchWithStb call works at a time; the
         * finally block resets it.
         */
        private static volatile boolean canClick = true;
        
        /**
         * 将整型地址转换为点分十进制IP字符串
         * 
         * @param ipaddress
         * @return
         */
        public static String longToIP(long ipaddress)
        {
            // Takes the lowest byte first, the order in which DhcpInfo stores addresses, so
            // 0x0101A8C0 gives 192.168.1.1.
            StringBuffer sb = new StringBuffer("");
            sb.append(String.valueOf((ipaddress & 0x000000FF)));
            sb.append(".");
            sb.append(String.valueOf((ipaddress & 0x0000FF00) >>> 8));
            sb.append(".");
            sb.append(String.valueOf((ipaddress & 0x00FF0000) >> 16));
            sb.append(".");
            // The literal 0xFF000000 is a negative int, so after widening to long the mask keeps
            // the sign bits. The final 0xFF mask removes them after the shift.
            sb.append(String.valueOf(((ipaddress & 0xFF000000) >> 24) & 0x000000FF));
            return sb.toString();
        }
        
        /**
         * 根据手机连接的ip 信息 返回当前子网的广播地址
         * 
         * @return
         */
        public static String getSubNetAddress(Context context)
        {
            // Stays null when there is no Wi-Fi service or no DHCP info.
            String subNet = null;
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi_service != null)
            {
                DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
                if (dhcpInfo != null)
                {
                    int addr = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
                    subNet = longToIP(addr);
                }
            }
            return subNet;
        }
        
        /**
         * 连接机顶盒操作
         * @param context
         * @param handler
         */
        public static void matchWithStb(Context context, Handler handler)
        {
            // Tests and clears the flag under one lock so that two callers cannot both start; a
            // second caller simply returns.
            synchronized (NetWork.class)
            {
                if (!canClick)
                    return;
                canClick = false;
            }
            List<MatchParse> stbRsp = new ArrayList<MatchParse>();
            DatagramSocket socket = null;
            String strIp = "";
            try
            {
                BaseBuild basebuild = new Match2StbBuild();
                byte arraySend[] = BaseBuild.buildMsg(basebuild);
                // Binds the fixed local port 6667 where replies are expected. If the port is busy,
                // the exception path posts the empty list.
                socket = new DatagramSocket(6667);
                // 开启广播，发送对机顶盒的连接指令
                InetAddress destination = InetAddress.getByName(OptPreferences.getInstance().getString(MATCH_ADDRESS, "255.255.255.255"));
                socket.send(new DatagramPacket(arraySend, arraySend.length, destination, 6666));
                // The loop ends only when receive throws, normally after 3 seconds without a
                // reply, so the call blocks for at least that long.
                while (true)
                {

                    byte receiveData[] = new byte[512];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);//为接收创建一个DatagramPacket对象
                    socket.setSoTimeout(3000);//接收超时时间
                    socket.receive(receivePacket);//等待接收一个数据包
                    strIp = receivePacket.getAddress().getHostAddress();//得到数据包的源IP地址
                    AvitLog.d(LOG_TAG, "matchWithStb: " + strIp);
                    // The whole 512-byte buffer is logged and parsed, not only the length that was
                    // received.
                    AvitLog.d(LOG_TAG, "matchWithStb: " + NumberFormat.bytesToHexString(receiveData));
                    RemoteConst.REMOTE_ADDRESS = strIp;
                    MatchParse matchParse = new MatchParse();
                    matchParse.ipAddress = strIp;
                    BaseParse.msgParse(matchParse, receiveData, basebuild);
                    // Duplicate replies are dropped through MatchParse equality. Each new box is
                    // appended, and message 256 is posted with the same list object, so the
                    // handler sees later additions to it.
                    if (!stbRsp.contains(matchParse))
                    {
                        synchronized (stbRsp)
                        {
                            stbRsp.add(matchParse);
                            Message tryNotify = handler.obtainMessage(256, stbRsp);
                            handler.sendMessage(tryNotify);
                        }
                    }
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                // Every run reaches this point, including the normal timeout, so the handler
                // always gets a final message 256 with whatever was collected.
                Message tryNotify = handler.obtainMessage(256, stbRsp);
                handler.sendMessage(tryNotify);
            } finally
            {
                canClick = true;
                if (socket != null)
                {
                    socket.disconnect();
                    socket.close();
                }
            }
            // Ends as the address of the last reply received, or an empty string if no reply came.
            RemoteConst.REMOTE_ADDRESS = strIp;
        }
        /**
         * 手机发送指令操作
         * @param basebuild
         * @param ip
         * @param baseParse
         * 
         * @return 解析结果，发生异常时返回0xff
         */
        public static int sendRemoteEvent(BaseBuild basebuild, String ip, BaseParse baseParse)
        {
            // Stays 0 when no reply is awaited.
            int errorCode = 0;
            DatagramSocket socket = null;
            try
            {
                byte arraySend[] = BaseBuild.buildMsg(basebuild);
                // Uses any free local port; the reply comes back to it.
                socket = new DatagramSocket();
                InetAddress IPAddress = InetAddress.getByName(ip);//以IP地址创建一个IP地址对象
                socket.send(new DatagramPacket(arraySend, arraySend.length, IPAddress, 6666));
                // With no parser the command is sent without waiting. Otherwise one reply is
                // awaited for up to 3 seconds, and its parse result is returned.
                if (baseParse != null)
                {
                    byte receiveData[] = new byte[512];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    socket.setSoTimeout(3000);
                    socket.receive(receivePacket);//等待接收一个数据包
                    AvitLog.d(LOG_TAG, "sendRemoteEvent:  "+NumberFormat.bytesToHexString(receiveData));
                    errorCode = BaseParse.msgParse(baseParse, receiveData, basebuild);
                }
            } 
            catch (Exception e)
            {
                // Any failure, including a receive timeout, gives 255.
                errorCode = 0xff;
                e.printStackTrace();
            }
            finally
            {
                if (socket != null)
                {
                    socket.disconnect();
                    socket.close();
                }
            }
            return errorCode;
        }
    }
}
