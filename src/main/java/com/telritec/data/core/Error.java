/*
 * Error code and message fixed at construction, plus a settable tag for caller context; toString
 * gives, for example, [3, timeout].
 */
package com.telritec.data.core;

public final class Error {
	private Object tag;
	
	private int code;
	private String info;
	
	public Error(int code,String info){
		this.code = code;
		this.info = info;
	}
	
	public String toString(){
		return String.format("[%d, %s]", code, info);
	}
	public final int getCode() {
		return code;
	}
	public final String getInfo() {
		return info;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
