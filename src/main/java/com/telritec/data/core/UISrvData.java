/*
 * Result holder for a UI request: a list of SrvData, an arbitrary object and an error, with type
 * recording as bit flags which payloads were set.
 */
package com.telritec.data.core;

import java.util.List;

public class UISrvData {
	public static final byte 
		NONE = 0, LIST = 1, OBJECT = 2, BOTH = LIST | OBJECT;
	public List<SrvData> mList;
	public Object object;
	public Error error;
	private byte type = 0;
	
	public List<SrvData> getList() {
		return mList;
	}
	public void setList(List<SrvData> mList) {
		if(mList!=null&&mList.size()>0)
			type |=LIST;
		this.mList = mList;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		if(object!=null)
			type |=OBJECT;
		this.object = object;
	}
	public byte getType(){
		return type;
	}
}
