/*
 * Holds one program-guide entry identified by channel code, tgt, start time and end time.
 */
package com.telritec.ott.playshift.data;

public class EPGDataRecd {

	public String channelCode;
	public String tgt;
	public String startTime;
	public String endTime;
	public int startPoint;

	public EPGDataRecd() {

	}

	public EPGDataRecd(String tgt, String chanel_code, String start_time,
			String end_time, int startPoint) {
		super();
		this.tgt = tgt;
		this.channelCode = chanel_code;
		this.startTime = start_time;
		this.endTime = end_time;
		this.startPoint = startPoint;

	}

	@Override
	public boolean equals(Object o) {
		// The entries are equal only when channelCode, tgt, startTime and endTime are non-null and
		// equal on both sides. startPoint is ignored, and any field that is null on either side
		// makes the entries unequal. Non-EPGDataRecd arguments throw ClassCastException at the
		// cast.
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else {
			EPGDataRecd obj = (EPGDataRecd) o;

			if (obj.channelCode != null && this.channelCode != null
					&& obj.channelCode.equals(this.channelCode) && obj.tgt != null
					&& this.tgt != null && obj.tgt.equals(this.tgt)
					&& obj.startTime != null && this.startTime != null
					&& obj.startTime.equals(this.startTime) && obj.endTime != null
					&& this.endTime != null && obj.endTime.equals(this.endTime)) {

				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		// The hash is seeded with 17 and folds in the same four fields as equals, each multiplied
		// by 31 in turn, with null counted as 0.
		int result = 17;
		result = 31 * result + (channelCode != null ? channelCode.hashCode() : 0);
		result = 31 * result + (tgt != null ? tgt.hashCode() : 0);
		result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
		result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
		return result;
	}

}
