/*
 * Wraps NoHttp's shared request queue. send optionally builds a LoadingDialog, then adds the
 * request with a listener that turns NoHttp's four callbacks into the two of ResponseCallback. The
 * dialog is shown in onStart and dismissed in onFinish. When the dialog is cancelable, backing out
 * of it cancels the request. The helper keeps no per-request state, so one instance serves all
 * callers.
 */
package com.pelnemex.company.webserver.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pelnemex.company.components.dialog.LoadingDialog;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Sends every app request through NoHttp's shared queue, the one BaseActivity cancels by sign.
 */
public class RequestHelper {

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile RequestHelper instance;

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param canCancel a back press closes the loading dialog and cancels the request
     * @param isLoading a LoadingDialog is shown while the request runs
     * @param flag      true at every call site; nothing depends on it
     */
    public <T> void send(Context context, final Request<T> request, final ResponseCallback<T> callback,
                         int what, boolean canCancel, boolean isLoading, boolean flag) {
        // The dialog needs an Activity; with any other context, no dialog appears even when
        // isLoading is true.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        final LoadingDialog dialog = isLoading && activity != null ? new LoadingDialog(activity) : null;
        if (dialog != null) {
            dialog.setCancelable(canCancel);
            // Backing out of the dialog cancels the request itself, not just the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    request.cancel();
                }
            });
        }
        // The what value is passed back unchanged in every callback, so one callback can tell
        // apart the requests it sent.
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                // No dialog is shown for an Activity that is already finishing, so a request
                // started during teardown runs without one.
                if (dialog != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                if (callback != null) callback.onResponse(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                if (callback != null) {
                    // A failed request reports the tag, the exception and the elapsed network time
                    // taken from NoHttp's response, not the response itself.
                    callback.onFailure(what, response.getTag(), response.getException(),
                            response.getNetworkMillis());
                }
            }

            @Override
            public void onFinish(int what) {
                // The isShowing check covers the case where onStart never showed the dialog, for
                // example because the Activity was finishing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
