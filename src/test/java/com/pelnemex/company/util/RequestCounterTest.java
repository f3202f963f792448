package com.pelnemex.company.util;

import com.pelnemex.company.AppTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The verify-code sequence sent with sendCode: one step after every sixth request of a day, and
 * one at once when the server asks for another code (the "change" resend).
 */
public class RequestCounterTest extends AppTestBase {

    @Test
    public void advancesEverySixthCallAndOnChange() {
        String normal = MyApplication.getInstance().getString(R.string.verify_code_default);
        String change = MyApplication.getInstance().getString(R.string.verify_code_change);
        // A change request first: it advances and starts a fresh run of six.
        int base = Integer.parseInt(RequestCounter.nextSequence(change));
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(base), RequestCounter.nextSequence(normal));
        }
        assertEquals(String.valueOf(base + 1), RequestCounter.nextSequence(normal));
        assertEquals(String.valueOf(base + 2), RequestCounter.nextSequence(change));
    }
}
