// Stand-in for the AMap location SDK's AMapLocationClient: reports the last location Android's LocationManager has.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * startLocation reports once, at once, through the listener: the last known GPS location, else the
 * last known network location; with neither it reports a failed fix, error code 12 and no position.
 */
public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Kept but never read, so the mode has no effect here, unlike in the SDK.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        AMapLocation fix = new AMapLocation(location == null ? new Location("lbs") : location);
        if (location == null) {
            fix.setErrorCode(12);
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    /**
     * Each start reports once, so there is nothing running to stop.
     */
    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
