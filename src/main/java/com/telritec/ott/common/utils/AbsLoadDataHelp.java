/*
 * Runs a subclass's loadData() off the calling thread and hands the result to loadDataCompleted()
 * through a Handler on the thread that built the object. start() runs it on the class's own
 * thread, while run() lets a caller execute the same step on any other thread. notifyWait pauses
 * work that has not started, notifyInterrupt drops the result, and notifyResume clears both flags
 * and wakes any waiter.
 */
package com.telritec.ott.common.utils;

import android.os.Handler;
import android.os.Message;

public abstract class AbsLoadDataHelp implements Runnable{
	
	
	/**
	 * Replaced by hashCode() in the constructor. It is the message code the handler matches, so
	 * messages from other senders on the same handler fall through to the superclass.
	 */
	private int what = 0x100;
	private Thread mThread ;
	private volatile boolean isInterrupt = false;
	private volatile boolean isWait = false;
	private Object waitLock = new Object();


	/**
	 * Built during construction with no Looper argument. The object must therefore be created on a
	 * thread that has a Looper, such as the main thread, or Handler's constructor throws.
	 */
	private InnerHandler handler = new InnerHandler(this);
	
	public AbsLoadDataHelp(){
		this.what = this.hashCode();
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.obtainMessage(what, inLoadData()).sendToTarget();
			}
		});
	}
	
	public final AbsLoadDataHelp start(){
		// Thread.start() may be called only once, so a second start() throws
		// IllegalThreadStateException.
		mThread.start();
		return this;
	}
	
	
	@Override
	public void run() {
		handler.obtainMessage(what, inLoadData()).sendToTarget();
	}
	
	
	
	public final Thread getThread(){
		return mThread;
	}
	
	
	private Object inLoadData(){
		// The pause flag is checked only here, before loading. Calling notifyWait after loadData()
		// has begun has no effect on that load.
		if(isWait) {
			try {
				synchronized (waitLock) {
					while (isWait)
						waitLock.wait();
				}
			} catch (InterruptedException e) {
				// If the wait is interrupted, the code falls through and loads anyway, unless
				// isInterrupt is set.
				e.printStackTrace();
			}
		}
		
		// An interrupted helper sends null and never calls loadData().
		return (isInterrupt? null:loadData());
	}
	
	private void inLoadDataCompleted(Object obj){
		// This is a second check, so an interrupt that arrives after loading but before the
		// message is handled still discards the result.
		if(!isInterrupt)
			loadDataCompleted(obj);
	}
	
	public void notifyInterrupt()
	{
		isInterrupt = true;
	}
	
	public static void notifyInterrupt(AbsLoadDataHelp... helps){
		for(AbsLoadDataHelp helper : helps)
			helper.notifyInterrupt();
	}
	
	
	public void notifyWait()
	{
		isWait = true;
	}
	
	public static void notifyWait(AbsLoadDataHelp... helps){
		for(AbsLoadDataHelp helper : helps)
			helper.notifyWait();
	}
	
	public void notifyResume()
	{
		// Resume also clears the interrupt flag, so a helper that was interrupted but has not yet
		// reached its checks will load and deliver normally.
		isInterrupt = false;
		isWait = false;
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}
	
	public static void notifyResume(AbsLoadDataHelp... helps){
		for(AbsLoadDataHelp helper : helps)
			helper.notifyResume();
	}

	protected static class InnerHandler extends Handler{

		AbsLoadDataHelp absLoadDataHelp;
		public InnerHandler(AbsLoadDataHelp absLoadDataHelp){
			this.absLoadDataHelp = absLoadDataHelp;
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == absLoadDataHelp.what){
				// Exceptions thrown by the subclass callback are printed and swallowed, so they
				// never crash the handler's thread.
				try{absLoadDataHelp.inLoadDataCompleted(msg.obj);}catch(Exception e){e.printStackTrace();}
			}else{
				super.handleMessage(msg);
			}
		}
		
	}
	
	
	/**
	 * 加载数据
	 * */
	public abstract Object loadData();

	/**
	 * 加载数据完成
	 * */
	public abstract void loadDataCompleted(Object obj);
	

}
