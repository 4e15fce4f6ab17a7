/*
 * Application base class that, on start, publishes itself as a static singleton, opens the
 * asset-backed SQLite database, registers with the cloud push service, builds the dependency
 * component, injects preferences and then starts NearbyService when a driver type is set.
 * Subclasses supply the component through createAppComponent. Session state (access token, push
 * device id, driver, notification and location-pause flags) lives in plain fields that other
 * classes reach through getInstance().
 */
package com.alnotix.android.common;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alnotix.android.common.di.component.AppComponent;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.service.NearbyService;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import javax.inject.Inject;

public abstract class CommonApplication extends Application {

    private static final String TAG = CommonApplication.class.getSimpleName();

    /**
     * Assigned only in onCreate, so getInstance() returns null until the application has been
     * created.
     */
    private static CommonApplication instance;
    protected AppComponent appComponent;
    /**
     * Filled by appComponent.inject in onCreate, so it is null before that call and anything
     * earlier in onCreate cannot use it.
     */
    @Inject
    protected SharedPreferences preferences;

    private String accessToken;
    private boolean notificationsEnabled = true;
    private boolean locationPaused = false;

    private String deviceId;
    private Driver driver;

    private SQLiteAssetHelper database;

    public CommonApplication() {
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    /**
     * Called once from onCreate, after push setup; onCreate calls inject on the result right away,
     * so the component must be able to inject this class.
     */
    public abstract AppComponent createAppComponent();

    /**
     * Wraps an existing context without going through the platform; the constructor does not call
     * onCreate, so instance, database and the component stay unset until onCreate is called.
     */
    public CommonApplication(Context baseContext) {
        this();
        attachBaseContext(baseContext);
    }

    /**
     * Same as the Context constructor, using the Instrumentation's target context.
     */
    public CommonApplication(Instrumentation instrumentation) {
        this();
        attachBaseContext(instrumentation.getTargetContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Opens ycb.db from the assets at version 2; setForcedUpgrade makes SQLiteAssetHelper
        // replace an older local copy with the asset copy instead of running upgrade scripts.
        database = new SQLiteAssetHelper(this, "ycb.db", null, 2);
        database.setForcedUpgrade();
        // Push setup runs before injection, so initPush must not depend on preferences.
        initPush(this);
        appComponent = createAppComponent();
        appComponent.inject(this);
        Iconify.with(new MaterialModule());
        try {
            // Force the AsyncTask class to be loaded here
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // deliberately ignored
        }
        // NODEFINED.equals returns false for null, so a null driver type (the DriverState default)
        // also starts the service; the driver id falls back to 0 when none was saved.
        if (!DriverType.NODEFINED.equals(DriverState.getDriverType())) {
            Long driverId = preferences.getLong(DriverState.PrefKeys.DRIVER_ID, 0L);
            Intent intent = new Intent(this, NearbyService.class);
            intent.putExtra(DriverState.IntentKeys.DRIVER_ID, driverId);
            startService(intent);
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Set only when CloudPushService was available during onCreate, otherwise null.
     */
    public String getPushDeviceId() {
        return deviceId;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isLocationPaused() {
        return locationPaused;
    }

    public void setLocationPaused(boolean locationPaused) {
        this.locationPaused = locationPaused;
    }

    /**
     * Registration results are only logged, so a push failure never stops application start-up.
     */
    private void initPush(final Context context) {
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            // 当前DeviceId
            Log.d("DeviceId: ", pushService.getDeviceId());
            deviceId = pushService.getDeviceId();
            pushService.register(context, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "init cloudchannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }

    /**
     * Returns the asset helper typed as a plain SQLiteOpenHelper; null before onCreate.
     */
    public SQLiteOpenHelper getDatabase() {
        return database;
    }
}
