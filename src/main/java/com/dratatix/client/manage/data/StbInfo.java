/*
 * Describes a set-top box that can be passed between Android components as a Parcelable, sorted in
 * lists, and built from a database row. Equality rests on mac alone, while ordering weighs the
 * online and selected flags before name and mac.
 */
package com.dratatix.client.manage.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class StbInfo implements Parcelable, Comparable<StbInfo> {

	@Override
	public String toString() {
		// Joins name, mac, ip and both flags with dashes; any exception leaves the result empty.
		String ret = "";
		try {

			StringBuffer sb = new StringBuffer();
			sb.append(this.name).append("-");
			sb.append(this.mac).append("-");
			sb.append(this.ip).append("-");
			sb.append(this.isOnline).append("-");
			sb.append(this.isSelect);

			ret = sb.toString();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * A null or non-StbInfo argument, or a null mac on the argument, is caught and yields false.
	 */
	public boolean equals(Object o) {
		boolean ret = false;
		try {
			StbInfo t = (StbInfo) o;
			if (t.mac.equals(this.mac))
				ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

	@Override
	public int compareTo(StbInfo another) {
		int ret = 0;
		int nC = 0;
		int mC = 0;
		if (this.isSelect > another.isSelect && this.isOnline > another.isOnline) {
			ret = ret - 16;
		} else {
			if (this.isOnline > another.isOnline) {
				ret = ret - 8;
			} else if (this.isOnline < another.isOnline) {
				ret = ret + 8;
			}
			if (this.isSelect > another.isSelect) {
				ret = ret - 4;
			} else if (this.isSelect < another.isSelect) {
				ret = ret + 4;
			}
		}

		nC = this.name.compareTo(another.name);
		if (nC > 0) {
			ret = ret - 2;
		} else if (nC < 0) {
			ret = ret + 2;
		}
		mC = this.mac.compareTo(another.mac);
		if (mC > 0) {
			ret = ret - 1;
		} else if (mC < 0) {
			ret = ret + 1;
		}
		return ret;
	}

	int _id;

	/**
	 * 成员表
	 */
	public String mac;
	public int bindPort;
	public String pwd;
	public String ip;
	public String name;
	public String tvn;
	/**
	 * 是否已绑定
	 */
	public byte isSelect;
	public byte isOnline;

	public StbInfo() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes; pwd, tvn and _id are not carried.
	 */
	private StbInfo(Parcel in) {
		mac = in.readString();
		ip = in.readString();
		bindPort = in.readInt();
		name = in.readString();
		isSelect = in.readByte();
		isOnline = in.readByte();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mac);
		dest.writeString(ip);
		dest.writeInt(bindPort);
		dest.writeString(name);
		dest.writeByte(isSelect);
		dest.writeByte(isOnline);
	}

	public static final Parcelable.Creator<StbInfo> CREATOR = new Creator<StbInfo>() {
		@Override
		public StbInfo createFromParcel(Parcel source) {
			return new StbInfo(source);
		}

		@Override
		public StbInfo[] newArray(int size) {
			return new StbInfo[size];
		}
	};

	/**
	 * Starts at index 1, so the cursor must list mac, ip, bindPort, name and isSelect in that
	 * order after a skipped first column; isOnline stays 0.
	 */
	public static StbInfo fromCursur(Cursor cursor) {
		StbInfo stb = new StbInfo();
		int i = 1;
		stb.mac = cursor.getString(i++); // mac
		stb.ip = cursor.getString(i++); // ip
		stb.bindPort = cursor.getInt(i++); // bindPort
		stb.name = cursor.getString(i++); // name
		stb.isSelect = (byte) cursor.getInt(i++); // isBind
		return stb;
	}
}
