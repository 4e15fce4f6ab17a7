/*
 * Screen where a logged-in driver gives a reason for cancelling an order. Each resume reloads the
 * driver and the order id from the intent extra. It then shows the driver's counts and the rate
 * now and after cancelling, which counts as one more order and one more unpaid one. Apply checks
 * the reason and sends a JiuyuanCancellation to the API. Injection and view binding in onCreate
 * must finish before onResume and onApply use them.
 */
package com.alnotix.android.siji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.JiuyuanCancellation;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.util.RateCalculator;

import javax.inject.Inject;

public class CancellationActivity extends AppCompatActivity {

    private Driver driver;
    private Long jiuyuanOrderId;

    @Inject
    protected RateCalculator rateCalculator;
    @Inject
    protected ApiService apiService;

    @Bind(R.id.driver_total)
    protected TextView driverTotalView;
    @Bind(R.id.driver_nopay)
    protected TextView driverNopayView;
    @Bind(R.id.driver_rate)
    protected TextView driverRateView;
    @Bind(R.id.new_rate)
    protected TextView newRateView;
    @Bind(R.id.cancellation)
    protected TextView cancellationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Injected before the content view is set; rateCalculator and apiService are read only
        // later, in onResume and onApply.
        SijiApplication.getInstance().getSijiComponent().injectCancellationActivity(this);
        setContentView(R.layout.activity_cancellation);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Consumes home so the superclass does not also handle it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        driver = SijiApplication.getInstance().getDriver();
        // 0 is the fallback when the extra is absent, and it is then sent as the order id
        // unchanged.
        jiuyuanOrderId = getIntent().getLongExtra("jiuyuanOrder.id", 0L);
        // Every step below reads driver fields, so without a logged-in driver the screen closes.
        if (driver == null) {
            Snackbar.make(cancellationView, "司机未登录，不能取消定单！", Snackbar.LENGTH_LONG).show();
            finish();
            return;
        }
        Driver newDriver = driver.clone();
        // Both counts go up by one in the projection, so total 9 and nopay 2 become 10 and 3. The
        // labels show the current counts, and a null count leaves its label as it was.
        if (driver.getTotal() != null) {
            newDriver.setTotal(driver.getTotal() + 1);
            driverTotalView.setText(driver.getTotal().toString());
        } else {
            newDriver.setTotal(1L);
        }
        if (driver.getNopay() != null) {
            newDriver.setNopay(driver.getNopay() + 1);
            driverNopayView.setText(driver.getNopay().toString());
        } else {
            newDriver.setNopay(1L);
        }
        // Multiplies the calculateRate result by 100 and truncates it to a whole percent.
        driverRateView.setText((int) (rateCalculator.calculateRate(driver) * 100) + "%");
        newRateView.setText((int) (rateCalculator.calculateRate(newDriver) * 100) + "%");
    }

    @OnClick(R.id.apply)
    public void onApply() {
        // Clears any earlier error so that only the current check sets one.
        cancellationView.setError(null);
        // isEmpty treats null and "" alike; text made only of spaces passes.
        if (TextUtils.isEmpty(cancellationView.getText())) {
            cancellationView.setError("取消定单原因不能为空！");
            cancellationView.requestFocus();
        } else {
            JiuyuanCancellation cancellation = new JiuyuanCancellation();
            cancellation.setJiuyuanOrder(jiuyuanOrderId);
            cancellation.setDescription(cancellationView.getText().toString());
            // On success the new id goes back to the caller and the screen closes. On error the
            // screen stays open with a message.
            apiService.cancelJiuyuan(cancellation)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Id>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(cancellationView, "取消定单失败！", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Id id) {
                            setResult(RESULT_OK, new Intent().putExtra("id", id.getId()));
                            finish();
                        }
                    });
        }
    }
}
