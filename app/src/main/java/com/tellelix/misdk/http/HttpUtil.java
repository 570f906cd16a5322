/*
 * Runs each POST request on one shared cached thread pool, so post returns at once and the
 * callback fires on a worker thread.
 */
package com.tellelix.misdk.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
	private static ExecutorService executor = Executors.newCachedThreadPool();

	public static void post(String url, Map params, HttpCallback callback) {
		executor.execute(new PostTask(url, params, callback));
	}
}
