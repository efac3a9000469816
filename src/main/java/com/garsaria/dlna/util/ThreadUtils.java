/*
 * Shares one static pool of five worker threads between callers; prepare must run before execute
 * or submit hand it tasks.
 */
package com.garsaria.dlna.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {

	private static ExecutorService executor = null;

	public static synchronized void prepare() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(5);
		}
	}
	
	public static synchronized void shutdown() {
		if (executor != null) {
			if (!executor.isShutdown())
				executor.shutdown();
			// Nulling the field makes the next prepare build a fresh pool, since a shut-down
			// executor accepts no new tasks.
			executor = null;
		}
	}

	public static void execute(Runnable r) {
		executor.execute(r);
	}
	
	public static Future<?> submit(Callable<?> r) {
		return executor.submit(r);
	}
}
