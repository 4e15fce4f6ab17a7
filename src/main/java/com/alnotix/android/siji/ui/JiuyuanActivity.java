/*
 * After injection and layout, the call button is wired to a dial intent and the location
 * permission check is handed to JiuyuanPermissions, which also receives the permission answer.
 * Once onLocationPermissionGranted runs, an AMap client takes a fix, stops, and writes the address
 * and coordinates into the view; onDestroy releases the client.
 */
package com.alnotix.android.siji.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import javax.inject.Inject;

/**
 * The car owner's rescue call: shows where the owner is, once location is granted, and dials the
 * rescue site's service phone.
 */
public class JiuyuanActivity extends AppCompatActivity implements AMapLocationListener {

    @Inject
    protected AccountService accountService;

    private TextView locationView;

    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the click can fire, since the listener reads accountService.
        SijiApplication.getInstance().getSijiComponent().injectJiuyuanActivity(this);
        setContentView(R.layout.activity_jiuyuan);

        locationView = (TextView) findViewById(R.id.owner_location);
        findViewById(R.id.call_rescue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + accountService.getServicePhone(Site.JIUYUAN)));
                startActivity(intent);
            }
        });

        JiuyuanPermissions.checkLocationPermission(this);
    }

    void onLocationPermissionGranted() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Stopped before the error check, so a failed fix also ends the updates.
        locationClient.stopLocation();
        // A failed fix has no position to show.
        if (loc.getErrorCode() != 0) {
            return;
        }
        // Shows the address on one line and "longitude,latitude" on the next, e.g. 116.39,39.91.
        locationView.setText(loc.getAddress() + "\n" + loc.getLongitude() + "," + loc.getLatitude());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JiuyuanPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Null when permission was never granted, since only onLocationPermissionGranted creates
        // it.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}
