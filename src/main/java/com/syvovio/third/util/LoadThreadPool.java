/*
 * Wraps a ThreadPoolExecutor that runs tasks on at most threadNum threads, queueing the rest.
 */
package com.syvovio.third.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 缩略图加载线程池：固定线程数，任务排队执行；空闲的线程过一会儿自行结束。
 */
public class LoadThreadPool {

	private final ThreadPoolExecutor mExecutor;

	public LoadThreadPool(int threadNum) {
		mExecutor = new ThreadPoolExecutor(threadNum, threadNum, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Idle threads end after 10 seconds, so an unused pool holds no threads at all.
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
