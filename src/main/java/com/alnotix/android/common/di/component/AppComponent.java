/*
 * Declares the application-wide Dagger component built from AppModule and NetworkModule. Each
 * inject method takes an object the framework creates itself (the application, an activity, a
 * fragment or a service) and fills its injected fields from the graph. The component must be
 * built, and the matching method called, before those fields are read.
 */
package com.alnotix.android.common.di.component;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.LicenseActivity;
import com.alnotix.android.common.ui.LicenseFragment;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.OfferActivity;
import com.alnotix.android.common.ui.RegistActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, NetworkModule.class})
public interface AppComponent {

    void inject(CommonApplication application);

    void inject(LoginActivity activity);

    void inject(RegistActivity activity);

    void inject(DriverActivity activity);

    void inject(LicenseActivity activity);

    void inject(LicenseFragment fragment);

    void inject(OfferActivity activity);

    void inject(NearbyService service);

}
