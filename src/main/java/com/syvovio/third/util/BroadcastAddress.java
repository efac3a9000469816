package com.syvovio.third.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * The broadcast address of the Wi-Fi network the phone is on, from its DHCP lease.
 */
public class BroadcastAddress {

	private final Context mContext;

	public BroadcastAddress(Context context) {
		mContext = context;
	}

	public String getBroadcastAddress() {
		WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
		if (dhcp == null || dhcp.netmask == 0) {
			return "255.255.255.255";
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		// The DHCP fields hold the address with its first byte lowest.
		return (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "." + ((broadcast >> 16) & 0xFF) + "."
				+ ((broadcast >> 24) & 0xFF);
	}
}
