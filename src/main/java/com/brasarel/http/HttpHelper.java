/*
 * Static entry point that posts a request through the shared RequestManager, refusing with
 * IllegalStateException until that manager has been given its config.
 */
package com.brasarel.http;

import com.brasarel.callback.JsonCallback;
import com.brasarel.http.request.RequestManager;

import java.util.Map;

/**
 * 功能：发起post请求
 */
public final class HttpHelper {
	public static void post(String url, Map<?, ?> params, JsonCallback callback) {
		if (!RequestManager.getInstance().isInitialized()) {
			throw new IllegalStateException("please init TJHttpClient first");
		}
		RequestManager.getInstance().enqueue(url, params, callback);
	}
}
