/*
 * Keeps a driver's position reported on a repeating wake-up alarm. onStartCommand records the
 * driver id and schedules an AlarmManager alarm that broadcasts a "LOCATION" intent.
 * wakeupReceiver catches that broadcast and starts one AMap location fix. onLocationChanged stops
 * the client, then sends the fix to AMap nearby search, to the event bus as city plus district
 * text, and to the server's driver-location endpoint. The driver id lives in the driverId field
 * and is saved in SharedPreferences, so a start command without one can reuse it. onCreate must
 * build the clients, the PendingIntent and the receiver registration before any start command uses
 * them.
 */
package com.alnotix.android.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.data.Wrapper;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.EventBus;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 附近服务。用于定时上传司机位置给高德及服务器。
 */
public class NearbyService extends Service implements AMapLocationListener {

    /**
     * Filled by the app component injection in onCreate; holds the last positive driver id saved
     * by onStartCommand.
     */
    @Inject protected SharedPreferences preferences;
    @Inject protected ApiService apiService;

    private static final String TAG = "NearbyService";
    /**
     * Created in onCreate and nulled in onDestroy; the receiver checks for null before it starts a
     * fix.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOptions = null;
    private NearbySearch nearbyClient;
    /**
     * The one PendingIntent used both for scheduling and for the cancel in onDestroy, so that
     * cancel removes whatever schedule is active.
     */
    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;
    /**
     * Set on each start command; alarms are only scheduled after it holds a positive value, so
     * fixes they trigger have an id to report.
     */
    private Long driverId;

    public NearbyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because onStartCommand and onLocationChanged read preferences
        // and apiService.
        CommonApplication.getInstance().getAppComponent().inject(this);
        nearbyClient = NearbySearch.getInstance(getApplicationContext());

        locationClient = new AMapLocationClient(getApplicationContext());
        locationOptions = new AMapLocationClientOption();
        locationOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOptions);
        locationClient.setLocationListener(this);

        Intent locationIntent = new Intent();
        locationIntent.setAction("LOCATION");
        // An implicit broadcast carrying only the "LOCATION" action, which the receiver registered
        // below at runtime matches.
        alarmIntent = PendingIntent.getBroadcast(this, 0,
                locationIntent, 0);
        // 系统提供的定时唤醒CPU服务
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 注册CPU被唤醒时候的广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION");
        registerReceiver(wakeupReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Nearby search is destroyed and the alarm cancelled, so no more broadcasts arrive. The
        // location client and receiver are released after super.onDestroy, and each is nulled so
        // its check skips it afterwards.
        nearbyClient.destroy();
        alarmManager.cancel(alarmIntent);
        super.onDestroy();
        // 销毁定位客户端，之后不能继续使用
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOptions = null;
        }
        if (wakeupReceiver != null) {
            unregisterReceiver(wakeupReceiver);
            wakeupReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or one without extras throws here, and the stored id is used instead.
            // Extras without the key give 0 from getLong, which the check below rejects.
            driverId = intent.getExtras().getLong(DriverState.IntentKeys.DRIVER_ID);
        } catch (Exception e) {
            driverId = preferences.getLong(DriverState.PrefKeys.DRIVER_ID, 0L);
        }

        // Only a positive id is saved and used. With 0 nothing is scheduled and the default start
        // result is returned, leaving any earlier alarm running.
        if (driverId != null && driverId > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(DriverState.PrefKeys.DRIVER_ID, driverId);
            // commit writes synchronously, so the id is stored before the alarm is set.
            editor.commit();
        }
        else {
            return super.onStartCommand(intent, flags, startId);
        }

        // The first alarm fires 2 s after this call. The period is the base interval while location
        // is paused, otherwise six times it; a 10000 ms interval gives 60000 ms. Setting an alarm
        // with the same PendingIntent replaces the earlier one, so repeated start commands reset
        // the schedule instead of stacking.
        if (CommonApplication.getInstance().isLocationPaused()) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000,
                    DriverState.getLocationInterval(), alarmIntent);
        }
        else {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000,
                    DriverState.getLocationInterval() * 6, alarmIntent);
        }

        // Asks the system to recreate the service after it is killed; that restart can deliver a
        // null intent, which the fallback above covers.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Each alarm starts the client and this first callback stops it, so one alarm gives one
        // fix.
        locationClient.stopLocation();
        // A failed fix has no position to report.
        if (loc.getErrorCode() != 0) {
            Log.e(TAG, "Location failed, error code: " + loc.getErrorCode());
            return;
        }
        // Built before the login check, but sent to AMap only when that check passes.
        UploadInfo nearbyInfo = new UploadInfo();
        nearbyInfo.setCoordType(0);
        nearbyInfo.setPoint(new LatLonPoint(loc.getLatitude(),
                loc.getLongitude()));
        nearbyInfo.setUserID(driverId.toString());
        Log.d(TAG, "Uploaded nearby info, the driver id: " + driverId);
        // 同时上传到我们服务器和高德；只有登陆后才上传！
        if (DriverState.isAutoLogin() && driverId != null && driverId > 0) {
            Log.d(TAG, "Uploaded nearby info to amap: " + loc.getAddress());
            nearbyClient.uploadNearbyInfo(nearbyInfo);
        }

        // Posted for every successful fix, logged in or not; the city and district strings are
        // concatenated with no separator.
        EventBus.INSTANCE.post(new Wrapper(loc.getCity() + loc.getDistrict()));
        // The server report needs only an access token, independent of the AMap check above.
        if (CommonApplication.getInstance().getAccessToken() != null) {
            try {
                Log.d(TAG, "Uploaded address info to ehy server: " + loc.getAddress());
                // An empty value gives a null city. A non-numeric value throws
                // NumberFormatException, which is caught below, and the report is skipped.
                Integer city = TextUtils.isEmpty(loc.getAdCode()) ? null : Integer.valueOf(loc.getAdCode());
                // Coordinates are sent as "longitude,latitude": 116.4 and 39.9 become
                // "116.4,39.9". The call is asynchronous; a response is ignored and failures are
                // only logged.
                apiService.reportDriverLocation(city, loc.getAddress(),
                        loc.getLongitude() + "," + loc.getLatitude())
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call,
                                                   Response<Void> response) {

                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Update siji location error!", t);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the instance, before onCreate registers it; it reacts only to the "LOCATION"
     * action the alarm sends.
     */
    private BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received a wakeup alarm: " + intent.getAction());
            String action = intent.getAction();
            if (action.equals("LOCATION")) {
                if (locationClient != null) {
                    Log.d(TAG, "Start location service");
                    locationClient.startLocation();
                }
            }
        }
    };
}
