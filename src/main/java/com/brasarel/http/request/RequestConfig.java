/*
 * Fixed settings the request manager reads: application context, the executor that runs requests,
 * the retry limit, and the base URL whose requests skip cookies. They are filled only from a
 * Builder passed to the public constructor.
 */
package com.brasarel.http.request;

import android.content.Context;

import com.brasarel.loader.engine.Defaults;
import com.brasarel.loader.engine.ThreadPools;

import java.util.concurrent.Executor;

/**
 * 功能：配置构造器
 */

public final class RequestConfig {
    final Executor executor;
    final Context context;
    final int retryCount;
    final String baseUrl;

    public RequestConfig(Builder builder) {
        this.context = builder.context;
        this.executor = builder.executor;
        this.baseUrl = builder.baseUrl;
        this.retryCount = builder.retryCount;
    }

    /**
     * 配置构造器
     */
    public static final class Builder {
        /** 核心线程数 **/
        private int corePoolSize = 1;
        /** 最大线程 **/
        private int maxPoolSize = 5;
        private int keepAliveSeconds = Defaults.KEEP_ALIVE_SECONDS;
        private Context context;
        private Executor executor = null;
        private String baseUrl;
        private int retryCount = 2;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
            // Field initializers have already run, so the executor gets 1 core thread, at most 5
            // threads and the default keep-alive.
            executor = ThreadPools.newExecutor(corePoolSize, maxPoolSize, keepAliveSeconds);
        }

        /**
         * 设置baseUrl
         * @param baseUrl url
         */
        public final Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 禁用失败重试，默认2次
         */
        public final Builder disableRetry() {
            // With 0, a network failure is reported after the first attempt.
            this.retryCount = 0;
            return this;
        }
    }
}
