/*
 * Exercises the driver profile screens through Robolectric: the driver form with its plate
 * keyboard popup and validation errors, licence photo upload and review states, and the about
 * screen. Screens are reached the way the app starts them. started drains an activity's started
 * intents until one targets the wanted class, and open builds that activity from it, so earlier
 * intents are consumed. Driver records are edited under backend.state()'s lock before a screen
 * loads, then read back with stored after it saves. assertSnackbar idles the main looper between
 * checks so that delayed snackbars appear.
 */
package com.alnotix.android.siji;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.LicenseActivity;
import com.alnotix.android.common.ui.LicenseFragment;
import com.alnotix.android.keyboard.PlateKeyboardPopup;
import com.alnotix.android.siji.ui.AboutActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the driver form with its plate keyboard, licence certification, about. */
public class ProfileJobsTest extends AppTest {

    @Test
    public void driverFormOpensForAnIncompleteDriverAndCreatesIt() {
        // Account ...0003 makes the main screen open the driver form, which then loads the
        // driver's name from the server.
        saveAccount("13800000003", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DriverActivity form = open(main, DriverActivity.class);
        waitFor("the server's driver", () -> text(form, R.id.driver_name).equals("赵六"));
        assertEquals("赵六", text(form, R.id.account_name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.jiuyuan_types).getVisibility());

        // Focusing the car number field brings up the plate keyboard popup that typePlate types
        // into.
        form.findViewById(R.id.car_number).requestFocus();
        assertEquals("浙B12345", typePlate("浙B12345"));
        assertEquals("浙B12345", text(form, R.id.car_number));
        // Only battery is ticked, so the saved jiuyuanTypes is a one-element array.
        form.findViewById(R.id.battery).performClick();
        form.findViewById(R.id.update_driver_info).performClick();
        waitFor("the form to close", form::isFinishing);
        JsonObject driver = stored("drivers", 13);
        assertEquals("浙B12345", driver.get("carNumber").getAsString());
        assertEquals("[\"BATTERY\"]", driver.get("jiuyuanTypes").toString());
        assertEquals("JIUYUAN", driver.get("type").getAsString());
    }

    @Test
    public void driverFormOfAnotherDriverTypeSavesWithoutRescueTypes() {
        saveAccount("13800000003", "123456");
        Intent intent = started(Robolectric.buildActivity(MainActivity.class).setup().get(), DriverActivity.class);
        // The driver type is set to NODEFINED before the form is built from the intent main
        // started. The form then hides the rescue types and saves without them.
        DriverState.setDriverType(DriverType.NODEFINED);
        DriverActivity form = Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
        waitFor("the server's driver", () -> text(form, R.id.driver_name).equals("赵六"));
        assertEquals(View.GONE, form.findViewById(R.id.jiuyuan_types).getVisibility());
        ((TextView) form.findViewById(R.id.car_number)).setText("浙B12345");
        form.findViewById(R.id.update_driver_info).performClick();
        waitFor("the form to close", form::isFinishing);
        assertEquals("NODEFINED", stored("drivers", 13).get("type").getAsString());
    }

    @Test
    public void driverFormFromTheMenuShowsEachError() throws Exception {
        // Driver 13 is removed, so neither the main screen nor the form finds a server record.
        synchronized (backend.state()) {
            backend.state().getAsJsonArray("drivers").remove(stored("drivers", 13));
        }
        saveAccount("13800000003", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the form that main opened on its own, so open below gets the one the verify
        // menu item starts.
        started(main, DriverActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_verify));
        DriverActivity form = open(main, DriverActivity.class);
        // The form's own fetch finds no driver either; only then does it hold an empty type set.
        waitFor("the form's fetch", () -> ReflectionHelpers.<Driver>getField(form, "driver").getJiuyuanTypes() != null);
        TextView name = (TextView) form.findViewById(R.id.driver_name);
        TextView car = (TextView) form.findViewById(R.id.car_number);
        View submit = form.findViewById(R.id.update_driver_info);

        // Each click stops at the first failing check, in order: name, car number, then rescue
        // type.
        submit.performClick();
        assertEquals("司机姓名不能为空！", String.valueOf(name.getError()));
        name.setText("赵六");
        submit.performClick();
        assertEquals("车牌不能为空！", String.valueOf(car.getError()));
        car.setText("浙B12345");
        submit.performClick();
        assertSnackbar(form, "请选择救援类型！");
        form.findViewById(R.id.tow).performClick();

        // While every request is answered 406, the refusal shows as a snackbar. After the block,
        // the next submit shows the not-logged-in message and the form stays open.
        whileEveryRequestGets(406, () -> {
            submit.performClick();
            assertSnackbar(form, "数据不合要求！");
        });
        submit.performClick();
        assertSnackbar(form, "你还未登录！");
        assertFalse(form.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plateKeyboardTakesAProvinceThenUpToEightKeys() {
        // A bare Activity hosts the popup, and the callback stores the plate it confirms.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] confirmed = new String[1];
        PlateKeyboardPopup.showPlateKeyboard(activity, plate -> confirmed[0] = plate);
        // The first page holds provinces; pressing one switches to the page of letters and digits.
        assertEquals("京", keys().getItemAtPosition(0));
        press("浙");
        assertEquals("0", keys().getItemAtPosition(0));
        // Idling lets the grid lay out its 34 keys before their text positions are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(34, keys().getChildCount());
        for (int i = 0; i < keys().getChildCount(); i++) {
            TextView key = (TextView) keys().getChildAt(i);
            // room is the width inside the padding. Centred text has lineLeft plus lineRight equal
            // to it; for example, room 40 with text from 12 to 28 gives 12 + 28 = 40.
            float room = key.getWidth() - key.getTotalPaddingLeft() - key.getTotalPaddingRight();
            float left = key.getLayout().getLineLeft(0);
            // The whole character shows, as far from the left edge as from the right.
            assertTrue(key.getText().toString(), left >= 0 && Math.abs(left + key.getLayout().getLineRight(0) - room) <= 1);
        }
        // Deleting the only character, the province, brings back the province page.
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals("京", keys().getItemAtPosition(0));
        // Eleven keys are pressed but the plate stops at eight characters, 浙A123456. The callback
        // receives that, and the popup closes on confirm.
        assertEquals("浙A123456", typePlate("浙A12345678"));
        assertEquals("浙A123456", confirmed[0]);
        assertFalse(popup().isShowing());
    }

    @Test
    public void licenceCertificationFromTheAcceptPrompt() throws Exception {
        // With driver 11 unverified, acceptOrder on a tow order shows the verification prompt, and
        // its positive button opens LicenseActivity.
        synchronized (backend.state()) {
            stored("drivers", 11).addProperty("verified", false);
        }
        MainActivity main = startMain("13800000001");
        Jiuyuan tow = new Jiuyuan();
        tow.setId(101L);
        tow.setType(JiuyuanType.TOW);
        main.acceptOrder(tow);
        assertTrue(dialogTexts().contains("小板运车与救援拖车定单需认证司机！"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LicenseActivity license = open(main, LicenseActivity.class);
        waitFor("the driver", () -> text(license, R.id.car_number).equals("浙A12345"));
        assertEquals("张师傅", text(license, R.id.driver_name));
        assertEquals("小板及拖车救援司机才需要认证！", text(license, R.id.tips));

        LicenseFragment driving = fragment(license, R.id.driving_license);
        // Picking from storage first asks for WRITE_EXTERNAL_STORAGE. The app is granted it and
        // the grant is passed to onRequestPermissionsResult, after which the pick intent is
        // started.
        driving.getView().findViewById(R.id.pick_from_storage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(license).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        license.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        answerPick(license, driving);
        LicenseFragment vehicle = fragment(license, R.id.vehicle_license);
        vehicle.getView().findViewById(R.id.pick_from_storage).performClick();
        answerPick(license, vehicle);
        // After done_all the truck front photo is picked as well, and the screen is still open.
        license.findViewById(R.id.done_all).performClick();
        LicenseFragment truck = fragment(license, R.id.truck_front);
        truck.getView().findViewById(R.id.pick_from_storage).performClick();
        answerPick(license, truck);
        assertFalse(license.isFinishing());

        // edit starts DriverActivity, which started drains. The next done_all submits the photos
        // for review.
        license.findViewById(R.id.edit).performClick();
        started(license, DriverActivity.class);
        license.findViewById(R.id.done_all).performClick();
        waitFor("the licence screen to close", license::isFinishing);
        assertEquals("身份认证审核已提交，我们会尽快完成审核！", ShadowToast.getTextOfLatestToast());
        // Submitting sets verified to JSON null on the server and to null on the app's driver.
        assertTrue(stored("drivers", 11).get("verified").isJsonNull());
        assertNull(app().getDriver().getVerified());

        LicenseActivity pending = openLicense();
        // A fresh licence screen loads each stored photo and hides done_all and edit while the
        // review is pending.
        for (int id : new int[]{R.id.driving_license, R.id.vehicle_license, R.id.truck_front}) {
            ImageView stored = (ImageView) fragment(pending, id).getView().findViewById(R.id.license_image);
            waitFor("the stored photo", () -> stored.getDrawable() != null);
        }
        assertEquals("正等待审核", text(pending, R.id.tips));
        assertEquals(View.GONE, pending.findViewById(R.id.done_all).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.edit).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLicencePhotoThatIsNoImageFailsItsUpload() throws Exception {
        synchronized (backend.state()) {
            stored("drivers", 11).addProperty("verified", false);
        }
        startMain("13800000001");
        LicenseActivity license = openLicense();
        waitFor("the driver", () -> text(license, R.id.car_number).equals("浙A12345"));
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        fragment(license, R.id.driving_license).getView().findViewById(R.id.pick_from_storage).performClick();
        File text = File.createTempFile("licence", ".jpg");
        text.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        // The pick intent's result points at the text file.
        shadowOf(license).receiveResult(shadowOf(license).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertSnackbar(license, "上传照片失败！");
    }

    @Test
    public void licenceReviewStatesAndDeniedPermission() {
        startMain("13800000001");
        LicenseActivity passed = openLicense();
        // Driver 11 as stored has passed review, so only edit stays visible.
        waitFor("passed", () -> text(passed, R.id.tips).equals("审核通过"));
        assertEquals(View.GONE, passed.findViewById(R.id.done_all).getVisibility());
        assertEquals(View.VISIBLE, passed.findViewById(R.id.edit).getVisibility());

        synchronized (backend.state()) {
            stored("drivers", 11).addProperty("verified", false);
            stored("drivers", 11).addProperty("reviewComments", "行驶证照片不清晰");
        }
        // With verified false and review comments set, the tips show the comments and each photo's
        // actions are offered again.
        LicenseActivity refused = openLicense();
        waitFor("the review comments", () -> text(refused, R.id.tips).equals("行驶证照片不清晰"));
        View driving = fragment(refused, R.id.driving_license).getView();
        assertEquals(View.VISIBLE, driving.findViewById(R.id.license_actions).getVisibility());
        // take_photo asks for two permissions. With both denied, every intent started since then
        // is a permission request.
        driving.findViewById(R.id.take_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        for (Intent started; (started = shadowOf(refused).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }

        synchronized (backend.state()) {
            // Without a car number the licence screen sends the driver to DriverActivity.
            stored("drivers", 11).remove("carNumber");
        }
        started(openLicense(), DriverActivity.class);
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = startMain("13800000001");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals("V1.1", text(open(main, AboutActivity.class), R.id.about_version));
    }

    /** The intent that started the activity, skipping others the activity started. */
    private Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Sets up the activity from the intent that was started for it.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private LicenseActivity openLicense() {
        // Opens the licence screen for driver 11 directly, named by the "driver.id" extra.
        return Robolectric.buildActivity(LicenseActivity.class,
                new Intent(app(), LicenseActivity.class).putExtra("driver.id", 11L)).setup().get();
    }

    private void assertSnackbar(Activity activity, String text) {
        waitFor(text, () -> {
            // Idling 200 ms on each check runs delayed messages, so snackbars shown after a delay
            // are seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return snackbar(activity).equals(text);
        });
    }

    private PopupWindow popup() {
        // The popup the app showed last, which in these tests is the plate keyboard.
        return shadowOf(app()).getLatestPopupWindow();
    }

    private AdapterView<?> keys() {
        return (AdapterView<?>) popup().getContentView().findViewById(R.id.plate_keys);
    }

    /**
     * Clicks the key whose item equals the text on the page now shown. A key not on that page
     * fails the test.
     */
    private void press(String key) {
        AdapterView<?> keys = keys();
        for (int i = 0; i < keys.getCount(); i++) {
            if (key.equals(keys.getItemAtPosition(i))) {
                keys.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    /** Presses the keys of the plate, returns what the popup shows, then confirms it. */
    private String typePlate(String plate) {
        for (char key : plate.toCharArray()) {
            press(String.valueOf(key));
        }
        // Read before confirming, since confirming closes the popup.
        String shown = ((TextView) popup().getContentView().findViewById(R.id.tv_plate)).getText().toString();
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        return shown;
    }

    /** Answers the fragment's pick request with a photo file, then waits for it to show. */
    private void answerPick(LicenseActivity license, LicenseFragment fragment) throws Exception {
        // The pick must be an ACTION_GET_CONTENT request. It is answered with a 64×48 JPEG at
        // quality 90 in a temp file, and the wait ends when the fragment's image view has a
        // drawable.
        ShadowActivity.IntentForResult pick = shadowOf(license).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("licence", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(license).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView image = (ImageView) fragment.getView().findViewById(R.id.license_image);
        waitFor("the uploaded photo", () -> image.getDrawable() != null);
    }

    private static LicenseFragment fragment(LicenseActivity activity, int id) {
        // The fragment that sits in the licence screen's container with the given id.
        return (LicenseFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }
}
