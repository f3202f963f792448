// Stand-in for NoHttp's InitializationConfig: timeouts and the global retry count.
package com.yanzhenjie.nohttp;

import android.content.Context;

public class InitializationConfig {

    private final int connectTimeout;
    private final int readTimeout;
    private final int retry;

    private InitializationConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.retry = builder.retry;
    }

    /**
     * The context is ignored, unlike NoHttp's builder, which keeps it for its cookie and cache
     * stores.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public static class Builder {
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private int retry;

        public Builder connectionTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /** Every request runs over HttpURLConnection whatever executor is given. */
        public Builder networkExecutor(NetworkExecutor executor) {
            // The executor is dropped, unlike NoHttp, where the executor given here runs each
            // call.
            return this;
        }

        public Builder retry(int count) {
            this.retry = count;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
