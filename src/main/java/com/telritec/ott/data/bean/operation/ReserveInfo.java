/*
 * Describes one reservation of a channel's EPG event and enters it into the alarm framework
 * through AbsAlarmBean. getValidTime parses the event's begin time into epoch milliseconds, three
 * seconds early. compareTo orders reservations by that time and breaks ties by channel code, so
 * alarms come due in begin-time order. toString dumps every field for logging.
 */
package com.telritec.ott.data.bean.operation;

import android.util.Log;

import com.telritec.alarm.abs.AbsAlarmBean;
import com.telritec.ott.data.bean.common.EPGEventAttribute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReserveInfo extends AbsAlarmBean{
	
	/**
	 * The fixed serial version keeps stored reservations readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 875166191755666136L;
	
	private String id;					  //预约播放记录Id
	private String channelCode;			  //频道的唯一编号
	private String channelName;			  //频道名称
	private String logo;			  	  //频道logo
	private String logoSpec;			  //频道logo规格
	private EPGEventAttribute epgAttribute;			  	  //EPG属性值
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getChannelCode() {
		return channelCode;
	}


	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}


	public String getChannelName() {
		return channelName;
	}


	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}


	public String getLogo() {
		return logo;
	}


	public void setLogo(String logo) {
		this.logo = logo;
	}


	public EPGEventAttribute getEpgAttribute() {
		return epgAttribute;
	}


	public void setEpgAttribute(EPGEventAttribute epgAttribute) {
		this.epgAttribute = epgAttribute;
	}


	public String getLogoSpec() {
		return logoSpec;
	}


	public void setLogoSpec(String logoSpec) {
		this.logoSpec = logoSpec;
	}


	@Override
	public long getValidTime() {
		long mOrderTime = 0L;
		try {
			// EPG开始时间提前3秒
			final long TIME_OFFSET = 3000;
			// The begin time must match this pattern exactly. For example, a begin time that
			// parses to T milliseconds yields T minus 3000, so the alarm fires three seconds
			// before the event.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
			// trim drops surrounding spaces before parsing. A parse failure lands in the catch
			// block, which logs the problem and returns 0.
			Date date = format.parse(epgAttribute.getBeginTime().trim());
			mOrderTime = date.getTime()-TIME_OFFSET;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ReserveInfo", "ERROR : Long.parseLong epg BeginTime<"+epgAttribute.getBeginTime()+"> failed !!!");
			mOrderTime = 0L;
		}
		return mOrderTime;  
	}


	@Override
	public int compareTo(AbsAlarmBean another) {
		// Starts at 1, so a null argument, a non-ReserveInfo argument or a reservation due earlier
		// than this one all make this reservation sort after the other.
		int ret = 1;
		if (null != another && another instanceof ReserveInfo) {
			// The same object, or one with an equal hash code, counts as equal without comparing
			// times.
			if (another == this || another.hashCode() == this.hashCode()) {
				ret = 0;
			} else {
				ReserveInfo demo = (ReserveInfo)another;
				// getValidTime re-parses the begin text on every call. With equal times, the
				// channelCode strings decide the order. With times T1 below T2 the result is -1,
				// and with T1 above T2 the default 1 remains.
				if (this.getValidTime() == demo.getValidTime()) {
                    ret = this.channelCode.compareTo(demo.channelCode);
				} else if (this.getValidTime() < demo.getValidTime()) {
					ret = -1;
				}
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		// Every field goes on its own bracketed line, and the hash code identifies the instance.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nReserveInfo@").append(hashCode()).append(" : \n");
		buffer.append("[id : ").append(id).append("]\n");
		buffer.append("[channnelCode : ").append(channelCode).append("]\n");
		buffer.append("[channnelName : ").append(channelName).append("]\n");
		buffer.append("[logo : ").append(logo).append("]\n");
		buffer.append("[logoSpec : ").append(logoSpec).append("]\n");
		buffer.append("[").append(epgAttribute).append("]\n");
		return buffer.toString();
	}

}
