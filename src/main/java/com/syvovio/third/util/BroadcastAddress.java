package com.syvovio.third.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.telritec.ott.common.utils.OptPreferences;

/**
 * The broadcast address of the Wi-Fi network the phone is on, from its DHCP lease.
 */
public class BroadcastAddress {

	/**
	 * Preference that points the TV search at one host instead of the network's broadcast
	 * address, as "host" or "host:port"; a port given there is the TV's instead of 7766.
	 */
	public static final String PREF_TV_ADDRESS = "tvAddress";

	private final Context mContext;

	public BroadcastAddress(Context context) {
		mContext = context;
	}

	public String getBroadcastAddress() {
		String address = OptPreferences.getInstance().getString(PREF_TV_ADDRESS, null);
		if (address != null) {
			return address.split(":")[0];
		}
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

	/** The TV's port: the one the preference names, else the given one. */
	public int getTVPort(int port) {
		String address = OptPreferences.getInstance().getString(PREF_TV_ADDRESS, null);
		return address != null && address.contains(":") ? Integer.parseInt(address.split(":")[1]) : port;
	}
}
