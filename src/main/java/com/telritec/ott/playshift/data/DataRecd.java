/*
 * Holds one recorded-media request. Equality and hashing depend only on pid, assetId and tgt.
 */
package com.telritec.ott.playshift.data;

public class DataRecd {

	public String pid;
	public String assetId;
	public String tgt;
	public String format;
	public String returnUrl;
	public int startPoint;

	public DataRecd() {

	}

	public DataRecd(String tgt, String pid, String assetId, String format,
			int startPoint, String returnUrl) {
		super();
		this.tgt = tgt;
		this.pid = pid;
		this.assetId = assetId;
		this.format = format;
		this.startPoint = startPoint;
		this.returnUrl = returnUrl;

	}

	@Override
	public boolean equals(Object o) {
		// The records are equal only when pid, assetId and tgt are non-null and equal on both
		// sides. Format, returnUrl and startPoint are ignored, so two records with a null pid
		// differ unless they are the same instance. An argument of another type throws
		// ClassCastException at the cast.
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else {
			DataRecd obj = (DataRecd) o;

			if (obj.assetId != null && this.assetId != null
					&& obj.assetId.equals(this.assetId) && obj.pid != null
					&& this.pid != null && obj.pid.equals(this.pid)
					&& obj.tgt != null && this.tgt != null
					&& obj.tgt.equals(this.tgt)) {

				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		// Null fields count as 0. Pid, assetId and tgt are combined with factor 31, matching the
		// fields equals compares.
		int result = (pid != null) ? pid.hashCode() : 0;
		result = 31 * result + ((assetId != null) ? assetId.hashCode() : 0);
		result = 31 * result + ((tgt != null) ? tgt.hashCode() : 0);
		return result;
	}

}
