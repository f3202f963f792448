package com.pelnemex.company.app;

import com.pelnemex.company.AppTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.webserver.helper.glide.GlideAlbumLoader;
import com.yanzhenjie.album.Album;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's application is created and its onCreate runs to the end (a throw anywhere in it
 * fails the test run's application start), leaving a fresh install's state.
 */
public class MyApplicationTest extends AppTestBase {

    @Test
    public void onCreateSetsUpTheProcess() {
        MyApplication app = MyApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app.isFirstLaunch());
        assertFalse(app.isLoggedIn());
        assertEquals(app.getString(R.string.web_service_base_url_init), ServerConfig.getInstance().getBaseUrl());

        // Album got the app's loader.
        assertTrue(Album.getAlbumConfig().getAlbumLoader() instanceof GlideAlbumLoader);
        // WeChat sharing was given its API: with no WeChat installed it says so instead of failing.
        WeChatShare.getInstance().shareWebpage(false, "http://localhost/", "t", "d", null);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
