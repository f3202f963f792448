/*
 * Opens the gallery with two picture addresses from the test server, starting on the second, and
 * checks that the title follows the pager as "shown / total". Saving the shown picture is then
 * done twice through the options menu, expecting a success toast the first time and a different
 * message the second time.
 */
package com.pelnemex.company.components.dynamics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GalleryActivityTest extends BackendTestBase {

    @Test
    public void pagesThroughThePicturesAndSavesTheShownOne() throws Exception {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(server.getBaseUrl() + "img/a.png",
                server.getBaseUrl() + "img/b.png"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 opens the second picture, which is why the title starts at "2 / 2".
        GalleryActivity.start(from, 11, pics, 1, 80);
        // start only sends an intent from the plain activity; the test then launches
        // GalleryActivity with that intent itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        final GalleryActivity gallery = launch(GalleryActivity.class, intent);
        assertEquals("2 / 2", gallery.getTitle().toString());

        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("1 / 2", gallery.getTitle().toString());
        // The menu item is handed in directly, so no menu has to be inflated.
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.gallery_menu_save));
        waitForToast("图片已保存成功");
        // Saving the same picture again expects the other message.
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.gallery_menu_save));
        waitForToast("图片已保存");
    }
}
