/*
 * Drives the account screens through Robolectric against the Backend that AppTest starts fresh for
 * each test: login, the first start without an account, sign-up, logout, the update prompt and the
 * agreement pages, plus AppUtils rules. started takes the next launched activity's class, member
 * and tokenOf look into the Backend's JSON state under its lock, and prefs() shows what the app
 * saved.
 */
package com.alnotix.android.siji;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.PrivacyActivity;
import com.alnotix.android.common.ui.RegistActivity;
import com.alnotix.android.common.ui.UserAgreementActivity;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.siji.ui.JiuyuanActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4's account jobs from the screens the app opens, against the backend stand-in.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Consumes the next started intent from the shadow's queue, so each call sees the next launch;
     * null when nothing was started or the intent names no component.
     */
    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private JsonObject member(String phone) {
        // Read under the state's lock like every other access here; the deepCopy gives a snapshot
        // that later changes to the state don't touch.
        synchronized (backend.state()) {
            for (JsonElement m : backend.state().getAsJsonArray("members")) {
                if (phone.equals(m.getAsJsonObject().get("phoneNumber").getAsString())) {
                    return m.getAsJsonObject().deepCopy();
                }
            }
        }
        // Null when no member has the phone, which the sign-up test uses to show that a refused
        // code created nobody.
        return null;
    }

    private boolean tokenOf(String accessToken, long memberId) {
        synchronized (backend.state()) {
            JsonObject token = backend.state().getAsJsonObject("tokens").getAsJsonObject(accessToken);
            // True only if the token exists in the tokens map and belongs to the given member id.
            return token != null && token.get("member").getAsLong() == memberId;
        }
    }

    /**
     * Checks run in order: an empty account is flagged before the password, a wrong password
     * leaves the screen open with a snackbar, and the right one closes it and saves the account
     * name, the md5 of the password and a token of member 1.
     */
    @Test
    public void logInChecksFieldsAndPasswordThenReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView account = (TextView) login.findViewById(R.id.account);
        TextView password = (TextView) login.findViewById(R.id.password);

        login.findViewById(R.id.sign_in).performClick();
        assertEquals("账号不能为空！", String.valueOf(account.getError()));
        account.setText("13800000001");
        login.findViewById(R.id.sign_in).performClick();
        assertEquals("密码不能为空！", String.valueOf(password.getError()));

        password.setText("654321");
        login.findViewById(R.id.sign_in).performClick();
        // The sign-in request runs on an io thread, so the message only appears once waitFor has
        // let the main looper handle the answer.
        waitFor("the wrong password message", () -> snackbar(login).equals("账号或密码错误！"));
        assertFalse(login.isFinishing());

        password.setText("123456");
        login.findViewById(R.id.sign_in).performClick();
        waitFor("the login screen to close", login::isFinishing);
        assertEquals("13800000001", prefs().getString(DriverState.PrefKeys.ACCOUNT_NAME, null));
        assertEquals(AppUtils.md5("123456"), prefs().getString(DriverState.PrefKeys.ACCOUNT_PASSWORD, null));
        assertTrue(tokenOf(prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null), 1));
    }

    /**
     * Without a saved account the main screen shows a login dialog; its positive button starts
     * LoginActivity and its negative one JiuyuanActivity. The broker account saved next is sent to
     * login, its saved password is removed and no token is stored.
     */
    @Test
    public void startWithoutMemberOffersLoginAndSendsBrokerToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> dialogTexts().contains("还未登录"));
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the start is recorded before started() reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), started(main));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JiuyuanActivity.class.getName(), started(main));

        saveAccount("broker@example.com", "123456");
        MainActivity broker = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the broker sent to login", () -> LoginActivity.class.getName().equals(started(broker)));
        assertNull(prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null));
        assertNull(prefs().getString(DriverState.PrefKeys.ACCOUNT_PASSWORD, null));
    }

    /**
     * Validation runs phone, code, password in that order; after a code is sent the test reads it
     * from the Backend's verifyCodes, registers first with the wrong code "x" to see a refusal and
     * no member, then with the right one, after which both screens close, the password is stored
     * as its md5 and the token belongs to the new member.
     */
    @Test
    public void registerSendsCodeRegistersAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regist).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        TextView phone = (TextView) regist.findViewById(R.id.phone_number);
        TextView code = (TextView) regist.findViewById(R.id.verify_code);
        TextView password = (TextView) regist.findViewById(R.id.password);

        regist.findViewById(R.id.register).performClick();
        assertEquals("手机号不能为空！", String.valueOf(phone.getError()));
        phone.setText("13800000009");
        regist.findViewById(R.id.register).performClick();
        assertEquals("验证码不能为空！", String.valueOf(code.getError()));
        code.setText("x");
        regist.findViewById(R.id.register).performClick();
        assertEquals("密码不能为空！", String.valueOf(password.getError()));

        regist.findViewById(R.id.send_verify_code).performClick();
        waitFor("the code sent", () -> snackbar(regist).equals("验证码已发送！"));
        String sent;
        synchronized (backend.state()) {
            sent = backend.state().getAsJsonObject("verifyCodes").get("13800000009").getAsString();
        }

        password.setText("abc123");
        regist.findViewById(R.id.register).performClick();
        // Registering first asks for READ_PHONE_STATE; the test grants it and calls
        // onRequestPermissionsResult by hand, because Robolectric does not answer the request
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(regist).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        regist.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the wrong code refused", () -> snackbar(regist).equals("注册失败！"));
        assertNull(member("13800000009"));

        code.setText(sent);
        regist.findViewById(R.id.register).performClick();
        waitFor("the sign-up screen to close", regist::isFinishing);
        // The two activities were built separately, so the sign-up result is delivered to login by
        // hand; login then finishes.
        shadowOf(login).receiveResult(intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(AppUtils.md5("abc123"), member("13800000009").get("password").getAsString());
        assertTrue(tokenOf(prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null),
                member("13800000009").get("id").getAsLong()));

        // A freshly registered member opening the main screen is sent on to the driver form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the driver form", () -> DriverActivity.class.getName().equals(started(main)));
    }

    /**
     * The starts from startMain are cleared first so started() sees the logout's LoginActivity;
     * logout drops both tokens and the saved password but keeps the account name.
     */
    @Test
    public void logOutClearsTokensAndPasswordAndOpensLogin() {
        MainActivity activity = startMain("13800000001");
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertNull(prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null));
        assertNull(prefs().getString(DriverState.PrefKeys.REFRESH_TOKEN, null));
        assertNull(prefs().getString(DriverState.PrefKeys.ACCOUNT_PASSWORD, null));
        assertEquals("13800000001", prefs().getString(DriverState.PrefKeys.ACCOUNT_NAME, null));
    }

    /**
     * Raises siji_android_version in the CAR site params before the main screen starts, so the
     * startup check finds 1.2 and shows the "download" dialog, whose positive button starts a view
     * intent for the app's download page.
     */
    @Test
    public void newerVersionInSiteParamsShowsUpdatePrompt() {
        synchronized (backend.state()) {
            backend.state().getAsJsonObject("params").getAsJsonObject("CAR").addProperty("siji_android_version", "1.2");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update prompt", () -> activity.getSupportFragmentManager().findFragmentByTag("download") != null);
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("download");
        assertTrue(texts(update.getDialog().getWindow().getDecorView()).contains("发现有新版本APP可下载，请点击更新版本！"));
        // Cleared so the next started activity is the one the positive button launches.
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/app/siji", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The pages load their HTML asynchronously; once shown, the text starts with the title line
     * and holds no markup, and the privacy page hides its progress view.
     */
    @Test
    public void agreementPagesShowTheirHtml() {
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        waitFor("the agreement", () -> text(agreement, R.id.TextView01).length() > 0);
        assertTrue(text(agreement, R.id.TextView01).startsWith("用户使用条款和免责声明\n"));
        assertFalse(text(agreement, R.id.TextView01).contains("<"));

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        waitFor("the privacy page", () -> text(privacy, R.id.TextView01).length() > 0);
        assertTrue(text(privacy, R.id.TextView01).startsWith("隐私政策\n"));
        assertFalse(text(privacy, R.id.TextView01).contains("<"));
        assertEquals(View.GONE, privacy.findViewById(R.id.loading_progress).getVisibility());
    }

    /**
     * The assertions fix these rules: md5 gives lowercase hex; isMobileNumber wants exactly 11
     * digits and rejects the 12 prefix; compareVersions compares parts as numbers with missing
     * parts as zero, so 1.1 equals 1.1.0, 1.10 beats 1.9, and 2 beats 1.9.9 on the first part.
     */
    @Test
    public void hashingPhoneAndVersionRules() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", AppUtils.md5("123456"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.md5("a"));

        assertTrue(AppUtils.isMobileNumber("13800000001"));
        assertFalse(AppUtils.isMobileNumber("12800000001"));
        assertFalse(AppUtils.isMobileNumber("1380000000"));
        assertFalse(AppUtils.isMobileNumber("138000000011"));
        assertFalse(AppUtils.isMobileNumber("broker@example.com"));

        assertEquals(0, AppUtils.compareVersions("1.1", "1.1"));
        assertEquals(0, AppUtils.compareVersions("1.1", "1.1.0"));
        assertTrue(AppUtils.compareVersions("1.10", "1.9") > 0);
        assertTrue(AppUtils.compareVersions("1.1.1", "1.2") < 0);
        assertTrue(AppUtils.compareVersions("2", "1.9.9") > 0);
    }
}
