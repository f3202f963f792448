/*
 * Logs in as a company, opens CommunicateActivity, waits until the service number appears, then
 * checks that tapping the bottom bar starts a call intent that dials the same number.
 */
package com.pelnemex.company.components.profile;

import android.content.Intent;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;

import org.junit.Before;
import org.junit.Test;


import static org.junit.Assert.assertEquals;

public class CommunicateActivityTest extends BackendTestBase {

    @Before
    public void setUp() throws Exception {
        // The login sits in @Before, so the account exists before the test body launches the
        // activity.
        logIn("示例科技有限公司", "13800000001");
    }

    @Test
    public void showsTheServiceNumberAndTappingItDials() throws Exception {
        final CommunicateActivity partner = launch(CommunicateActivity.class, null);
        // The number arrives asynchronously, so the test polls until the text view holds it before
        // clicking.
        waitFor(() -> "400-000-0000".equals(text(partner, R.id.tv_communicate_telephone)));
        click(partner, R.id.ll_bottom);
        // nextStarted returns the intent that the click started; ACTION_CALL dials directly, and
        // the data must be a tel: URI built from the number shown on screen.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
