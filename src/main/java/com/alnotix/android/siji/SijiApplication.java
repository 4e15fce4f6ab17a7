/*
 * Application subclass for the driver app. It fills the shared DriverState, lets CommonApplication
 * build the dependency component through createAppComponent, and keeps a static handle to itself
 * plus three in-memory flags.
 */
package com.alnotix.android.siji;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.siji.di.component.AppComponent;
import com.alnotix.android.siji.di.component.DaggerAppComponent;

/**
 * The rescue driver app. DriverState is filled before CommonApplication.onCreate builds the
 * component: the driver type, the API base URL, the OAuth client id and secret, the app name and
 * the version name and code.
 */
public class SijiApplication extends CommonApplication {

    /**
     * Set at the start of onCreate, so it is null before the application is created.
     */
    private static SijiApplication instance;

    /**
     * Plain fields with a getter and setter each. They start false in every new process, and
     * nothing here saves them.
     */
    private boolean locationReceived;
    private boolean paymentCompleted;
    private boolean verificationPostponed;

    public static SijiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The handle is set first so that getInstance already works during super.onCreate.
        instance = this;
        DriverState.setDriverType(DriverType.JIUYUAN);
        DriverState.setApiBaseUrl(getString(R.string.api_base_url));
        DriverState.setClientId(3L);
        DriverState.setClientSecret("siji-secret");
        DriverState.setAppName("siji");
        DriverState.setVersionName(AppConfig.VERSION_NAME);
        DriverState.setVersionCode(AppConfig.VERSION_CODE);
        super.onCreate();
    }

    @Override
    public AppComponent createAppComponent() {
        // Both modules are supplied here, and NetworkModule is given this application.
        return DaggerAppComponent.builder()
                .setAppModule(new AppModule())
                .setNetworkModule(new NetworkModule(this))
                .build();
    }

    public AppComponent getSijiComponent() {
        // The cast holds as long as appComponent carries the component returned by
        // createAppComponent above.
        return (AppComponent) appComponent;
    }

    public boolean isLocationReceived() {
        return locationReceived;
    }

    public void setLocationReceived(boolean locationReceived) {
        this.locationReceived = locationReceived;
    }

    public boolean isPaymentCompleted() {
        return paymentCompleted;
    }

    public void setPaymentCompleted(boolean paymentCompleted) {
        this.paymentCompleted = paymentCompleted;
    }

    public boolean isVerificationPostponed() {
        return verificationPostponed;
    }

    public void setVerificationPostponed(boolean verificationPostponed) {
        this.verificationPostponed = verificationPostponed;
    }
}
