/*
 * Process-wide singleton that runs HttpRequest tasks on the configured executor and tracks which
 * are in flight. init must come first; calls after the first are ignored. enqueue drops a request
 * whose key is already pending, and each HttpRequest calls onResult when done, freeing its key for
 * reuse.
 */
package com.brasarel.http.request;

import android.os.Handler;

import com.brasarel.callback.JsonCallback;
import com.brasarel.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 请求管理器
 */
public class RequestManager implements StringCallback {
    /**
     * 请求管理器单例
     */
    private static volatile RequestManager instance;
    /**
     * 构造配置
     */
    private RequestConfig config;
    private HashMap<String, HttpRequest> pendingRequests;//核心请求hashmap
    private Handler handler;
    private final Object lock = new Object();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public final boolean isInitialized() {
        return config != null;
    }

    public synchronized final void init(RequestConfig config) {
        if (this.config == null) {
            this.config = config;
            // The Handler binds to the looper of the thread calling init, and every callback is
            // later posted there, so init has to run on a looper thread.
            handler = new Handler();
            pendingRequests = new HashMap<>();
        }
    }

    public final void enqueue(String url, Map<?, ?> params, JsonCallback callback) {
        // Cookies are left out only when the URL exactly equals the base URL.
        HttpRequest request = new HttpRequest(url, params, callback, this, handler, url.equals(config.baseUrl), config.retryCount);
        synchronized (lock) {
            if (pendingRequests == null || pendingRequests.containsKey(request.getKey())) {
                return;
            }
            pendingRequests.put(request.getKey(), request);
        }
        // The executor must be an ExecutorService or this cast throws.
        if (!((ExecutorService) config.executor).isShutdown()) {
            config.executor.execute(request);
        }
    }

    @Override
    public final void onResult(String key) {
        synchronized (lock) {
            if (pendingRequests != null && pendingRequests.containsKey(key)) {
                pendingRequests.remove(key);
            }
        }
    }
}
