/*
 * Checks three background paths of the driver app under Robolectric. The first is the location
 * service's alarm schedule and uploads. The second is push broadcasts and the popup activity,
 * which report notification actions to the backend. The third is the car owner's rescue screen,
 * reached from the login dialog. Tests fake a GPS fix through the shadow LocationManager, fire
 * AlarmManager alarms by hand, and send push intents through the application, then poll the shared
 * backend JSON for what the app stored.
 */
package com.alnotix.android.siji;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.siji.ui.JiuyuanActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.PopupPushActivity;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location reporting (NearbyService), push notifications (AliMessageReceiver, PopupPushActivity)
 * and the car owner's rescue call (JiuyuanActivity).
 */
public class LocationPushJobsTest extends AppTest {

    /**
     * These are the push actions the receiver handles. Their intents carry the order id as JSON
     * under extraMap, or only a messageId.
     */
    private static final String RECEIVED = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    private static final String OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Test
    public void mainScreenReportsTheDriversLocation() {
        // Starting main for the driver account starts NearbyService. The last started service
        // intent is used to build and start the service by hand.
        MainActivity activity = startMain("13800000001");
        List<Intent> started = shadowOf(app()).getAllStartedServices();
        ServiceController<NearbyService> service = Robolectric
                .buildService(NearbyService.class, started.get(started.size() - 1)).create().startCommand(0, 1);

        // After login the driver id 11 is in prefs, and the service schedules a wakeup alarm at
        // six times the base location interval.
        assertEquals(11L, prefs().getLong("driver.id", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(DriverState.getLocationInterval() * 6, alarm.interval);

        // The first alarm runs with no last known location, so nothing is uploaded. Once
        // lastKnownLocation sets a fix, the next alarm uploads it.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a failed fix is not uploaded", NearbySearch.getInstance(app()).getUploadInfo());
        lastKnownLocation();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        waitFor("the location on the server", () -> stored("drivers", 11).has("lonlat"));
        JsonObject driver = stored("drivers", 11);
        // lonlat puts longitude before latitude, 120.15 then 30.27. locationCity is the adCode
        // from the fix's extras.
        assertEquals("120.15,30.27", driver.get("lonlat").getAsString());
        assertEquals("330106", driver.get("locationCity").getAsString());
        assertEquals("杭州市西湖区文三路1号", driver.get("location").getAsString());
        UploadInfo nearby = NearbySearch.getInstance(app()).getUploadInfo();
        assertEquals("11", nearby.getUserID());
        assertEquals(30.27, nearby.getPoint().getLatitude(), 0);
        // The main screen shows city plus district, not the full address.
        assertEquals("杭州市西湖区", text(activity, R.id.driver_location));
        service.destroy();
    }

    @Test
    public void locationAlarmFollowsTheStoredDriverAndThePause() {
        // This is the service intent the application started before any login. With no stored
        // driver id, no alarm is scheduled.
        Intent appStart = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(NearbyService.class, appStart).create().startCommand(0, 1);
        assertNull("no driver yet, no alarm", alarms().peekNextScheduledAlarm());

        // With a driver id in prefs and location paused, a restart with a null intent schedules
        // the alarm at the base interval rather than six times it.
        prefs().edit().putLong("driver.id", 11L).commit();
        CommonApplication.getInstance().setLocationPaused(true);
        NearbyService restarted = Robolectric.buildService(NearbyService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertEquals(DriverState.getLocationInterval(), alarms().peekNextScheduledAlarm().interval);
    }

    @Test
    public void pushNotificationsAreReportedAndReloadTodaysOrders() {
        MainActivity activity = startMain("13800000001");
        set("jiuyuans", 101, "name", "大众 朗逸 新款");
        broadcast(RECEIVED, "extraMap", "{\"id\":\"101\"}");
        waitFor("the reloaded orders", () -> texts(activity.getWindow().getDecorView()).contains("大众 朗逸 新款"));
        // Each action reported for order 101 is appended in the order it arrived.
        waitFor("RECEIVED", () -> actions(101).equals("[RECEIVED]"));

        broadcast(OPENED, "extraMap", "{\"id\":\"101\"}");
        waitFor("OPENED", () -> actions(101).equals("[RECEIVED, OPENED]"));
        // REMOVED carries only a messageId, yet it is still recorded against order 101.
        broadcast(REMOVED, "messageId", "m1");
        waitFor("REMOVED", () -> actions(101).equals("[RECEIVED, OPENED, REMOVED]"));

        set("jiuyuans", 101, "name", "大众 朗逸 旧款");
        // A plain message, not a notification, also reloads the orders, as the second name change
        // shows.
        broadcast("com.alibaba.push2.action.MESSAGE_RECEIVED", "messageId", "m2", "content", "新定单");
        waitFor("the reloaded orders", () -> texts(activity.getWindow().getDecorView()).contains("大众 朗逸 旧款"));

        // Opening the popup reports OPENED for its order, then finishes and starts MainActivity.
        PopupPushActivity popup = popup("{\"id\":\"102\"}");
        waitFor("OPENED from the popup", () -> actions(102).equals("[OPENED]"));
        waitFor("the main screen", () -> popup.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithoutAGoodIdOrAnswerStillGoesOn() {
        MainActivity activity = startMain("13800000001");
        set("jiuyuans", 101, "name", "大众 朗逸 新款");
        // An empty object, a JSON array and an empty string in extraMap are all tolerated; none
        // stops the reload that follows.
        broadcast(RECEIVED, "extraMap", "{}");
        broadcast(OPENED, "extraMap", "[]");
        broadcast(OPENED, "extraMap", "");
        waitFor("the reloaded orders", () -> texts(activity.getWindow().getDecorView()).contains("大众 朗逸 新款"));

        // A notice received while the app is in front is recorded as OPENED.
        broadcast("com.alibaba.push2.action.NOTIFICATION_RECEIVED_IN_APP", "extraMap", "{\"id\":\"102\"}");
        waitFor("in-app notice reported as OPENED", () -> actions(102).equals("[OPENED]"));

        // Order 999 is not on the backend, so the report fails, yet the popup still moves on to
        // the main screen.
        PopupPushActivity popup = popup("{\"id\":\"999\"}");
        waitFor("the main screen although the report failed", () -> popup.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carOwnerCallsRescueFromTheLoginDialog() {
        // With no account logged in, MainActivity shows the login dialog, whose negative button is
        // the car owner's rescue call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> dialogTexts().contains("车主呼叫救援"));
        // Reads accountService by reflection and waits for the rescue site's service phone, which
        // the rescue screen later dials.
        waitFor("the rescue site's settings", () -> ReflectionHelpers.<AccountService>getField(main, "accountService").getServicePhone(Site.JIUYUAN) != null);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        JiuyuanActivity activity = Robolectric.buildActivity(JiuyuanActivity.class, intent).setup().get();

        // The rescue screen asks for fine location first. A denial leaves the placeholder text
        // even though a fix exists.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, permissions[0]);
        lastKnownLocation();
        activity.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("正在定位…", text(activity, R.id.owner_location));
        // After granting, the address and the lonlat appear on two lines.
        shadowOf(app()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("杭州市西湖区文三路1号\n120.15,30.27", text(activity, R.id.owner_location));

        // The call button opens the dialer with the service phone rather than placing the call.
        activity.findViewById(R.id.call_rescue).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * Returns the shadow of the application's AlarmManager, so tests can peek at and fire
     * scheduled alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The last known GPS location with the address extras the AMap stand-in reads. */
    private void lastKnownLocation() {
        // Latitude 30.27 and longitude 120.15 are the values asserted for lonlat and the upload
        // point. The extras carry the city, district, address and adCode that the screens show.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        Bundle extras = new Bundle();
        extras.putString("city", "杭州市");
        extras.putString("district", "西湖区");
        extras.putString("address", "杭州市西湖区文三路1号");
        extras.putString("adCode", "330106");
        location.setExtras(extras);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * extras are read as key and value pairs, so there must be an even number of them. Title and
     * summary are always added.
     */
    private void broadcast(String action, String... extras) {
        Intent intent = new Intent(action).putExtra("title", "救援定单").putExtra("summary", "有新的救援定单");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app().sendBroadcast(intent);
    }

    /**
     * Builds the popup directly with the same extras a notification carries.
     */
    private PopupPushActivity popup(String extraMap) {
        Intent intent = new Intent(app(), PopupPushActivity.class).putExtra("title", "救援定单")
                .putExtra("summary", "有新的救援定单").putExtra("extraMap", extraMap);
        return Robolectric.buildActivity(PopupPushActivity.class, intent).setup().get();
    }

    /** The notification actions the backend recorded for the order. */
    private String actions(long id) {
        // A missing notifications array gives "[]". The read holds the backend lock because app
        // threads write the same tree.
        List<String> actions = new ArrayList<>();
        synchronized (backend.state()) {
            JsonArray notifications = stored("jiuyuans", id).getAsJsonArray("notifications");
            if (notifications != null) {
                for (JsonElement n : notifications) {
                    actions.add(n.getAsJsonObject().get("action").getAsString());
                }
            }
        }
        return actions.toString();
    }
}
