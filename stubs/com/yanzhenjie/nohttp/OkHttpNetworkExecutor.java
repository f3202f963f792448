// Stand-in for NoHttp's OkHttpNetworkExecutor (nohttp-okhttp); a marker only.
package com.yanzhenjie.nohttp;

public class OkHttpNetworkExecutor implements NetworkExecutor {
}
