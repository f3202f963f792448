/*
 * Checks that WXEntryActivity handles a WeChat share response by toasting a message chosen by its
 * error code and then finishing. shareResult builds a fresh activity for each code, delivers a
 * SendMessageToWX.Resp through onResp, and returns the latest toast text.
 */
package com.pelnemex.company.wxapi;

import com.pelnemex.company.AppTestBase;
import com.pelnemex.company.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestBase {

    private String shareResult(int errCode) {
        // A new activity is set up for each call, because each one finishes after handling a
        // single response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareResultsAreToastedAndTheScreenCloses() {
        // This activity is only built, not set up, and is used only to read string resources.
        WXEntryActivity any = Robolectric.buildActivity(WXEntryActivity.class).get();
        assertEquals(any.getString(R.string.error_code_success), shareResult(BaseResp.ErrCode.ERR_OK));
        assertEquals(any.getString(R.string.error_code_cancel), shareResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        // ERR_SENT_FAILED maps to the unknown-error message.
        assertEquals(any.getString(R.string.error_code_unknown), shareResult(BaseResp.ErrCode.ERR_SENT_FAILED));
    }
}
