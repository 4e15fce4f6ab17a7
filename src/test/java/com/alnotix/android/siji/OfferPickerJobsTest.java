/*
 * Exercises the driver's offer list in OfferActivity, the city and vehicle picker popups, and the
 * replacement of an older ycb.db by the bundled asset. Popups are read through the latest
 * PopupWindow the application shadow recorded. Each picker holds ListView wheels as children:
 * index 0 for province or brand, index 1 for city or series. picked records every onPicked call as
 * "code name", and backend offers are matched by member and by start and end city codes.
 */
package com.alnotix.android.siji;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnotix.android.common.ui.OfferActivity;
import com.alnotix.android.keyboard.CityPickerPopup;
import com.alnotix.android.keyboard.VehiclePickerPopup;
import com.alnotix.android.keyboard.widgets.PickerListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the driver's offers (menu action_offer), the city and vehicle picker popups, and the
 * ycb.db they read.
 */
public class OfferPickerJobsTest extends AppTest {

    /**
     * Filled by the shared listener, in call order, for the pickers opened directly in tests.
     */
    private final List<String> picked = new ArrayList<>();
    private final PickerListener listener = new PickerListener() {
        @Override
        public void onPicked(Integer code, String name) {
            picked.add(code + " " + name);
        }
    };

    /** OfferActivity as MainActivity's menu starts it, with the seeded offers listed. */
    private OfferActivity openOffers() {
        // The menu item starts OfferActivity. The activity is built from that intent and returned
        // only once a seeded offer is listed.
        Activity main = startMain("13800000001");
        shadowOf(main).clickMenuItem(R.id.action_offer);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), intent.getComponent().getClassName());
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class, intent).setup().get();
        waitFor("the offers", () -> offers(activity).contains("杭州市 - 南京市"));
        return activity;
    }

    /**
     * Collects all texts in the list, so each offer adds its cities and then its delete label.
     */
    private static List<String> offers(Activity activity) {
        return texts(activity.findViewById(R.id.offer_list));
    }

    /**
     * Clicks delete on every row whose cities text matches, not just the first.
     */
    private static void deleteOffer(Activity activity, String cities) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.offer_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (cities.equals(((TextView) list.getChildAt(i).findViewById(R.id.offer_cities)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.delete_offer).performClick();
            }
        }
    }

    private PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private ListView wheel(int picker, int index) {
        return (ListView) ((ViewGroup) popup().getContentView().findViewById(picker)).getChildAt(index);
    }

    /**
     * Returns the text of the checked item, so the wheel must have a checked position.
     */
    private static String checked(ListView wheel) {
        return (String) wheel.getItemAtPosition(wheel.getCheckedItemPosition());
    }

    /**
     * Clicks the first matching item through the shadow, so the list's item click handler runs as
     * if the item were tapped.
     */
    private static void click(ListView wheel, String name) {
        for (int i = 0; i < wheel.getCount(); i++) {
            if (name.equals(wheel.getItemAtPosition(i))) {
                shadowOf(wheel).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not on the wheel");
    }

    private String title() {
        return ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString();
    }

    private void confirm() {
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    /** Picks province and city in the popup opened by the view, then confirms. */
    private void pickCity(Activity activity, int viewId, String province, String city) {
        // Each wheel click reports a pick to the screen, and confirm then closes the popup.
        activity.findViewById(viewId).performClick();
        click(wheel(R.id.city_picker, 0), province);
        click(wheel(R.id.city_picker, 1), city);
        confirm();
    }

    /**
     * Scanned under the backend lock. Returns true if any offer matches all three values.
     */
    private boolean hasOffer(long member, int start, int end) {
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().getAsJsonArray("offers")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("member").getAsLong() == member && o.get("startCity").getAsInt() == start
                        && o.get("endCity").getAsInt() == end) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void offersAreListedAddedAndDeleted() {
        OfferActivity activity = openOffers();
        // Each offer shows with a delete label, hence four entries for the two seeded offers.
        assertEquals(Arrays.asList("杭州市 - 上海市", "删除", "杭州市 - 南京市", "删除"), offers(activity));

        // Adding is refused for each missing city in turn, start first and then end.
        activity.findViewById(R.id.add_offer).performClick();
        waitFor("请选择出发城市！", () -> snackbar(activity).equals("请选择出发城市！"));
        pickCity(activity, R.id.start_city, "浙江省", "宁波市");
        activity.findViewById(R.id.add_offer).performClick();
        waitFor("请选择到达城市！", () -> snackbar(activity).equals("请选择到达城市！"));
        pickCity(activity, R.id.end_city, "广东省", "深圳市");
        assertEquals("宁波市", text(activity, R.id.start_city));
        assertEquals("深圳市", text(activity, R.id.end_city));

        activity.findViewById(R.id.add_offer).performClick();
        waitFor("the new offer", () -> offers(activity).contains("宁波市 - 深圳市"));
        // The new offer is stored for member 1 with the picked cities as codes.
        assertTrue(hasOffer(1, 330200, 440300));

        // The new row deletes by the id createOffer returned.
        deleteOffer(activity, "宁波市 - 深圳市");
        waitFor("the deleted offer gone", () -> !offers(activity).contains("宁波市 - 深圳市"));
        assertFalse(hasOffer(1, 330200, 440300));
        // The seeded offer with codes 330100 and 310100 is left untouched by the delete.
        assertTrue(hasOffer(1, 330100, 310100));
    }

    @Test
    public void deletingAnOfferTheServerNoLongerHasKeepsItsRow() {
        OfferActivity activity = openOffers();
        synchronized (backend.state()) {
            // Removing the first backend offer makes the delete of its row fail, so the row stays
            // listed.
            backend.state().getAsJsonArray("offers").remove(0);
        }
        deleteOffer(activity, "杭州市 - 上海市");
        waitFor("the failure", () -> snackbar(activity).equals("删除报价失败！"));
        assertTrue(offers(activity).contains("杭州市 - 上海市"));
    }

    @Test
    public void cityPickerOpensOnTheStartCityAndReportsPicks() {
        OfferActivity activity = openOffers();
        activity.findViewById(R.id.start_city).performClick();
        assertTrue(popup().isShowing());
        assertEquals("出发城市", title());
        // With no start city chosen yet, the city wheel opens on its default entry.
        assertEquals("北京市", checked(wheel(R.id.city_picker, 1)));

        // A province reports its first city, then a city itself.
        click(wheel(R.id.city_picker, 0), "江苏省");
        // The start city text updates on every pick, before confirm.
        assertEquals("南京市", text(activity, R.id.start_city));
        click(wheel(R.id.city_picker, 1), "苏州市");
        assertEquals("苏州市", text(activity, R.id.start_city));
        confirm();
        assertFalse(popup().isShowing());

        // Reopening the picker preselects the province and city picked last.
        activity.findViewById(R.id.start_city).performClick();
        assertEquals("江苏省", checked(wheel(R.id.city_picker, 0)));
        assertEquals("苏州市", checked(wheel(R.id.city_picker, 1)));

        // A blank title and the unknown code 999999 fall back to the default title and the first
        // province.
        CityPickerPopup.showCityPicker(activity, listener, "", 999999);
        assertEquals("选择城市", title());
        assertEquals("北京市", checked(wheel(R.id.city_picker, 0)));
    }

    @Test
    public void vehiclePickerOpensOnTheGivenSeriesAndReportsPicks() {
        // A bare Activity is enough to host the popup. Code 202 opens it on that series and its
        // brand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VehiclePickerPopup.showVehiclePicker(activity, listener, "车型", 202);
        assertEquals("车型", title());
        assertEquals("丰田", checked(wheel(R.id.vehicle_picker, 0)));
        assertEquals("凯美瑞", checked(wheel(R.id.vehicle_picker, 1)));
        click(wheel(R.id.vehicle_picker, 1), "卡罗拉");
        click(wheel(R.id.vehicle_picker, 0), "本田");
        // Picking a brand reports its first series, so the two clicks produce two records.
        assertEquals(Arrays.asList("201 卡罗拉", "301 雅阁"), picked);
        confirm();
        assertFalse(popup().isShowing());

        // A null title and null code give the default title and the first brand. The unknown
        // series 999 leaves that brand's first series checked.
        VehiclePickerPopup.showVehiclePicker(activity, listener, null, null);
        assertEquals("选择车系", title());
        assertEquals("大众", checked(wheel(R.id.vehicle_picker, 0)));
        assertEquals(Arrays.asList("朗逸", "帕萨特", "高尔夫"), names(wheel(R.id.vehicle_picker, 1)));
        VehiclePickerPopup.showVehiclePicker(activity, listener, null, 999);
        assertEquals("朗逸", checked(wheel(R.id.vehicle_picker, 1)));
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheAsset() {
        // Creates a version-1 ycb.db with stale rows where the app keeps its databases. The picker
        // must then show the asset's provinces, and the version must become 2.
        File file = new File(app().getApplicationInfo().dataDir, "databases/ycb.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE area (code INTEGER PRIMARY KEY, name TEXT NOT NULL, parent INTEGER NOT NULL)");
        old.execSQL("INSERT INTO area VALUES (1, '旧省', 0), (2, '旧市', 1)");
        old.setVersion(1);
        old.close();

        OfferActivity activity = openOffers();
        activity.findViewById(R.id.end_city).performClick();
        assertEquals(Arrays.asList("北京市", "上海市", "江苏省", "浙江省", "广东省"), names(wheel(R.id.city_picker, 0)));
        assertEquals(2, app().getDatabase().getReadableDatabase().getVersion());
    }

    /**
     * Returns the text of every item, in wheel order.
     */
    private static List<String> names(ListView wheel) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wheel.getCount(); i++) {
            names.add((String) wheel.getItemAtPosition(i));
        }
        return names;
    }
}
