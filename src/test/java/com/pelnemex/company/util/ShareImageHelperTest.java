package com.pelnemex.company.util;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.app.SharedPrefs;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share picture: saved under the app's folder, or an empty path so that the logo is shared. */
public class ShareImageHelperTest extends BackendTestBase {

    @Test
    public void aDownloadedPictureIsSavedAndOneThatCannotBeWrittenReportsNoPath() throws Exception {
        final String[] saved = new String[1];
        SharedPrefs.getInstance().initStoragePath();
        String picture = server.getBaseUrl() + "img/share.png";
        ShareImageHelper.getInstance().downloadImage(picture, "share.jpg", path -> saved[0] = path);
        waitFor(() -> saved[0] != null);
        assertTrue(new File(saved[0]).length() > 0);

        saved[0] = null;
        SharedPrefs.getInstance().storagePath += File.separator + "missing";
        ShareImageHelper.getInstance().downloadImage(picture, "share.jpg", path -> saved[0] = path);
        waitFor(() -> saved[0] != null);
        assertEquals("", saved[0]);
    }
}
