/*
 * Drives FeedBackActivity for a logged-in company. Blank text is rejected with a toast, and text
 * with pictures is posted and then shows up in the server's feedbacks list. A reply that is not
 * JSON is toasted as a failure and leaves the screen open, and pressing back asks for confirmation
 * in a popup. Each test gets a freshly launched activity from @Before, and the sent feedback is
 * read back through field() on the server.
 */
package com.pelnemex.company.components.profile;

import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends BackendTestBase {
    private FeedBackActivity feedback;

    @Before
    public void open() throws Exception {
        logIn("示例科技有限公司", "13800000001");
        feedback = launch(FeedBackActivity.class, null);
    }

    /**
     * Returns the feedback objects the server has recorded; an empty list means no feedback
     * request reached it.
     */
    private List<JsonObject> feedbacksOnServer() throws Exception {
        return field(server, "feedbacks");
    }

    @Test
    public void emptyTextIsToastedAndNothingIsSent() throws Exception {
        // Three spaces only: whitespace-only text must count as empty, so no request is made.
        type(feedback, R.id.et_feedback_content, "   ");
        click(feedback, R.id.tv_release);
        assertEquals(app.getString(R.string.please_write_your_content), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbacksOnServer().isEmpty());
    }

    @Test
    public void textWithThePicturesLeftAfterADeleteIsSentAsMultipart() throws Exception {
        GridView grid = (GridView) feedback.findViewById(R.id.gv_feedback_pics);
        // Clicking cell 0 opens the picker; after two pictures are picked the adapter holds three
        // cells, the two pictures plus one more, so 2 + 1 = 3.
        grid.performItemClick(null, 0, 0);
        pickPictures(2);
        assertEquals(3, grid.getAdapter().getCount());

        // The delete icon only opens a confirmation popup; ll_delete_confirm removes the picture,
        // which leaves one of the two.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_publish_grid_pic_delete).performClick();
        PopupWindow delete = latestPopup();
        delete.getContentView().findViewById(R.id.ll_delete_confirm).performClick();
        // selectedPics is a static list on the activity class, so the test reads the remaining
        // pictures directly from it.
        assertEquals(1, FeedBackActivity.selectedPics.size());
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_feedback_content, "希望增加活动提醒");
        click(feedback, R.id.tv_release);
        // The upload is asynchronous; the test waits for the success toast before checking that
        // the activity finishes and that picsList holds the one remaining picture.
        waitForToast("平台已收到您的反馈");
        assertTrue(feedback.isFinishing());
        JsonObject sent = feedbacksOnServer().get(0);
        assertEquals("希望增加活动提醒", sent.get("content").getAsString());
        assertEquals(1, ((JsonArray) sent.get("picsList")).size());
    }

    @Test
    public void aReplyThatIsNotJsonIsReportedAsAFailure() throws Exception {
        // The web context answers every request with an HTML page.
        ServerConfig.getInstance().saveAddress(server.getBaseUrl() + "web/");
        type(feedback, R.id.et_feedback_content, "希望增加活动提醒");
        click(feedback, R.id.tv_release);
        waitForToast("反馈失败");
        // On a failed reply the activity must stay open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void leavingAsksToConfirm() {
        // Back does not finish at once; it shows an exit popup, and only its tv_exit_right button
        // finishes the activity.
        feedback.onBackPressed();
        PopupWindow confirm = latestPopup();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.tv_exit_right).performClick();
        assertTrue(feedback.isFinishing());
    }
}
