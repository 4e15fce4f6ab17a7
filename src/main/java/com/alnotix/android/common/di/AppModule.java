/*
 * Declares Dagger bindings for Android framework objects. provideContext is the root binding: it
 * takes the application context from CommonApplication's instance and is marked @Singleton. Every
 * other method receives that Context and derives one object from it: preferences, package
 * metadata, the class loader, the account manager or a system service. Most services come from
 * getSystemService with a cast, while telephony goes through the generic getService helper.
 */
package com.alnotix.android.common.di;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.alnotix.android.common.CommonApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides
    @Singleton
    Context provideContext() {
        // CommonApplication.getInstance() must already be set when the first Context is requested.
        // The application context lives as long as the process, which suits a binding held for the
        // component's lifetime.
        return CommonApplication.getInstance().getApplicationContext();
    }

    @Provides
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    PackageInfo providePackageInfo(Context context) {
        try {
            // Flag 0 requests only the basic PackageInfo fields. The checked NameNotFoundException
            // is rethrown unchecked, so the @Provides method needs no throws clause.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return getService(context, Context.TELEPHONY_SERVICE);
    }

    /**
     * T is inferred from the caller's target type. Because the cast is unchecked, a type mismatch
     * appears as a ClassCastException at the call site, and a service that is not available can
     * come back as null.
     */
    public <T> T getService(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }

    @Provides
    InputMethodManager provideInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    ClassLoader provideClassLoader(Context context) {
        return context.getClassLoader();
    }

    @Provides
    NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

}
