package com.pelnemex.company.util;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.app.SharedPrefs;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** A share picture that cannot be written reports an empty path, so that the logo is shared. */
public class ShareImageHelperTest extends BackendTestBase {

    @Test
    public void aPictureThatCannotBeWrittenReportsNoPath() throws Exception {
        final String[] saved = new String[1];
        SharedPrefs.getInstance().initStoragePath();
        SharedPrefs.getInstance().storagePath += File.separator + "missing";
        ShareImageHelper.getInstance().downloadImage(server.getBaseUrl() + "img/share.png", "share.jpg",
                path -> saved[0] = path);
        waitFor(() -> saved[0] != null);
        assertEquals("", saved[0]);
    }
}
