package com.pelnemex.company.components.profile;

import android.content.Intent;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.components.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class CommunicateActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        logIn();
    }

    @Test
    public void showsTheServiceNumberAndTappingItDials() throws Exception {
        final CommunicateActivity partner = launch(CommunicateActivity.class, new Intent(app, CommunicateActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "400-000-0000".equals(((TextView) partner.findViewById(R.id.tv_communicate_telephone)).getText().toString());
            }
        });
        click(partner, R.id.ll_bottom);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
