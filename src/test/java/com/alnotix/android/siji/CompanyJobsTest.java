/*
 * Drives the company admin's screens end to end under Robolectric against the backend state that
 * AppTest exposes as backend.state(). That state is a shared JSON tree the tests seed and inspect
 * while holding its lock. Each test starts MainActivity for the admin account, opens the drivers
 * tab or the invoice screen, and taps real views. It then waits for the snackbar, toast or list
 * that the app's background answer produces. The private helpers read the driver RecyclerView only
 * through its attached children, which is why the class config asks for a tall screen that fits
 * every row.
 */
package com.alnotix.android.siji;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company admin's jobs (account 13800000002): my drivers, agent city, invoice and payment.
 * The screen is tall enough for all four driver rows.
 */
@Config(qualifiers = "h1000dp")
public class CompanyJobsTest extends AppTest {

    @Test
    public void myDriversSuspendInviteAndVerify() {
        // The JSON is edited under its lock because the app's request threads read the same tree.
        // Blanking driver 13's contact phone sets up the later no-phone failure when sending an
        // invite code.
        synchronized (backend.state()) {
            stored("drivers", 13).addProperty("contactPhone", "");
        }
        MainActivity main = startMain("13800000002");
        DriverListFragment list = openMyDrivers(main);
        // Names are in the order the list shows them, not by id. The type column on the next line
        // lines up with this one index by index.
        assertEquals(Arrays.asList("张师傅", "顺达调度", "赵六", "李师傅"), column(list, R.id.driver_name));
        assertEquals(Arrays.asList("个人司机", "管理员", "个人司机", "加盟司机"), column(list, R.id.driver_type));

        // Suspending driver 14 succeeds. A second suspension, of driver 11, is then refused by the
        // one-third-of-active-drivers rule, so that driver's stored flag must stay false.
        click(main, row(list, "李师傅"), R.id.suspend_driver, "已成功限制该司机接单！");
        assertTrue(stored("drivers", 14).get("suspended").getAsBoolean());
        assertEquals(View.VISIBLE, row(list, "李师傅").findViewById(R.id.unsuspend_driver).getVisibility());
        click(main, row(list, "张师傅"), R.id.suspend_driver, "不能限制超过三分之一的活跃司机接单！");
        assertFalse(stored("drivers", 11).get("suspended").getAsBoolean());
        // Unsuspending puts driver 14 back, so no row is left suspended before the invite steps.
        click(main, row(list, "李师傅"), R.id.unsuspend_driver, "已取消对该司机的限制！");
        assertFalse(stored("drivers", 14).get("suspended").getAsBoolean());

        // Driver 13 has had no phone since the edit at the top, so sending a code fails with a
        // message. Driver 11 has a phone and gets a code stored under driverCodes.
        click(main, row(list, "赵六"), R.id.send_driver_code, "该司机没有留电话号码，不能发邀请码！");
        click(main, row(list, "张师傅"), R.id.send_driver_code, "已发送，请电话问救援司机的邀请码，输入邀请码，即成为你的成员！");
        // Only one code has been issued, so the first key of driverCodes is the one sent for
        // driver 11.
        String code = backend.state().getAsJsonObject("driverCodes").keySet().iterator().next();
        TextView codeView = (TextView) row(list, "张师傅").findViewById(R.id.driver_code);
        // Tapping verify with the field empty is caught on the view itself through setError,
        // before any request goes out.
        row(list, "张师傅").findViewById(R.id.verify_driver_code).performClick();
        assertEquals("邀请码不能为空", codeView.getError().toString());
        codeView.setText(code);
        click(main, row(list, "张师傅"), R.id.verify_driver_code, "邀请救援司机验证成功！");
        // A good code reloads the list, and driver 11's type changes to the franchise label. Its
        // stored record also gains company 1.
        waitFor("the reloaded list", () -> column(list, R.id.driver_type)
                .equals(Arrays.asList("加盟司机", "管理员", "个人司机", "加盟司机")));
        assertEquals(1, stored("drivers", 11).get("company").getAsInt());
    }

    @Test
    public void agentCitySelectsRemembersAndReloads() {
        // Moving driver 14 to city 330200 means the first spinner city lists only the other three
        // drivers.
        synchronized (backend.state()) {
            stored("drivers", 14).addProperty("city", 330200);
        }
        MainActivity main = startMain("13800000002");
        DriverListFragment list = openMyDrivers(main);
        Spinner spinner = agentSpinner(main);
        assertEquals("杭州市", spinner.getSelectedItem());
        assertEquals(Arrays.asList("张师傅", "顺达调度", "赵六"), column(list, R.id.driver_name));

        assertEquals("宁波市", spinner.getItemAtPosition(1));
        // Choosing the second item reloads the list for that city and saves its code, 330200,
        // under selectedCity in prefs.
        spinner.setSelection(1);
        waitFor("Ningbo's drivers", () -> column(list, R.id.driver_name).equals(Arrays.asList("李师傅")));
        assertEquals(330200, prefs().getInt("selectedCity", 0));

        // A fresh MainActivity for the same account must preselect the saved city without any
        // spinner action.
        MainActivity again = startMain("13800000002");
        DriverListFragment remembered = openMyDrivers(again);
        assertEquals("宁波市", agentSpinner(again).getSelectedItem());
        assertEquals(Arrays.asList("李师傅"), column(remembered, R.id.driver_name));
    }

    @Test
    public void invoiceFromTheUnpaidDialogPaysThroughAlipay() {
        MainActivity main = startMain("13800000002");
        // The unpaid-invoice dialog appears on its own after login, and its negative button leads
        // to InvoiceActivity.
        waitFor("the unpaid-invoice dialog", () -> invoiceDialog() != null);
        ((AlertDialog) invoiceDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's posted work before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Started intents without a component are skipped until the explicit InvoiceActivity one
        // comes up.
        while (intent.getComponent() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(InvoiceActivity.class.getName(), intent.getComponent().getClassName());

        // This first instance only checks that paying later closes the screen. A second instance
        // is built from the same intent for the payment flow.
        InvoiceActivity later = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        later.findViewById(R.id.pay_latter).performClick();
        assertTrue(later.isFinishing());

        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        // The total is filled only when the invoice answer arrives, so its text being non-empty
        // marks the load as done.
        waitFor("the invoice", () -> text(invoice, R.id.total).length() > 0);
        assertEquals("杭州顺达救援", text(invoice, R.id.bill_to));
        assertEquals("202401", text(invoice, R.id.bill_month));
        assertEquals("30元", text(invoice, R.id.total));
        assertEquals("救援定单103 服务费9.6元\n救援定单108 服务费20.8元\n", text(invoice, R.id.detail));

        // With the cancel outcome in place, paying leaves the screen open and the application's
        // payment-completed flag false.
        payNow(invoice);
        assertFalse(invoice.isFinishing());
        assertFalse(app().isPaymentCompleted());
        // The success outcome lives only for the second attempt. The finally block restores the
        // cancel outcome even if payNow throws, so later tests never see a success.
        PayTask.setOutcome("9000", "处理成功");
        try {
            payNow(invoice);
        } finally {
            PayTask.setOutcome("6001", "用户中途取消");
        }
        // A successful payment finishes the screen and sets the payment-completed flag.
        assertTrue(invoice.isFinishing());
        assertTrue(app().isPaymentCompleted());
    }

    @Test
    public void myDriversShowEachFailure() {
        MainActivity main = startMain("13800000002");
        DriverListFragment list = openMyDrivers(main);
        // The backend is edited after the list has loaded, so the rows keep their loaded state
        // while the server's answers for these drivers turn into failures.
        synchronized (backend.state()) {
            stored("drivers", 14).addProperty("city", 310100);
            stored("drivers", 13).addProperty("contactPhone", "13900000000");
        }
        click(main, row(list, "李师傅"), R.id.suspend_driver, "限制司机接单失败！");
        click(main, row(list, "赵六"), R.id.send_driver_code, "发送邀请码失败！");
        click(main, row(list, "张师傅"), R.id.send_driver_code, "已发送，请电话问救援司机的邀请码，输入邀请码，即成为你的成员！");
        ((TextView) row(list, "张师傅").findViewById(R.id.driver_code)).setText("000000");
        // A wrong code fails, leaves driver 11 without a company, and keeps the issued code in
        // driverCodes.
        click(main, row(list, "张师傅"), R.id.verify_driver_code, "验证失败！");
        assertFalse(stored("drivers", 11).has("company"));
        assertEquals(1, backend.state().getAsJsonObject("driverCodes").size());

        // leaving the tab while a request is out: its answer finds no view and is dropped
        untilIoEnds(() -> row(list, "张师傅").findViewById(R.id.verify_driver_code).performClick());
        // untilIoEnds runs the tap and waits for its io work. commitNow then removes the fragment
        // at once, so the answer is delivered afterwards by idleWithoutCrash, which must run it
        // without throwing.
        main.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        idleWithoutCrash();
    }

    @Test
    public void invoiceScreenClosesWithoutAnUnpaidInvoice() {
        MainActivity main = startMain("13800000002");
        Intent intent = new Intent(main, InvoiceActivity.class);
        synchronized (backend.state()) {
            // Marking the first invoice paid leaves none unpaid, so the screen closes with no
            // toast at all.
            backend.state().getAsJsonArray("invoices").get(0).getAsJsonObject().addProperty("paid", true);
        }
        InvoiceActivity none = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        waitFor("the empty answer", none::isFinishing);
        assertNull(ShadowToast.getTextOfLatestToast());

        synchronized (backend.state()) {
            // Removing companyId from the second member record makes the bill request fail, so the
            // screen closes with the failure toast.
            backend.state().getAsJsonArray("members").get(1).getAsJsonObject().remove("companyId");
        }
        InvoiceActivity failed = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        waitFor("the failure", failed::isFinishing);
        assertEquals("获取账单失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    /** The third tab, "我的司机", once its list shows. */
    private DriverListFragment openMyDrivers(MainActivity main) {
        // The drivers tab exists only once the tab bar has three entries, and index 2 selects it.
        waitFor("three tabs", () -> texts(main.findViewById(R.id.tab_main)).size() == 3);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The fragment is found by type among the attached ones. It is returned only once its list
        // has at least one row, so callers can read rows straight away.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DriverListFragment) {
                DriverListFragment list = (DriverListFragment) f;
                waitFor("the drivers", () -> !column(list, R.id.driver_name).isEmpty());
                return list;
            }
        }
        // Reached when no attached fragment is a DriverListFragment.
        throw new AssertionError("no drivers tab");
    }

    /**
     * Reads only the RecyclerView's attached children, in display order. Rows recycled off screen
     * are not included.
     */
    private static List<View> rows(DriverListFragment list) {
        RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    /**
     * Returns one string per row, in rows() order, for the given id. Every row must hold a
     * TextView with that id.
     */
    private static List<String> column(DriverListFragment list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first row whose name matches exactly. A missing name fails the test rather than
     * returning null.
     */
    private static View row(DriverListFragment list, String name) {
        for (View row : rows(list)) {
            if (name.equals(((TextView) row.findViewById(R.id.driver_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * The city spinner is the action view of the toolbar's agents menu item.
     */
    private static Spinner agentSpinner(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        return (Spinner) toolbar.getMenu().findItem(R.id.agents).getActionView();
    }

    /**
     * Finds the shown dialog by its text. It returns null until that dialog is up, so waitFor can
     * poll it.
     */
    private static Dialog invoiceDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog.getWindow().getDecorView()).contains("有待付账单")) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps pay_now and waits until the work it scheduled on the io threads has ended and its answer is in. */
    private void payNow(InvoiceActivity invoice) {
        untilIoEnds(() -> invoice.findViewById(R.id.pay_now).performClick());
        // Idling applies the payment result that the io work posted to the main looper, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the button is visible first, so a hidden button fails here instead of the click
     * doing nothing. It then waits until the snackbar text equals the message.
     */
    private void click(MainActivity main, View row, int button, String message) {
        assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        row.findViewById(button).performClick();
        waitFor(message, () -> snackbar(main).equals(message));
    }
}
