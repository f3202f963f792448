/*
 * Publishes a post from EditActivity and reads it back from the server. Two pictures are put in
 * the shared AlbumHolder.selectedAlbums before launch; one is deleted through the confirm popup,
 * text is typed, the exit popup shown on back is dismissed, and release then opens MainActivity on
 * the dynamics tab. The topic list returned by the server must hold the typed text, the device's
 * place and latitude, and a single picture.
 */
package com.pelnemex.company.components.compose;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.compose.model.AlbumHolder;
import com.pelnemex.company.components.compose.model.MyAlbum;
import com.pelnemex.company.components.popup.ConfirmPopup;
import com.pelnemex.company.components.popup.DeletePopup;
import com.yanzhenjie.album.AlbumFile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditActivityTest extends BackendTestBase {

    /**
     * Wraps the test picture file in an AlbumFile so it can go into the shared selection list.
     */
    private MyAlbum picture() throws Exception {
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(pictureFile());
        return new MyAlbum(albumFile);
    }

    @Test
    public void publishesTextPicturesAndThePlace() throws Exception {
        String userId = logIn("示例公司0011", "13800000011");
        placeDevice(31.23, 121.47, "上海", "示例咖啡馆");
        // The selection is a shared static list that the activity reads at launch, so it is filled
        // first; publishing empties it again.
        AlbumHolder.selectedAlbums.add(picture());
        AlbumHolder.selectedAlbums.add(picture());
        final EditActivity activity = launch(EditActivity.class, new Intent().putExtra("extra_enter_type", "1"));
        waitFor(() -> "示例咖啡馆".equals(text(activity, R.id.tv_location)));

        // Two pictures and the add cell; deleting one asks first.
        GridView grid = (GridView) activity.findViewById(R.id.gv_release_pics);
        // Two pictures plus the add cell make 3 grid items; after deleting one there are 2.
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking the delete icon only opens the delete popup; the picture is removed once its
        // confirm is clicked.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_publish_grid_pic_delete).performClick();
        DeletePopup delete = field(activity, "deletePopup");
        delete.getContentView().findViewById(R.id.ll_delete_confirm).performClick();
        assertEquals(1, AlbumHolder.selectedAlbums.size());
        assertEquals(2, grid.getAdapter().getCount());

        type(activity, R.id.et_release_content, "今天在社区做了志愿服务");
        // With typed text, back shows the exit popup instead of leaving; it is dismissed so the
        // test can go on to release.
        activity.onBackPressed();
        assertTrue(((ConfirmPopup) field(activity, "exitPopup")).isShowing());
        ((ConfirmPopup) field(activity, "exitPopup")).dismiss();

        click(activity, R.id.tv_edit_release);
        Intent main = waitForStart(MainActivity.class);
        assertEquals(activity.getString(R.string.tab_dynamics_title),
                main.getStringExtra(activity.getString(R.string.tab_title)));
        assertTrue(AlbumHolder.selectedAlbums.isEmpty());

        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        // The topic list is asked for with topicId "0", and its first entry is checked.
        data.addProperty("topicId", "0");
        JsonObject topic = call("getTopicList", data).getAsJsonObject("data").getAsJsonArray("topicList")
                .get(0).getAsJsonObject();
        assertEquals("今天在社区做了志愿服务", topic.get("content").getAsString());
        assertEquals("示例咖啡馆", topic.get("location").getAsString());
        assertEquals("31.23", topic.get("latitude").getAsString());
        assertEquals(1, topic.getAsJsonArray("picList").size());
    }
}
