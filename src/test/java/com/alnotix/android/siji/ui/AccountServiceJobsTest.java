/*
 * Drives MainActivity's AccountService and ApiService against the Backend served for each test,
 * and checks both the app's side (prefs, dialogs, snackbars, started activities) and the backend's
 * stored members and tokens. The backend serves each request while holding the lock on its state
 * object, so every read or change of that state here is done inside a block synchronized on it.
 * The tests cover sign-in and the 401s for a bad or missing token, a password change from the menu
 * and one forced by a site param, and the renewal of an expired token together with what a refused
 * refresh leads to.
 */
package com.alnotix.android.siji.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.OssCredentialProvider;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.siji.AppTest;
import com.alnotix.android.siji.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs that reach MainActivity's AccountService and ApiService (issue 3, issue 4 jobs 4 and 6).
 */
public class AccountServiceJobsTest extends AppTest {

    /**
     * Takes no lock itself; callers wrap each use in synchronized (backend.state()).
     */
    private JsonObject tokens() {
        return backend.state().getAsJsonObject("tokens");
    }

    private String memberPassword(int index) {
        synchronized (backend.state()) {
            return backend.state().getAsJsonArray("members").get(index).getAsJsonObject().get("password").getAsString();
        }
    }

    /**
     * Turns a request into its HTTP status: 200 once the first item arrives, or the code of an
     * HttpException. Any other error propagates and fails the test.
     */
    private static int status(Observable<?> request) {
        try {
            request.toBlocking().first();
            return 200;
        } catch (HttpException e) {
            return e.code();
        }
    }

    /** Types the password into the shown PasswordDialog and presses its button. */
    private static EditText enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Expects the password EditText to be the first child of the dialog's custom view
        // container.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        input.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return input;
    }

    /** Waits until the main screen's own requests are answered: both order lists and the device report. */
    private void waitForLoaded(MainActivity activity) {
        // A fragment with no view yet counts as no list. Loading counts as done once two lists
        // have at least one item each and the first backend driver has a device field, which the
        // backend's device report sets. Waiting for this keeps the screen's startup requests from
        // running into the token changes that follow.
        waitFor("the main screen loaded", () -> {
            int lists = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                RecyclerView list = fragment.getView() == null ? null
                        : (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
                lists += list != null && list.getAdapter().getItemCount() > 0 ? 1 : 0;
            }
            synchronized (backend.state()) {
                return lists == 2 && backend.state().getAsJsonArray("drivers").get(0).getAsJsonObject().has("device");
            }
        });
    }

    @Test
    public void appSignsInAndReadsCurrentMemberAndBadTokenGets401() {
        // The activity is built directly with nothing signed in, so the login prompt is expected
        // first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> dialogTexts().contains("还未登录"));
        boolean[] result = new boolean[2];
        // result[0] marks that the callback ran and result[1] holds its success flag; arrays let
        // the lambda write them.
        activity.accountService.login("13800000001", AppUtils.md5("123456"), success -> {
            result[0] = true;
            result[1] = success;
        });
        waitFor("the login", () -> result[0]);
        assertTrue(result[1]);
        assertEquals("张师傅", activity.accountService.getCurrentMember().getName());
        // The stored access token must be a key in the backend's tokens and must belong to member
        // 1.
        String token = prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null);
        synchronized (backend.state()) {
            assertEquals(1, tokens().getAsJsonObject(token).get("member").getAsInt());
        }
        assertEquals(200, status(activity.apiService.getCurrentMember()));

        // With no refresh token stored, the bad access token cannot be renewed, so the call is
        // expected to end in 401.
        prefs().edit().remove(DriverState.PrefKeys.REFRESH_TOKEN).commit();
        app().setAccessToken("bad");
        assertEquals(401, status(activity.apiService.getCurrentMember()));
        // A 401 is still expected when no access token is stored at all.
        prefs().edit().remove(DriverState.PrefKeys.ACCESS_TOKEN).commit();
        assertEquals(401, status(activity.apiService.getCurrentMember()));
    }

    @Test
    public void changePasswordFromMenuAndWhenForced() {
        // require_password_change is set in the JIUYUAN params before the start, so it is already
        // in place when the later sign-in reads them.
        synchronized (backend.state()) {
            backend.state().getAsJsonObject("params").getAsJsonObject("JIUYUAN").addProperty("require_password_change", true);
        }
        MainActivity activity = startMain("13800000001");
        shadowOf(activity).clickMenuItem(R.id.action_password);
        AlertDialog dialog = (AlertDialog) latestDialog();
        // An empty password keeps the dialog open with an error on the field.
        EditText input = enterPassword("");
        assertTrue(dialog.isShowing());
        assertEquals("密码不能为空！", String.valueOf(input.getError()));
        enterPassword("654321");
        waitFor("the password changed", () -> snackbar(activity).equals("已成功设置新密码！"));
        assertFalse(dialog.isShowing());
        // The backend and the saved account password must both hold the md5 hex of the new
        // password.
        assertEquals(AppUtils.md5("654321"), memberPassword(0));
        assertEquals(AppUtils.md5("654321"), prefs().getString(DriverState.PrefKeys.ACCOUNT_PASSWORD, null));

        AccountService accountService = activity.accountService;
        // After this sign-in, accountService, taken from the first activity, is expected to report
        // a pending password change.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("654321");
        login.findViewById(R.id.sign_in).performClick();
        waitFor("the sign-in", login::isFinishing);
        assertTrue(accountService.isChangingPassword());
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check latestDialog() != dialog makes sure the forced dialog is the one found, not
        // the menu's earlier one.
        waitFor("the forced password dialog", () -> latestDialog() != dialog && dialogTexts().contains("设置新密码"));
        enterPassword("abcdef");
        waitFor("the forced change", () -> snackbar(forced).equals("已成功设置新密码！"));
        assertFalse(accountService.isChangingPassword());
        assertEquals(AppUtils.md5("abcdef"), memberPassword(0));

        boolean[] result = new boolean[2];
        // autoLogin must still succeed after both password changes.
        accountService.autoLogin(success -> {
            result[0] = true;
            result[1] = success;
        });
        waitFor("the auto login", () -> result[0]);
        assertTrue(result[1]);
    }

    @Test
    public void expiredTokenIsRefreshedAndRejectedRefreshSendsNonJiuyuanToLogin() throws Exception {
        MainActivity activity = startMain("13800000001");
        waitForLoaded(activity);
        String old = prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null);
        synchronized (backend.state()) {
            // An expires of 0 lies in the past, so the backend answers the old token with 401, and
            // the refresh grant removes it from tokens.
            tokens().getAsJsonObject(old).addProperty("expires", 0);
        }
        shadowOf(activity).clickMenuItem(R.id.action_password);
        enterPassword("654321");
        waitFor("the password changed", () -> snackbar(activity).equals("已成功设置新密码！"));
        // The change went through on a renewed token: the old key is gone and the new one belongs
        // to member 1.
        String renewed = prefs().getString(DriverState.PrefKeys.ACCESS_TOKEN, null);
        synchronized (backend.state()) {
            assertFalse(tokens().has(old));
            assertEquals(1, tokens().getAsJsonObject(renewed).get("member").getAsInt());
        }
        assertEquals(AppUtils.md5("654321"), memberPassword(0));

        synchronized (backend.state()) {
            // The key set is copied first because removing entries while iterating tokens()
            // directly would fail. With every token gone, the refresh grant finds no match and is
            // refused.
            for (String token : new ArrayList<>(tokens().keySet())) {
                tokens().remove(token);
            }
        }
        // Clears the recorded activity starts, so the check below sees only what this refused
        // change starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_password);
        enterPassword("abcdef");
        waitFor("the change refused", () -> snackbar(activity).equals("修改密码失败！"));
        // For the driver type in force here, a refused refresh only shows the failure snackbar and
        // starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The provider gets the activity's apiService by reflection. With no valid token its
        // request is refused, and getFederationToken must give null.
        OssCredentialProvider sts = new OssCredentialProvider();
        ReflectionHelpers.setField(sts, "apiService", activity.apiService);
        assertNull("no OSS token from a refused request", sts.getFederationToken());

        // With the type set to NODEFINED, the same refusal is expected to open LoginActivity, and
        // the stored password keeps its earlier value.
        DriverState.setDriverType(DriverType.NODEFINED);
        shadowOf(activity).clickMenuItem(R.id.action_password);
        enterPassword("abcdef");
        // peekNextStartedActivity leaves the start recorded, so the next line can still take it
        // with getNextStartedActivity.
        waitFor("the login screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppUtils.md5("654321"), memberPassword(0));

        // a server that refuses the refresh itself with a 401 too
        whileEveryRequestGets(401, () -> {
            assertEquals(401, status(activity.apiService.getCurrentMember()));
            assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        });
    }
}
