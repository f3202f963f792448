/*
 * Registers companies through the register, company form, company info and done screens. The
 * register helper fills the name and phone, asks for a code, types the one the server issued,
 * accepts the terms and submits. When the lookup finds the company, registration ends on
 * CommitSCActivity, which later opens main; when it finds none, the flow goes on by hand through
 * CompanyActivity, where takePhoto uploads the logo and license, and CompanyInfoActivity. The
 * timing tests sleep past a screen's delay and idle the main looper to prove a destroyed screen
 * starts nothing.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.components.MainActivity;
import com.yanzhenjie.album.ui.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
        // The code exists only after this request, so its toast is awaited before the code is
        // read.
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
        // A found company makes the register screen return RESULT_OK and log in, and the server
        // keeps the credit code its lookup gave for that name.
        Intent done = waitForStart(CommitSCActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(app.isLoggedIn());
        JsonObject user = userInfo(app.getAccount());
        assertEquals("91110108MA01EXAM1X", user.get("creditCode").getAsString());

        CommitSCActivity commit = launch(CommitSCActivity.class, done);
        // The done screen shows the account name and password issued by the server.
        String shown = text(commit, R.id.tv_commit_sc_login_info);
        assertTrue(shown, shown.contains(user.get("accountName").getAsString())
                && shown.contains(user.get("password").getAsString()));
        Intent main = waitForStart(MainActivity.class);
        // After its delay the done screen opens main with an award extra of "10".
        assertEquals("10", main.getStringExtra("extra_register_award"));
    }

    @Test
    public void leavingTheDoneScreenBeforeItsFiveSecondsOpensNothing() throws Exception {
        // The done screen is destroyed before its 5 s delay; sleeping 5.5 s and idling the main
        // looper then leaves nothing started.
        Robolectric.buildActivity(CommitSCActivity.class).setup().pause().stop().destroy();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void companyFormWithoutLogoOrLicenseIsRefused() throws Exception {
        CompanyActivity company = launch(CompanyActivity.class, null);
        type(company, R.id.et_company_business, "软件开发");
        type(company, R.id.et_company_character, "民营企业");
        type(company, R.id.et_company_scale, "50-99人");
        type(company, R.id.et_company_registered_address, "北京市示例路9号");
        click(company, R.id.iv_agree_register);
        click(company, R.id.btn_submit);
        // With the text fields filled, a missing logo is refused first; once a logo is uploaded,
        // the missing license is refused next.
        assertEquals("请上传公司图片", ShadowToast.getTextOfLatestToast());
        takePhoto(company, R.id.riv_company_logo, pictureFile());
        click(company, R.id.btn_submit);
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUploadReplyThatIsNotJsonShowsTheFailure() throws Exception {
        CompanyActivity company = launch(CompanyActivity.class, null);
        // The web context answers every request with an HTML page.
        ServerConfig.getInstance().saveAddress(server.getBaseUrl() + "web/");
        // The upload must end in the failure text, and the form stays open.
        takePhoto(company, R.id.riv_company_logo, pictureFile(), R.string.upload_failure);
        assertFalse(company.isFinishing());
    }

    @Test
    public void aCodeTypeUsedUpTodayIsChangedAndTheCodeSentAgain() throws Exception {
        // Five codes of type "0" today, as an earlier start of the app asked for: the server answers 10021.
        for (int i = 0; i < 5; i++) {
            JsonObject data = new JsonObject();
            data.addProperty("telephone", "13900000003");
            data.addProperty("codeType", "0");
            call("sendCode", data);
        }
        // The code of the last of the five requests.
        String used = server.getIssuedCode("13900000003");
        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.et_telephone, "13900000003");
        click(register, R.id.tv_obtain_code);
        waitForToast(register.getString(R.string.attention_to_get_code));
        // Asking again after the limit makes the app change the code type and request once more,
        // so a new code is issued.
        assertNotEquals(used, server.getIssuedCode("13900000003"));
    }

    @Test
    public void registerCompanyByHandWhenTheLookupFindsNone() throws Exception {
        RegisterActivity register = register("无名示例公司", "13900000002");
        // A failed lookup toasts and starts the company form for a result with request code 223.
        waitForToast("未查询到该企业信息");
        ShadowActivity.IntentForResult started = startedForResult(register);
        assertEquals(223, started.requestCode);
        CompanyActivity company = launch(CompanyActivity.class, started.intent);

        String photo = pictureFile();
        takePhoto(company, R.id.riv_company_logo, photo);
        // The same file is uploaded as logo and as license.
        takePhoto(company, R.id.tv_company_license, photo);

        click(company, R.id.tv_company_character_choose);
        ListView natures = (ListView) latestPopup().getContentView().findViewById(R.id.lv_company_tip);
        // Position 2 picks the third company nature in the popup list.
        natures.performItemClick(null, 2, 2);
        assertEquals("民营企业", text(company, R.id.et_company_character));
        type(company, R.id.et_company_business, "软件开发");
        type(company, R.id.et_company_scale, "50-99人");
        type(company, R.id.et_company_registered_address, "北京市示例路9号");
        click(company, R.id.iv_agree_register);
        click(company, R.id.btn_submit);

        // Submitting starts the info screen for a result; it is launched with that intent.
        CompanyInfoActivity info = launch(CompanyInfoActivity.class, startedForResult(company).intent);
        type(info, R.id.et_company_name, "无名示例公司");
        type(info, R.id.et_company_credit_code, "91110000MA00TEST0X");
        type(info, R.id.et_company_contact, "张三");
        type(info, R.id.et_company_telephone, "13900000002");
        type(info, R.id.et_company_email, "zhang@example.com");
        click(info, R.id.btn_company_next);
        waitForStart(CommitSCActivity.class);
        // Finishing the info screen opens the done screen and returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        JsonObject user = userInfo(app.getAccount());
        assertEquals("91110000MA00TEST0X", user.get("creditCode").getAsString());
        assertTrue(user.get("logoUrl").getAsString().startsWith("http"));
        // The two uploads get separate addresses even though the same file was sent twice.
        assertNotEquals(user.get("logoUrl"), user.get("licenseUrl"));
        assertTrue(user.get("licenseUrl").getAsString().startsWith("http"));
    }

    private void takePhoto(final CompanyActivity company, int id, String photo) throws Exception {
        // By default the upload has to end in the success text.
        takePhoto(company, id, photo, R.string.upload_sc);
    }

    /**
     * Picks the camera in the image popup, hands the photo back as the camera screen would, and
     * waits for the given result.
     */
    private void takePhoto(final CompanyActivity company, int id, String photo, int result) throws Exception {
        click(company, id);
        latestPopup().getContentView().findViewById(R.id.tv_one).performClick();
        waitForStart(CameraActivity.class);
        // Calls the camera screen's static result callback with the picture path, so no camera
        // runs.
        CameraActivity.sResult.onAction(2, photo);
        final String done = company.getString(result);
        // The text is searched in the whole window's view tree, where the snackbar shows it.
        waitFor(() -> findText(company.getWindow().getDecorView(), done) != null);
        // Lets the snackbar time out, so the next upload shows its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
