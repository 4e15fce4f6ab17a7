// Stand-in for the AMap location SDK's AMapLocation: an Android Location whose extras carry the address fields.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * The address fields are read from the location's extras under "address", "city", "adCode" and
 * "district"; a missing one reads as "". The error code is 0 for a fix.
 */
public class AMapLocation extends Location {

    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return getExtra("address");
    }

    public String getCity() {
        return getExtra("city");
    }

    public String getAdCode() {
        return getExtra("adCode");
    }

    public String getDistrict() {
        return getExtra("district");
    }

    private String getExtra(String key) {
        Bundle extras = getExtras();
        return extras == null ? "" : extras.getString(key, "");
    }
}
