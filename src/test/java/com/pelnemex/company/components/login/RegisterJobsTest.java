package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.components.MainActivity;
import com.yanzhenjie.album.ui.CameraActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a company, the automatic way and by hand, through the app's own screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterJobsTest extends BackendTestBase {

    /** Fills the register screen and sends it; the code comes from the "get code" button. */
    private RegisterActivity register(String companyName, String telephone) throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.et_company_name, companyName);
        type(register, R.id.et_telephone, telephone);
        click(register, R.id.tv_obtain_code);
        waitForToast(register.getString(R.string.attention_to_get_code));
        type(register, R.id.et_code, server.getIssuedCode(telephone));
        click(register, R.id.iv_agree_register);
        click(register, R.id.btn_register);
        return register;
    }

    @Test
    public void registerCompanyAutomatically() throws Exception {
        RegisterActivity register = register("晨光示例科技有限公司", "13900000001");
        Intent done = waitForStart(CommitSCActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(MyApplication.getInstance().isLoggedIn());
        JsonObject user = userInfo(MyApplication.getInstance().getAccount());
        assertEquals("91110108MA01EXAM1X", user.get("creditCode").getAsString());

        CommitSCActivity commit = launch(CommitSCActivity.class, done);
        String shown = ((TextView) commit.findViewById(R.id.tv_commit_sc_login_info)).getText().toString();
        assertTrue(shown, shown.contains(user.get("accountName").getAsString())
                && shown.contains(user.get("password").getAsString()));
        Intent main = waitForStart(MainActivity.class);
        assertEquals("10", main.getStringExtra("extra_register_award"));
    }

    @Test
    public void registerCompanyByHandWhenTheLookupFindsNone() throws Exception {
        RegisterActivity register = register("无名示例公司", "13900000002");
        waitForToast("未查询到该企业信息");
        StartedForResult started = new StartedForResult(register);
        assertEquals(223, started.requestCode);
        CompanyActivity company = launch(CompanyActivity.class, started.intent);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        takePhoto(company, R.id.riv_company_logo, photo);
        takePhoto(company, R.id.tv_company_license, photo);

        click(company, R.id.tv_company_character_choose);
        ListView natures = (ListView) latestPopup().getContentView().findViewById(R.id.lv_company_tip);
        natures.performItemClick(null, 2, 2);
        assertEquals("民营企业", ((EditText) company.findViewById(R.id.et_company_character)).getText().toString());
        type(company, R.id.et_company_business, "软件开发");
        type(company, R.id.et_company_scale, "50-99人");
        type(company, R.id.et_company_registered_address, "北京市示例路9号");
        click(company, R.id.iv_agree_register);
        click(company, R.id.btn_submit);

        CompanyInfoActivity info = launch(CompanyInfoActivity.class, new StartedForResult(company).intent);
        type(info, R.id.et_company_name, "无名示例公司");
        type(info, R.id.et_company_credit_code, "91110000MA00TEST0X");
        type(info, R.id.et_company_contact, "张三");
        type(info, R.id.et_company_telephone, "13900000002");
        type(info, R.id.et_company_email, "zhang@example.com");
        click(info, R.id.btn_company_next);
        waitForStart(CommitSCActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        JsonObject user = userInfo(MyApplication.getInstance().getAccount());
        assertEquals("91110000MA00TEST0X", user.get("creditCode").getAsString());
        assertTrue(user.get("logoUrl").getAsString().startsWith("http"));
        assertNotEquals(user.get("logoUrl"), user.get("licenseUrl"));
        assertTrue(user.get("licenseUrl").getAsString().startsWith("http"));
    }

    /** Picks the camera in the image popup and hands the photo back as the camera screen would. */
    private void takePhoto(final CompanyActivity company, int id, File photo) throws Exception {
        click(company, id);
        latestPopup().getContentView().findViewById(R.id.tv_one).performClick();
        waitForStart(CameraActivity.class);
        CameraActivity.sResult.onAction(2, photo.getPath());
        final String done = company.getString(R.string.upload_sc);
        waitFor(() -> hasText(company.getWindow().getDecorView(), done));
        // Lets the snackbar time out, so the next upload shows its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JsonObject userInfo(String userId) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        return call("getUserInfo", data).getAsJsonObject("data");
    }

    private static class StartedForResult {
        final Intent intent;
        final int requestCode;

        StartedForResult(Activity activity) throws Exception {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = null;
            long end = System.currentTimeMillis() + 10000;
            while (next == null && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivityForResult();
                Thread.sleep(20);
            }
            intent = next.intent;
            requestCode = next.requestCode;
            // The same start is also listed among the plain ones.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }
}
