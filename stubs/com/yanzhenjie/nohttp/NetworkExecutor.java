// Stand-in for NoHttp's NetworkExecutor; the stand-in always uses HttpURLConnection.
package com.yanzhenjie.nohttp;

public interface NetworkExecutor {
}
