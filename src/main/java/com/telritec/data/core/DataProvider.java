/*
 * Memoises the value built by initData. setUpdate(true) makes every get rebuild it, release forces
 * one rebuild, and a null result is rebuilt on each call.
 */
package com.telritec.data.core;

public abstract class DataProvider<T> {
	private T retObject;
	private boolean isUpdate;
	
	public final T get(Object object){
		if(isUpdate) retObject = null;
		
		if(retObject==null){
			retObject = initData(object);
		}
		
		return retObject;
	}
	
	protected abstract T initData(Object object);
	
	public final T get(){
		return get(null);
	}
	
	public final DataProvider<T> setUpdate(boolean update){
		isUpdate = update;
		return this;
	}
	
	public void release(){
		retObject = null;
	}
}
