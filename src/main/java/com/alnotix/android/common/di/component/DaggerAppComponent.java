/*
 * Implements AppComponent by turning the AppModule and NetworkModule bindings into providers and
 * members injectors once, when the component is built. Builder collects the modules, creating
 * AppModule if none was set and demanding NetworkModule; the constructor then runs initialize,
 * which assembles the graph in dependency order. Providers wrapped in DoubleCheck (Context,
 * OkHttpClient, ApiService, AccountService, OssCredentialProvider, OssImageStore and the city
 * names) hold one instance per component, while the rest call their module on each request. Each
 * inject method passes its target to the matching injector, which fills the target's fields from
 * these providers.
 */
package com.alnotix.android.common.di.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import okhttp3.OkHttpClient;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.CommonApplication_MembersInjector;
import com.alnotix.android.common.di.ApiServiceFactory;
import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.ContextFactory;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.common.di.CityNamesFactory;
import com.alnotix.android.common.di.OkHttpClientFactory;
import com.alnotix.android.common.di.SharedPreferencesFactory;
import com.alnotix.android.common.di.TelephonyManagerFactory;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.AccountService_Factory;
import com.alnotix.android.common.net.AccountService_MembersInjector;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.OssCredentialProvider;
import com.alnotix.android.common.net.OssCredentialProviderFactory;
import com.alnotix.android.common.net.OssCredentialProviderMembersInjector;
import com.alnotix.android.common.net.OssImageStore;
import com.alnotix.android.common.net.OssImageStoreFactory;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.common.service.NearbyServiceMembersInjector;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.DriverActivityInjector;
import com.alnotix.android.common.ui.LicenseActivity;
import com.alnotix.android.common.ui.LicenseActivityInjector;
import com.alnotix.android.common.ui.LicenseFragment;
import com.alnotix.android.common.ui.LicenseFragmentInjector;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.LoginActivityInjector;
import com.alnotix.android.common.ui.OfferActivity;
import com.alnotix.android.common.ui.OfferActivityInjector;
import com.alnotix.android.common.ui.RegistActivity;
import com.alnotix.android.common.ui.RegistActivityInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each field is assigned once in initialize during construction and is afterwards only read, by
   * later initialize steps and by the inject methods.
   */
  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private MembersInjector<CommonApplication> commonApplicationMembersInjector;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiService> apiServiceProvider;

  private MembersInjector<AccountService> accountServiceMembersInjector;

  private Provider<AccountService> accountServiceProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private Provider<TelephonyManager> telephonyManagerProvider;

  private MembersInjector<RegistActivity> registActivityMembersInjector;

  private MembersInjector<DriverActivity> driverActivityMembersInjector;

  private MembersInjector<LicenseActivity> licenseActivityMembersInjector;

  private MembersInjector<OssCredentialProvider> ossCredentialProviderMembersInjector;

  private Provider<OssCredentialProvider> ossCredentialProviderProvider;

  private Provider<OssImageStore> ossImageStoreProvider;

  private MembersInjector<LicenseFragment> licenseFragmentMembersInjector;

  private Provider<Map<Integer, String>> cityNamesProvider;

  private MembersInjector<OfferActivity> offerActivityMembersInjector;

  private MembersInjector<NearbyService> nearbyServiceMembersInjector;

  /**
   * The builder has already checked its modules. initialize reads them once, and the component
   * keeps no reference to the builder.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call captures the provider fields as they are at that moment, so every step must
   * come after the steps that assign its inputs. Moving one earlier would hand it a null provider.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck.provider caches the first result using double-checked locking, so every binding
    // built on contextProvider sees one Context for this component.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));

    // Left uncached: each injection that needs preferences asks AppModule for the default
    // preferences again.
    this.sharedPreferencesProvider =
        SharedPreferencesFactory.create(builder.appModule, contextProvider);

    this.commonApplicationMembersInjector =
        CommonApplication_MembersInjector.create(sharedPreferencesProvider);

    // Created once and shared with apiServiceProvider.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, contextProvider));

    // ApiService is cached as well, built from the Context and the shared OkHttpClient. Most of
    // the injectors below take this provider.
    this.apiServiceProvider =
        DoubleCheck.provider(
            ApiServiceFactory.create(builder.networkModule, contextProvider, okHttpClientProvider));

    this.accountServiceMembersInjector =
        AccountService_MembersInjector.create(sharedPreferencesProvider, apiServiceProvider);

    // The cached AccountService is created through accountServiceMembersInjector, so its
    // preferences and ApiService are supplied by the providers above.
    this.accountServiceProvider = DoubleCheck.provider(AccountService_Factory.create(accountServiceMembersInjector));

    // LoginActivity receives preferences together with the single cached AccountService and
    // ApiService.
    this.loginActivityMembersInjector =
        LoginActivityInjector.create(
            sharedPreferencesProvider, accountServiceProvider, apiServiceProvider);

    // Not cached, so each RegistActivity injection asks AppModule for the telephony service again.
    this.telephonyManagerProvider =
        TelephonyManagerFactory.create(builder.appModule, contextProvider);

    this.registActivityMembersInjector =
        RegistActivityInjector.create(
            telephonyManagerProvider, apiServiceProvider, accountServiceProvider);

    this.driverActivityMembersInjector =
        DriverActivityInjector.create(
            accountServiceProvider, apiServiceProvider);

    this.licenseActivityMembersInjector =
        LicenseActivityInjector.create(apiServiceProvider);

    this.ossCredentialProviderMembersInjector =
        OssCredentialProviderMembersInjector.create(apiServiceProvider);

    // The OssCredentialProvider is built once through its members injector, which supplies
    // ApiService. OssImageStore then wraps that single provider and the Context and is cached too,
    // so every LicenseFragment shares one store.
    this.ossCredentialProviderProvider =
        DoubleCheck.provider(OssCredentialProviderFactory.create(ossCredentialProviderMembersInjector));

    this.ossImageStoreProvider = DoubleCheck.provider(OssImageStoreFactory.create(contextProvider, ossCredentialProviderProvider));

    this.licenseFragmentMembersInjector =
        LicenseFragmentInjector.create(ossImageStoreProvider);

    // The city names are read once from the Context's resources.
    this.cityNamesProvider =
        DoubleCheck.provider(CityNamesFactory.create(builder.networkModule, contextProvider));

    // OfferActivity gets the cached Integer-keyed city map alongside ApiService.
    this.offerActivityMembersInjector =
        OfferActivityInjector.create(
            apiServiceProvider, cityNamesProvider);

    // NearbyService draws on the same preferences and ApiService providers as LoginActivity.
    this.nearbyServiceMembersInjector =
        NearbyServiceMembersInjector.create(
            sharedPreferencesProvider, apiServiceProvider);
  }

  @Override
  public void inject(CommonApplication application) {
    // Fills the application's fields from sharedPreferencesProvider. Each inject method below
    // likewise forwards its target to the injector that initialize built for that type.
    commonApplicationMembersInjector.injectMembers(application);
  }

  @Override
  public void inject(LoginActivity activity) {
    loginActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RegistActivity activity) {
    registActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DriverActivity activity) {
    driverActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LicenseActivity activity) {
    licenseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LicenseFragment fragment) {
    licenseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(OfferActivity activity) {
    offerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(NearbyService service) {
    nearbyServiceMembersInjector.injectMembers(service);
  }

  /**
   * Collects the two modules. Each setter rejects null at once and returns this for chaining, so
   * the modules can be set in any order before build.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * AppModule needs no state and is created on demand. NetworkModule must be supplied, otherwise
     * building throws IllegalStateException.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      // Each build call makes a new component with its own DoubleCheck caches, so those single
      // instances are per component, not per process.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws a NullPointerException immediately, so an explicit null never reaches
      // build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
