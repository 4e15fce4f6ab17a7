/*
 * Edits the driver's name, car number and, for JIUYUAN drivers, rescue types, then creates the
 * driver on the server. onCreate binds views and sends users without a current member to
 * LoginActivity. Each onResume fetches the driver and fills the form, and checkbox clicks add or
 * remove types in the driver's type collection. submit validates the form and posts the driver,
 * finishing the activity on success. The driver field is the shared state: the fetch replaces it,
 * clicks change it and submit sends it.
 */
package com.alnotix.android.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import static butterknife.ButterKnife.findById;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.R;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashSet;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;

public class DriverActivity extends AppCompatActivity implements View.OnClickListener {

    @Inject protected AccountService accountService;
    @Inject protected ApiService apiService;

    protected TextView accountNameView;
    protected TextView driverNameView;
    protected TextView carNumberView;
    protected View authFormView;
    protected View authProgressView;
    protected View jiuyuanTypesView;

    /**
     * Replaced on every fetch; onNext and onError both give the installed driver a type collection
     * before clicks and submit use it.
     */
    private Driver driver = new Driver();
    /**
     * Kept so onPause can drop the running fetch.
     */
    private Subscription fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before accountService and apiService are used below.
        CommonApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_driver);

        accountNameView = (TextView) findById(this, R.id.account_name);
        driverNameView = (TextView) findById(this, R.id.driver_name);
        carNumberView = (TextView) findById(this, R.id.car_number);
        authFormView = findById(this, R.id.auth_form);
        authProgressView = findById(this, R.id.auth_progress);
        jiuyuanTypesView = findById(this, R.id.jiuyuan_types);

        // Car number entry goes through the plate keyboard popup shown on focus.
        carNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onCarNumberFocusChanged(hasFocus);
            }
        });

        findById(this, R.id.update_driver_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // All six type boxes share onClick, which maps each box's tag to a type.
        findById(this, R.id.tow).setOnClickListener(this);
        findById(this, R.id.battery).setOnClickListener(this);
        findById(this, R.id.tire).setOnClickListener(this);
        findById(this, R.id.gas).setOnClickListener(this);
        findById(this, R.id.lockout).setOnClickListener(this);
        findById(this, R.id.quick_fix).setOnClickListener(this);

        // finish only schedules closing, so the rest of the setup below still runs before the
        // login screen opens.
        if (accountService.getCurrentMember() == null) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        else {
            accountNameView.setText(accountService.getCurrentMember().getName());
        }

        // The type panel is shown only for JIUYUAN drivers and only when the layout has it; in
        // other cases it keeps the layout's visibility.
        if ((jiuyuanTypesView != null)
                && DriverType.JIUYUAN.equals(DriverState.getDriverType())) {
            jiuyuanTypesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Every resume replaces the driver with the server copy. Boxes for returned types get
        // checked; none are cleared. A pause drops the fetch; the next resume starts it again.
        fetch = apiService.getDriver()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Driver>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the form is edited against an empty driver with an empty type
                        // collection, so checkbox clicks and submit still have one to change.
                        driver = new Driver();
                        driver.setJiuyuanTypes(new HashSet<JiuyuanType>());
                    }

                    @Override
                    public void onNext(Driver driver) {
                        // The field takes the returned object even when it is null; that case is
                        // replaced just below.
                        DriverActivity.this.driver = driver;
                        if (driver != null) {
                            // Blank server values leave what the view already shows.
                            if (!StringUtil.isBlank(driver.getName())) {
                                driverNameView.setText(driver.getName());
                            }
                            if (!StringUtil.isBlank(driver.getCarNumber())) {
                                carNumberView.setText(driver.getCarNumber());
                            }
                        }
                        else {
                            DriverActivity.this.driver = new Driver();
                        }
                        // Gives a driver without types an empty collection so clicks can add to
                        // it.
                        if (DriverActivity.this.driver.getJiuyuanTypes() == null) {
                            DriverActivity.this.driver.setJiuyuanTypes(new HashSet<JiuyuanType>());
                        }
                        // Checks the box of each returned type; a type that has no box gets null
                        // and is skipped.
                        for (JiuyuanType type: driver.getJiuyuanTypes()) {
                            CheckBox checkbox = findCheckBox(type);
                            if (checkbox != null) {
                                checkbox.setChecked(true);
                            }
                        }
                    }
                });
    }

    /**
     * Maps each of the six types to its checkbox id; a value with no case returns null.
     */
    private CheckBox findCheckBox(JiuyuanType type) {
        CheckBox checkbox = null;
        switch (type) {
            case TOW:
                checkbox = (CheckBox) findById(this, R.id.tow);
                break;
            case BATTERY:
                checkbox = (CheckBox) findById(this, R.id.battery);
                break;
            case TIRE:
                checkbox = (CheckBox) findById(this, R.id.tire);
                break;
            case GAS:
                checkbox = (CheckBox) findById(this, R.id.gas);
                break;
            case LOCKOUT:
                checkbox = (CheckBox) findById(this, R.id.lockout);
                break;
            case QUICK_FIX:
                checkbox = (CheckBox) findById(this, R.id.quick_fix);
                break;
        }
        return checkbox;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Dropping the subscription stops a late result from updating the views after the pause.
        fetch.unsubscribe();
    }

    @Override
    public void onClick(View view) {
        // Only checkbox clicks change the driver. The box's tag must hold an int that
        // JiuyuanType.fromInt accepts; a checked box adds its type and an unchecked one removes
        // it.
        if (view instanceof CheckBox) {
            CheckBox checkbox = ((CheckBox)view);
            try {
                JiuyuanType type = JiuyuanType.fromInt(Integer.valueOf(checkbox.getTag().toString()));
                if (checkbox.isChecked()) {
                    driver.getJiuyuanTypes().add(type);
                } else {
                    driver.getJiuyuanTypes().remove(type);
                }
            } catch (Exception e) {
                // 忽略无法识别的救援类型
            }
        }
    }

    public void onCarNumberFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The system keyboard is hidden first so only the plate keyboard popup takes input.
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            com.alnotix.android.keyboard.PlateKeyboardPopup.showPlateKeyboard(this, new com.alnotix.android.keyboard.PlateListener() {
                @Override
                public void onPlateConfirmed(String carNumber) {
                    // A confirmed plate replaces whatever the car number view held.
                    carNumberView.setText(carNumber);
                }
            });
        }
    }

    /**
     * Checks the name, then the car number, then a JIUYUAN driver's types; only the first failing
     * check shows a message. With a null driver type nothing is sent and no message is shown.
     */
    public void submit() {
        // Old errors are cleared so only the current failing check shows one.
        driverNameView.setError(null);
        carNumberView.setError(null);
        if (TextUtils.isEmpty(driverNameView.getText())) {
            driverNameView.setError("司机姓名不能为空！");
            driverNameView.requestFocus();
        }
        else if (TextUtils.isEmpty(carNumberView.getText())) {
            carNumberView.setError("车牌不能为空！");
            carNumberView.requestFocus();
        }
        else if (DriverType.JIUYUAN.equals(DriverState.getDriverType()) && driver.getJiuyuanTypes().isEmpty()) {
            Snackbar.make(authFormView, "请选择救援类型！", Snackbar.LENGTH_LONG).show();
        }
        else if (DriverState.getDriverType() != null) {
            // Form values are copied into the driver just before sending; the type collection was
            // already edited in place by onClick.
            driver.setType(DriverState.getDriverType());
            driver.setName(driverNameView.getText().toString());
            driver.setCarNumber(carNumberView.getText().toString());
            // Swaps the form for the progress view; onError swaps back, while onNext just closes
            // the activity.
            AppUtils.crossFadeViews(this, authFormView, authProgressView, true);
            apiService.createDriver(driver)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtils.crossFadeViews(DriverActivity.this, authFormView, authProgressView, false);
                            // 401 and 406 get their own messages; other HTTP codes and non-HTTP
                            // errors fall through to the generic one.
                            if (e instanceof HttpException) {
                                switch (((HttpException)e).code()) {
                                    case 401:
                                        Snackbar.make(authFormView, "你还未登录！", Snackbar.LENGTH_LONG).show();
                                        return;
                                    case 406:
                                        Snackbar.make(authFormView, "数据不合要求！", Snackbar.LENGTH_LONG).show();
                                        return;
                                }
                            }
                            Snackbar.make(authFormView, "系统错误！", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            finish();
                        }
                    });
        }
    }
}
