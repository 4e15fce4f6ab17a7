/*
 * Shows the driver's identity review state and lets the driver submit license images for review.
 * onResume fetches the driver. When a name and car number are present, it fills the header and
 * passes the id and verified flag to three LicenseFragment instances: driving license, vehicle
 * license and truck front. It also picks tips and button visibility from the verified value;
 * otherwise it opens DriverActivity. The done button sends the fetched driver through updateDriver
 * once every fragment reports ready, and the edit button opens DriverActivity.
 */
package com.alnotix.android.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import static butterknife.ButterKnife.findById;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.R;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import javax.inject.Inject;

public class LicenseActivity extends AppCompatActivity implements LicenseFragment.Listener {

    /**
     * Image names written into each fragment's arguments under the key "imageName".
     */
    public static final String DRIVING_LICENSE = "driving_license";
    public static final String VEHICLE_LICENSE = "vehicle_license";
    public static final String TRUCK_FRONT = "truck_front";

    @Inject protected ApiService apiService;

    private TextView tipsView;

    private TextView driverNameView;

    private TextView carNumberView;

    private LicenseFragment drivingLicenseFragment;

    private LicenseFragment vehicleLicenseFragment;

    private LicenseFragment truckFrontFragment;

    private Button doneAllButton;

    private Button editButton;

    /**
     * The last fetched driver; submitLicenses sends it, so a fetch must complete before the done
     * button is used.
     */
    private Driver driver;
    private Subscription fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the theme supplies an action bar; its home button is handled in
        // onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        CommonApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_license);

        tipsView = (TextView) findById(this, R.id.tips);
        driverNameView = (TextView) findById(this, R.id.driver_name);
        carNumberView = (TextView) findById(this, R.id.car_number);
        doneAllButton = (Button) findById(this, R.id.done_all);
        editButton = (Button) findById(this, R.id.edit);
        // The three fragments are looked up by id from the layout, so setContentView must run
        // first.
        drivingLicenseFragment =
                (LicenseFragment) getSupportFragmentManager().findFragmentById(R.id.driving_license);
        vehicleLicenseFragment =
                (LicenseFragment) getSupportFragmentManager().findFragmentById(R.id.vehicle_license);
        truckFrontFragment =
                (LicenseFragment)getSupportFragmentManager().findFragmentById(R.id.truck_front);

        // Writes into each fragment's existing arguments bundle, so each fragment needs one at
        // this point.
        drivingLicenseFragment.getArguments().putString("imageName", DRIVING_LICENSE);
        vehicleLicenseFragment.getArguments().putString("imageName", VEHICLE_LICENSE);
        truckFrontFragment.getArguments().putString("imageName", TRUCK_FRONT);

        doneAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLicenses(view);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LicenseActivity.this, DriverActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume, so returning from DriverActivity shows the updated data. A
        // pause drops the fetch.
        fetch = apiService.getDriver()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Driver>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch closes the screen.
                        e.printStackTrace();
                        finish();
                    }

                    @Override
                    public void onNext(Driver driver) {
                        // Name and car number must both be non-empty to show the review state;
                        // otherwise the driver is sent to DriverActivity to fill them in.
                        LicenseActivity.this.driver = driver;
                        if (driver != null && !TextUtils.isEmpty(driver.getName())
                                && !TextUtils.isEmpty(driver.getCarNumber())) {
                            carNumberView.setText(driver.getCarNumber());
                            driverNameView.setText(driver.getName());
                            drivingLicenseFragment.setDriver(driver.getId(), driver.getVerified());
                            vehicleLicenseFragment.setDriver(driver.getId(), driver.getVerified());
                            truckFrontFragment.setDriver(driver.getId(), driver.getVerified());
                            // Verified has three states. Null means waiting for review, and both
                            // buttons are hidden. True means approved, and only the done button is
                            // hidden. False means not passed, and any review comments are shown.
                            if (driver.getVerified() == null) {
                                tipsView.setText("正等待审核");
                                editButton.setVisibility(View.GONE);
                                doneAllButton.setVisibility(View.GONE);
                            }
                            else if (driver.getVerified()) {
                                tipsView.setText("审核通过");
                                doneAllButton.setVisibility(View.GONE);
                            }
                            else {
                                if (TextUtils.isEmpty(driver.getReviewComments())) {
                                    // Without review comments, JIUYUAN drivers get a tip and other
                                    // drivers get no tips line.
                                    if (DriverType.JIUYUAN.equals(DriverState.getDriverType())) {
                                        tipsView.setText("小板及拖车救援司机才需要认证！");
                                    }
                                    else {
                                        tipsView.setVisibility(View.GONE);
                                    }
                                }
                                else {
                                    tipsView.setText(driver.getReviewComments());
                                }
                            }
                        }
                        else {
                            // This screen is not finished and stays underneath the driver form.
                            startActivity(new Intent(LicenseActivity.this, DriverActivity.class));
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        fetch.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen; the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private void submitLicenses(View v) {
        // If any fragment is not ready, the click does nothing and shows no message.
        if (drivingLicenseFragment.isReady()
                && vehicleLicenseFragment.isReady()
                && truckFrontFragment.isReady()) {

            apiService.updateDriver(driver)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(driverNameView, "提交身份认证审核失败！请再试一次，或联系客服：4000000000", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            Toast.makeText(LicenseActivity.this, "身份认证审核已提交，我们会尽快完成审核！", Toast.LENGTH_LONG).show();
                            // Puts the app's cached driver into the null verified state, which the
                            // fetch shows as waiting for review.
                            CommonApplication.getInstance().getDriver().setVerified(null);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onImageUpdated(String imageName) {
    }
}
