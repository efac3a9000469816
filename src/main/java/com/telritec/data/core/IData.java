/*
 * Client-side target of SrvData.translate, filled from a server object.
 */
package com.telritec.data.core;

public interface IData {
	IData translate(SrvData data);
}
