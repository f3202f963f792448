/*
 * Sends a getCityList request through RequestHelper to the test server and checks four things. The
 * reply must arrive parsed into a BasicBean. The loading dialog must be shown and then dismissed.
 * A stopped server must yield onFailure. ServerRequest.parseBean must turn replies with array or
 * missing data into non-null objects. Results land in one-element arrays written by the shared
 * callback, and each network test polls until one of them is set.
 */
package com.pelnemex.company.webserver;

import android.app.Activity;

import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.components.dialog.LoadingDialog;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.compose.CityList;
import com.pelnemex.company.servermodel.task.TaskData;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.nohttp.rest.Response;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A request sent through RequestHelper to the backend stand-in, and its reply as the app reads it. */
public class RequestHelperTest extends BackendTestBase {

    /**
     * One-element arrays let the anonymous callback store results that the test method then reads.
     */
    private final BasicBean[] reply = new BasicBean[1];
    private final Exception[] failure = new Exception[1];
    private final ResponseCallback<BasicBean> callback = new ResponseCallback<BasicBean>() {
        @Override
        public void onResponse(int what, Response<BasicBean> response) {
            // The what code 99 passed to send must come back unchanged.
            assertEquals(99, what);
            reply[0] = response.get();
        }

        @Override
        public void onFailure(int what, Object tag, Exception exception, long networkMillis) {
            failure[0] = exception;
        }
    };

    /**
     * Builds the request as the app sends it: command and platform as separate parameters, plus
     * the whole params object as JSON under "data", sent to the configured base URL.
     */
    private ServerRequest cityListRequest() {
        MyApplication app = MyApplication.getInstance();
        RequestParams params = new RequestParams();
        params.setCommand(app.getString(R.string.command_getCityList));
        ServerRequest request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
        request.add(app.getString(R.string.command), params.getCommand());
        request.add(app.getString(R.string.platform), params.getPlatform());
        request.add(app.getString(R.string.data), new Gson().toJson(params));
        return request;
    }

    @Test
    public void replyComesBackParsedWhileLoadingDialogShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sending from a set-up activity gives the loading dialog a window to show in.
        RequestHelper.getInstance().send(activity, cityListRequest(), callback, 99, true, true, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null || failure[0] != null;
            }
        });

        assertNull(failure[0]);
        assertTrue(reply[0].isSuccess());
        CityList cities = reply[0].parseData(CityList.class);
        // The first city entry is "当前", and its first letter is its first character.
        assertEquals("当前", cities.getCities().get(0).getCity());
        assertEquals("当", cities.getCities().get(0).getFirstLetter());
        // The latest dialog must be a LoadingDialog that is no longer showing once the reply has
        // been handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noServerGivesFailure() throws Exception {
        // With the server stopped the connection fails, so only onFailure may fire.
        server.stop();
        RequestHelper.getInstance().send(MyApplication.getInstance(), cityListRequest(), callback, 99, true, true, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failure[0] != null || reply[0] != null;
            }
        });

        assertNull(reply[0]);
        assertNotNull(failure[0]);
    }

    @Test
    public void replyWithoutUsableDataIsNotNull() throws Exception {
        ServerRequest request = new ServerRequest("http://localhost/");
        // parseBean is called directly with no network response; with data as an empty array, the
        // bean still parses and reports isSuccess false.
        BasicBean arrayData = request.parseBean(null, "{\"statusCode\":\"10001\",\"data\":[]}".getBytes("UTF-8"));
        assertFalse(arrayData.isSuccess());

        BasicBean noData = request.parseBean(null, "{\"statusCode\":\"10001\"}".getBytes("UTF-8"));
        // With no data field at all, parseData still returns a TaskData whose three lists are
        // empty rather than null.
        TaskData taskData = noData.parseData(TaskData.class);
        assertTrue(taskData.getClockInArrays().isEmpty());
        assertTrue(taskData.getRecentActArrays().isEmpty());
        assertTrue(taskData.getBanners().isEmpty());
    }
}
