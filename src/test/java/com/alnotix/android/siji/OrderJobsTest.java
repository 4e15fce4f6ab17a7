/*
 * Drives the app's main screen through Robolectric against the backend's stored records, covering
 * today's and history lists, accepting, assigning, paying, calling and cancelling orders. Each
 * test logs in by phone number through startMain or startCompany, then finds a row with row and
 * acts on it with click and press. Both idle the main looper, so work the UI posted has run before
 * the assertions. Backend records are read and edited through stored and set, and direct edits to
 * backend.state() are made while synchronized on it. started consumes the next started intent, so
 * each call sees a later one.
 */
package com.alnotix.android.siji;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnotix.android.common.event.PushReceivedEvent;
import com.alnotix.android.common.event.RefreshEvent;
import com.alnotix.android.common.net.EventBus;
import com.alnotix.android.siji.ui.CancellationActivity;
import com.alnotix.android.siji.ui.DetailActivity;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.OrderHistoryFragment;
import com.alnotix.android.siji.ui.OrderListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6's order jobs from the main screen, against the backend stand-in.
 */
public class OrderJobsTest extends AppTest {

    /**
     * Text of the start-up notice dialog. noticeRead writes it under the "notice" preference, the
     * value mainScreenShowsTheDriverAndTheNotice expects once the notice is confirmed, so tests
     * that call noticeRead begin with the notice already read.
     */
    private static final String NOTICE = "春节期间救援定单较多，请注意安全驾驶！";

    /**
     * Returns the RecyclerView of the first fragment of the tab's class that has a view. It
     * returns null while no such fragment has created its view, so callers check for null instead
     * of assuming the tab is built.
     */
    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** The row of the tab's list that shows the text, scrolled into view. */
    private View row(MainActivity activity, Class<? extends Fragment> tab, String text) {
        // One-element array so the lambda can hand the found row back to this method.
        View[] found = new View[1];
        waitFor(text, () -> {
            RecyclerView list = list(activity, tab);
            // A null list makes the condition false without touching the adapter.
            for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
                // Only laid-out rows have views. Scrolling to each position and idling the main
                // looper runs the layout, so findViewByPosition can return the row instead of
                // null.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found[0] = list.getLayoutManager().findViewByPosition(i);
                if (found[0] != null && texts(found[0]).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Idles the main looper after the click so handlers the click posted have run before the
     * caller asserts.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button, such as BUTTON_POSITIVE or BUTTON_NEGATIVE, of the most recently shown
     * dialog, which must be an AlertDialog.
     */
    private void press(int button) {
        click(((AlertDialog) latestDialog()).getButton(button));
    }

    /**
     * Takes the next intent from the shadow's queue of started activities. Each call consumes one,
     * and null means none is left.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void noticeRead() {
        prefs().edit().putString("notice", NOTICE).commit();
    }

    @Test
    public void mainScreenShowsTheDriverAndTheNotice() {
        // Account ...0001 has no company, so the company name shows the no-company text.
        // noticeRead is not called, so the notice dialog appears.
        MainActivity activity = startMain("13800000001");

        assertEquals("还没有关联上级公司", text(activity, R.id.company_name));
        assertEquals("10(1)", text(activity, R.id.driver_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.certificate).getVisibility());
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.driver_rating)).getRating(), 0.01f);
        // The status line is waited for, since it need not be filled in when startMain returns.
        waitFor("the status", () -> text(activity, R.id.driver_status).equals("空闲 已绑定微信"));
        assertEquals("[今日定单, 历史定单]", texts(activity.findViewById(R.id.tab_main)).toString());
        assertTrue(dialogTexts(), dialogTexts().contains(NOTICE));
        // Confirming the notice stores its text in the preferences.
        press(BUTTON_POSITIVE);
        assertEquals(NOTICE, prefs().getString("notice", null));
    }

    @Test
    public void companyHasItsDriversTabHistoryAndUnpaidInvoice() {
        // The notice is marked read so the invoice dialog is the one to wait for.
        noticeRead();
        MainActivity activity = startMain("13800000002");

        assertEquals("杭州顺达救援", text(activity, R.id.company_name));
        waitFor("three tabs", () -> texts(activity.findViewById(R.id.tab_main)).size() == 3);
        assertEquals("我的司机", texts(activity.findViewById(R.id.tab_main)).get(2));
        waitFor("the invoice dialog", () -> dialogTexts().contains("本期合作服务费账单已出，请点击查看！"));
        // On the invoice dialog, the negative button is the one that opens InvoiceActivity.
        press(BUTTON_NEGATIVE);
        assertEquals(InvoiceActivity.class.getName(), started(activity).getComponent().getClassName());
        // the company's history: orders its drivers or itself took
        assertTrue(texts(row(activity, OrderHistoryFragment.class, "本田 雅阁")).contains("李师傅"));
        assertEquals(2, list(activity, OrderHistoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void busyUnboundDriverGetsTheDailyTipAndCannotAccept() {
        noticeRead();
        // Account ...0005 belongs to a company, has no certificate, and is busy with WeChat
        // unbound.
        MainActivity activity = startMain("13800000005");

        assertEquals("杭州顺达救援", text(activity, R.id.company_name));
        assertEquals(View.GONE, activity.findViewById(R.id.certificate).getVisibility());
        waitFor("the status", () -> text(activity, R.id.driver_status).equals("繁忙 已屏蔽微信"));
        assertTrue(dialogTexts(), dialogTexts().contains("未绑定微信"));
        press(BUTTON_POSITIVE);

        // Accepting while busy is refused in a dialog, and order 101 stays NEW.
        click(row(activity, OrderListFragment.class, "大众 朗逸").findViewById(R.id.accept_order));
        assertTrue(dialogTexts(), dialogTexts().contains("请完成所有定单后再抢单！"));
        press(BUTTON_POSITIVE);
        assertEquals("NEW", stored("jiuyuans", 101).get("status").getAsString());

        // the tip is shown once a day
        Dialog last = latestDialog();
        // A second start of the main screen leaves the latest dialog unchanged: it is the same
        // object that was pressed above.
        startMain("13800000005");
        assertSame(last, latestDialog());
    }

    @Test
    public void todaysOrdersAreTheWorklistAndReloadOnEvents() {
        MainActivity activity = startMain("13800000001");

        // Row texts are checked with containsAll, so their order and any extra texts don't matter.
        List<String> tow = texts(row(activity, OrderListFragment.class, "大众 朗逸"));
        assertTrue(tow.toString(), tow.containsAll(List.of("拖车", "新下单", "需要发票", "300元",
                "杭州市西湖区天目山路1号", "杭州市拱墅区莫干山路2号", "王先生", "抢单")));
        List<String> battery = texts(row(activity, OrderListFragment.class, "丰田 卡罗拉"));
        assertTrue(battery.toString(), battery.contains("加价2次") && !battery.contains("需要发票"));
        List<String> taken = texts(row(activity, OrderListFragment.class, "本田 雅阁"));
        // An order taken by another driver shows as taken, and its contact phone appears nowhere
        // in the row.
        assertTrue(taken.toString(), taken.contains("已被抢") && !taken.toString().contains("13900000003"));
        RecyclerView list = list(activity, OrderListFragment.class);
        assertEquals(6, list.getAdapter().getItemCount());

        set("jiuyuans", 102, "status", "CANCELED");
        // Order 102 is now CANCELED on the backend. A RefreshEvent reloads the list and drops it,
        // from 6 rows to 5.
        EventBus.INSTANCE.post(new RefreshEvent());
        waitFor("the reload", () -> list.getAdapter().getItemCount() == 5);
        set("jiuyuans", 107, "status", "CANCELED");
        // A PushReceivedEvent reloads too: after order 107 is cancelled the count falls from 5 to
        // 4. Each edit follows the previous reload, so the two counts don't mix.
        EventBus.INSTANCE.post(new PushReceivedEvent());
        waitFor("the reload on push", () -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void acceptShowsIncomeAndRatesThenTakesTheOrder() {
        MainActivity activity = startMain("13800000001");

        click(row(activity, OrderListFragment.class, "大众 朗逸").findViewById(R.id.accept_order));
        // The figures come from the server: price 300, fee 24 and income 276, which is 300 minus
        // 24. The pattern also pins their order, with the two buttons last.
        waitFor("the server's fee", () -> dialogTexts().matches("\\[我要抢单, .*, 300, .*, 24, .*, 276, .*, 90%, .*, 90%, 先不抢, 抢单]"));
        press(BUTTON_POSITIVE);
        // After confirming, a snackbar reports success, the order is stored as ACCEPTED with
        // driver 11, and the header turns busy.
        waitFor("the success", () -> snackbar(activity).equals("恭喜，你已抢单成功，请赶紧联系车主！"));
        assertEquals("ACCEPTED", stored("jiuyuans", 101).get("status").getAsString());
        assertEquals(11, stored("jiuyuans", 101).get("driver").getAsLong());
        waitFor("busy", () -> text(activity, R.id.driver_status).equals("繁忙 已绑定微信"));
        // The accepted row's button now offers completion.
        assertTrue(texts(row(activity, OrderListFragment.class, "大众 朗逸")).contains("完成"));
    }

    @Test
    public void acceptRulesVerificationEstimateAndErrors() {
        // Driver 11 becomes unverified with total 2 before the screen starts.
        synchronized (backend.state()) {
            stored("drivers", 11).addProperty("verified", false);
            stored("drivers", 11).addProperty("total", 2);
        }
        MainActivity activity = startMain("13800000001");

        // no prompt for a battery order; the fee estimated when the server has none; taking adds to total only
        View battery = row(activity, OrderListFragment.class, "丰田 卡罗拉");
        // Order 102 is removed only after its row is on screen. The accept request then reaches a
        // server that no longer has the order, and the server's message is shown.
        synchronized (backend.state()) {
            backend.state().getAsJsonArray("jiuyuans").remove(stored("jiuyuans", 102));
        }
        // A battery order skips the verification prompt even for this unverified driver.
        click(battery.findViewById(R.id.accept_order));
        // With no fee from the server the dialog shows an estimate: price 80, fee 8 and income 72,
        // again price minus fee.
        waitFor("the estimate", () -> dialogTexts().matches(".*, 80, .*, 8, .*, 72, .*, 50%, .*, 66%, .*"));
        press(BUTTON_POSITIVE);
        waitFor("the server's message", () -> snackbar(activity).equals("定单不存在"));

        // a tow order asks for verification; "先抢这一单" goes on; taken meanwhile is a 409
        click(row(activity, OrderListFragment.class, "大众 朗逸").findViewById(R.id.accept_order));
        assertTrue(dialogTexts(), dialogTexts().contains("小板运车与救援拖车定单需认证司机！"));
        press(BUTTON_NEGATIVE);
        waitFor("the accept dialog", () -> dialogTexts().contains("我要抢单, "));
        set("jiuyuans", 101, "status", "ACCEPTED");
        // Order 101 was set ACCEPTED while the dialog was open, so confirming fails with the
        // taken-by-another message.
        press(BUTTON_POSITIVE);
        waitFor("the 409", () -> snackbar(activity).equals("抢单失败或被其它司机先抢一步！"));
    }

    @Test
    public void completeShowsTheOrderAndPaysTheDepositThroughWechat() {
        MainActivity activity = startMain("13800000005");

        // For this driver the row's button starts DetailActivity, and the intent it started is
        // used to set that screen up.
        click(row(activity, OrderListFragment.class, "本田 雅阁").findViewById(R.id.accept_order));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(activity)).setup().get();
        // The service fee is waited for; once it shows, the other fields are read together.
        waitFor("the deposit", () -> text(detail, R.id.service_fee).equals("9元"));
        assertEquals("[换胎, 已接受, 本田 雅阁, 杭州市滨江区江南大道9号, 不需要发票, 陈先生, 13900000003, 120元]",
                List.of(text(detail, R.id.jiuyuan_type), text(detail, R.id.jiuyuan_status), text(detail, R.id.jiuyuan_name),
                        text(detail, R.id.start_address), text(detail, R.id.fapiao), text(detail, R.id.contact_name),
                        text(detail, R.id.contact_phone), text(detail, R.id.target_price)).toString());
        // Paying stores a WeChat prepay id on order record 201. The button is enabled again
        // afterwards, and the record still has paid false.
        click(detail.findViewById(R.id.pay_now));
        waitFor("the wechat request", () -> stored("jiuyuanOrders", 201).has("prepayId"));
        waitFor("the button back", () -> detail.findViewById(R.id.pay_now).isEnabled());
        assertFalse(stored("jiuyuanOrders", 201).get("paid").getAsBoolean());

        // an order taken by another: its load fails and the screen closes
        click(row(activity, OrderListFragment.class, "比亚迪 秦").findViewById(R.id.accept_order));
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class, started(activity)).setup().get();
        waitFor("the close", other::isFinishing);
    }

    @Test
    public void historyListsTheDriversOrders() {
        MainActivity activity = startMain("13800000001");

        // A canceled history row still shows the contact's phone.
        View canceled = row(activity, OrderHistoryFragment.class, "日产 轩逸");
        assertTrue(texts(canceled).toString(), texts(canceled).contains("已取消") && texts(canceled).toString().contains("13900000004"));
        // Tapping the canceled order's phone starts an intent other than ACTION_CALL.
        click(canceled.findViewById(R.id.order_contact_phone));
        assertFalse(Intent.ACTION_CALL.equals(started(activity).getAction()));
        assertTrue(texts(row(activity, OrderHistoryFragment.class, "别克 英朗")).contains("已完成"));
        assertEquals(2, list(activity, OrderHistoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aReusedRowShowsNoPhoneOrPriceOfTheOrderBefore() {
        // Order 105 loses its contact and its target price, so its row has nothing of its own for
        // those views.
        synchronized (backend.state()) {
            stored("jiuyuans", 105).remove("contact");
            stored("jiuyuans", 105).remove("targetPrice");
        }
        MainActivity activity = startMain("13800000001");
        // Called only to wait until the history list has loaded.
        row(activity, OrderHistoryFragment.class, "别克 英朗");
        RecyclerView list = list(activity, OrderHistoryFragment.class);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A single holder is created and bound to every position, the way a RecyclerView reuses
        // holders. The loop records which positions hold the canceled order and the completed
        // order.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        int canceled = -1;
        int completed = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
            canceled = texts(holder.itemView).contains("日产 轩逸") ? i : canceled;
            completed = texts(holder.itemView).contains("别克 英朗") ? i : completed;
        }
        // Binding the canceled order first fills the phone view. Binding the completed one into
        // the same holder must then hide the phone and empty the value text rather than keep the
        // earlier values.
        adapter.onBindViewHolder(holder, canceled);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.order_contact_phone).getVisibility());
        adapter.onBindViewHolder(holder, completed);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.order_contact_phone).getVisibility());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.order_value)).getText().toString());
    }

    /** The user's answer to the permission request the activity started last. */
    private static void answer(Activity activity, int result) {
        // The started intent is answered as the permission activity's result. Its extras hold the
        // requested names and a results array that gives the same result twice.
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void callAsksForThePermissionAndComesBackAfterTheCall() {
        MainActivity activity = startMain("13800000005");
        // The main screen starts a permission request at start-up. Answering it denied also takes
        // its intent off the queue.
        answer(activity, PackageManager.PERMISSION_DENIED);

        click(activity.findViewById(R.id.fab));
        // The floating button asks for CALL_PHONE first; once it is denied, no activity is
        // started.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(null, started(activity));

        click(activity.findViewById(R.id.fab));
        // After the app is granted the permission and the request is answered granted, the call
        // goes out as ACTION_CALL to tel:12300000000.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        Intent call = started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12300000000", call.getDataString());

        // With the permission held, a row's contact phone dials that order's contact.
        click(row(activity, OrderListFragment.class, "本田 雅阁").findViewById(R.id.order_contact_phone));
        assertEquals("tel:13900000003", started(activity).getDataString());

        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        // Going off-hook and then idle ends a call, and the app then starts MainActivity again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void companyAssignsAnOrderToItsDriver() {
        MainActivity activity = startCompany().get();
        waitFor("the invoice dialog", () -> dialogTexts().contains("本期合作服务费账单已出，请点击查看！"));
        View order = row(activity, OrderListFragment.class, "比亚迪 秦");

        click(order.findViewById(R.id.assign_driver));
        // The assign dialog lists the company's drivers by name and plate.
        assertTrue(dialogTexts(), dialogTexts().contains("[分派救援司机, 李师傅 - 浙A66666"));
        press(BUTTON_POSITIVE);
        assertEquals("请选择一个司机！", snackbar(activity));

        click(order.findViewById(R.id.assign_driver));
        android.widget.ListView choices = ((AlertDialog) latestDialog()).getListView();
        // Item 0 is picked in the dialog's list, and confirming stores driver 14 on order 108.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        press(BUTTON_POSITIVE);
        waitFor("the dispatch", () -> snackbar(activity).equals("已成功分派司机！"));
        assertEquals(14, stored("jiuyuans", 108).get("driver").getAsLong());
    }

    /** The company's main screen as the launcher starts it, once its drivers have loaded. */
    private ActivityController<MainActivity> startCompany() {
        // The notice is marked read and the company account saved before the activity is built, so
        // setup runs with both.
        noticeRead();
        saveAccount("13800000002", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor("three tabs", () -> texts(activity.findViewById(R.id.tab_main)).size() == 3);
        // Position 2 of the pager's adapter is taken as the drivers fragment, and the method waits
        // until getDrivers is non-null.
        DriverListFragment drivers = (DriverListFragment) ((FragmentStatePagerAdapter) ((ViewPager)
                activity.findViewById(R.id.viewpager)).getAdapter()).getItem(2);
        waitFor("the company's drivers", () -> drivers.getDrivers() != null);
        return controller;
    }

    @Test
    public void companyWithoutItsOwnDriverAssignsButCannotAccept() {
        synchronized (backend.state()) {
            // Driver 12 is removed, so accepting fails to fetch the company's own driver while
            // assigning still lists its drivers.
            backend.state().getAsJsonArray("drivers").remove(stored("drivers", 12));
        }
        MainActivity activity = startCompany().get();

        click(row(activity, OrderListFragment.class, "丰田 卡罗拉").findViewById(R.id.accept_order));
        assertEquals("获取司机信息失败！", snackbar(activity));
        click(row(activity, OrderListFragment.class, "比亚迪 秦").findViewById(R.id.assign_driver));
        assertTrue(dialogTexts(), dialogTexts().contains("[分派救援司机, 李师傅 - 浙A66666"));
    }

    @Test
    public void theAcceptDialogClosesAndTheDriversTabComesBackWhenTheScreenIsRebuilt() {
        ActivityController<MainActivity> controller = startCompany();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // The accept dialog is opened from the second page, then the activity is recreated with
        // the dialog showing.
        click(row(controller.get(), OrderListFragment.class, "丰田 卡罗拉").findViewById(R.id.accept_order));
        waitFor("the accept dialog", () -> dialogTexts().contains("我要抢单, "));

        controller.recreate();
        MainActivity rebuilt = controller.get();
        ((ViewPager) rebuilt.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("the drivers tab's rows", () -> list(rebuilt, DriverListFragment.class) != null
                && list(rebuilt, DriverListFragment.class).getAdapter().getItemCount() > 0);
        // After recreation no fragment is tagged "accept". The drivers tab, at page 2, fills with
        // rows again.
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("accept"));
    }

    @Test
    public void cancellationShowsRatesAndNeedsAReason() {
        startMain("13800000005");
        // The cancellation screen is opened for order 103 through the "jiuyuanOrder.id" extra,
        // after account ...0005 has logged in.
        Intent intent = new Intent(app(), CancellationActivity.class).putExtra("jiuyuanOrder.id", 103L);
        CancellationActivity activity = Robolectric.buildActivity(CancellationActivity.class, intent).setup().get();

        // Shown in order: total 5, nopay 0, driver rate 100% and new_rate 83%.
        assertEquals("[5, 0, 100%, 83%]", List.of(text(activity, R.id.driver_total), text(activity, R.id.driver_nopay),
                text(activity, R.id.driver_rate), text(activity, R.id.new_rate)).toString());
        // An empty reason stops the request and puts an error on the reason field.
        click(activity.findViewById(R.id.apply));
        assertEquals("取消定单原因不能为空！", ((TextView) activity.findViewById(R.id.cancellation)).getError().toString());

        ((TextView) activity.findViewById(R.id.cancellation)).setText("车主已自行解决");
        set("jiuyuans", 103, "status", "COMPLETED");
        // With order 103 COMPLETED on the server the cancellation is refused; a snackbar says so
        // and the screen stays open.
        click(activity.findViewById(R.id.apply));
        waitFor("the refusal", () -> snackbar(activity).equals("取消定单失败！"));
        assertFalse(activity.isFinishing());
        set("jiuyuans", 103, "status", "ACCEPTED");
        // Back at ACCEPTED, the cancellation goes through. The screen finishes with RESULT_OK and
        // an "id" extra naming the new cancellation record, which points at order 103. The order
        // becomes CANCELED and driver 14's nopay reaches 1.
        click(activity.findViewById(R.id.apply));
        waitFor("the result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long id = shadowOf(activity).getResultIntent().getLongExtra("id", 0);
        assertEquals(103, stored("cancellations", id).get("jiuyuanOrder").getAsLong());
        assertEquals("CANCELED", stored("jiuyuans", 103).get("status").getAsString());
        assertEquals(1, stored("drivers", 14).get("nopay").getAsLong());
    }
}
