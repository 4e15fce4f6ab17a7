package com.alnotix.android.siji.di.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import b.a.d_2;
import b.a.k;
import b.f_2;

import c.y;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.CommonApplication_MembersInjector;
import com.alnotix.android.common.di.ApiServiceFactory;
import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.CityNamesFactory;
import com.alnotix.android.common.di.ContextFactory;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.common.di.ServiceFactory;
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
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.SijiApplicationMembersInjector;
import com.alnotix.android.siji.pay.AlipayManager;
import com.alnotix.android.siji.pay.PayManagerFactory;
import com.alnotix.android.siji.push.AliMessageReceiver;
import com.alnotix.android.siji.push.AliMessageReceiverMembersInjector;
import com.alnotix.android.siji.ui.DetailActivity;
import com.alnotix.android.siji.ui.DetailActivityMembersInjector;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.DriverListFragmentMembersInjector;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.InvoiceActivityMembersInjector;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.MainActivityMembersInjector;
import com.alnotix.android.siji.ui.OrderHistoryFragment;
import com.alnotix.android.siji.ui.OrderHistoryFragmentMembersInjector;
import com.alnotix.android.siji.ui.OrderListFragment;
import com.alnotix.android.siji.ui.OrderListFragment_MembersInjector;
import com.alnotix.android.siji.ui.PopupPushActivity;
import com.alnotix.android.siji.ui.PopupPushActivityMembersInjector;

import java.util.Map;

import javax.b.c_2;

/**
 * Every field is assigned once in initialize, before the constructor returns, so each inject
 * method can use its field without a null check.
 */
public final class DaggerAppComponent implements AppComponent {
  private c_2<Context> contextProvider;

  private c_2<SharedPreferences> sharedPreferencesProvider;

  private f_2<CommonApplication> commonInjector;

  private c_2<y> serviceProvider;

  private c_2<ApiService> apiProvider;

  private f_2<AccountService> authRepositoryInjector;

  private c_2<AccountService> authRepositoryProvider;

  private f_2<LoginActivity> loginActivityInjector;

  private c_2<TelephonyManager> telephonyManagerProvider;

  private f_2<RegistActivity> registActivityInjector;

  private f_2<DriverActivity> driverActivityInjector;

  private f_2<LicenseActivity> licenseActivityInjector;

  private f_2<OssCredentialProvider> configInjector;

  private c_2<OssCredentialProvider> configProvider;

  private c_2<OssImageStore> dataProvider;

  private f_2<LicenseFragment> licenseFragmentInjector;

  private c_2<Map<Integer, String>> cityNamesProvider;

  private f_2<OfferActivity> offerActivityInjector;

  private f_2<NearbyService> nearbyServiceInjector;

  private f_2<SijiApplication> sijiApplicationInjector;

  private f_2<MainActivity> mainActivityInjector;

  private f_2<OrderListFragment> fragmentInjector;

  private f_2<OrderHistoryFragment> callbackInjector;

  private f_2<DriverListFragment> baseFragmentInjector;

  private c_2<AlipayManager> dependencyProvider;

  private f_2<InvoiceActivity> invoiceActivityInjector;

  private f_2<DetailActivity> detailActivityInjector;

  private f_2<PopupPushActivity> popupPushActivityInjector;

  private f_2<AliMessageReceiver> aliMessageReceiverInjector;

  /**
   * The constructor is private and only reached from Builder.build with the builder itself, so the
   * assert always holds.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The only way to create the component, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each field is read when the next factory is created, so a provider must be
   * assigned above every line that passes it on. Moving a line below its first use passes null
   * into that factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Assigned first because most later factories take contextProvider.
    this.contextProvider = d_2.a(ContextFactory.create(builder.commonModule));

    this.sharedPreferencesProvider =
        SharedPreferencesFactory.create(builder.commonModule, contextProvider);

    this.commonInjector = CommonApplication_MembersInjector.create(sharedPreferencesProvider);

    this.serviceProvider = d_2.a(ServiceFactory.create(builder.applicationModule, contextProvider));

    // Needs both contextProvider and serviceProvider assigned above.
    this.apiProvider =
        d_2.a(
            ApiServiceFactory.create(
                builder.applicationModule, contextProvider, serviceProvider));

    this.authRepositoryInjector =
        AccountService_MembersInjector.create(sharedPreferencesProvider, apiProvider);

    // Built from authRepositoryInjector, so that injector must exist first; the login, regist,
    // driver, main activity and driver list injectors in turn take this provider.
    this.authRepositoryProvider = d_2.a(AccountService_Factory.create(authRepositoryInjector));

    this.loginActivityInjector =
        LoginActivityInjector.create(sharedPreferencesProvider, authRepositoryProvider, apiProvider);

    // Used only by registActivityInjector.
    this.telephonyManagerProvider = TelephonyManagerFactory.create(builder.commonModule, contextProvider);

    this.registActivityInjector =
        RegistActivityInjector.create(telephonyManagerProvider, apiProvider, authRepositoryProvider);

    this.driverActivityInjector = DriverActivityInjector.create(authRepositoryProvider, apiProvider);

    this.licenseActivityInjector = LicenseActivityInjector.create(apiProvider);

    this.configInjector = OssCredentialProviderMembersInjector.create(apiProvider);

    // Same pattern as the account service: configInjector first, then configProvider, then
    // dataProvider, which depends on it.
    this.configProvider = d_2.a(OssCredentialProviderFactory.create(configInjector));

    this.dataProvider = d_2.a(OssImageStoreFactory.create(contextProvider, configProvider));

    this.licenseFragmentInjector = LicenseFragmentInjector.create(dataProvider);

    // Must precede offerActivityInjector and mainActivityInjector, the two users of city names.
    this.cityNamesProvider = d_2.a(CityNamesFactory.create(builder.applicationModule, contextProvider));

    this.offerActivityInjector = OfferActivityInjector.create(apiProvider, cityNamesProvider);

    this.nearbyServiceInjector =
        NearbyServiceMembersInjector.create(sharedPreferencesProvider, apiProvider);

    this.sijiApplicationInjector = SijiApplicationMembersInjector.create(sharedPreferencesProvider);

    this.mainActivityInjector =
        MainActivityMembersInjector.create(
            sharedPreferencesProvider, authRepositoryProvider, apiProvider, cityNamesProvider);

    // Holds the OrderListFragment injector despite its generic name; callbackInjector and
    // baseFragmentInjector likewise serve OrderHistoryFragment and DriverListFragment.
    this.fragmentInjector = OrderListFragment_MembersInjector.create(apiProvider);

    this.callbackInjector = OrderHistoryFragmentMembersInjector.create(apiProvider);

    this.baseFragmentInjector =
        DriverListFragmentMembersInjector.create(authRepositoryProvider, apiProvider);

    // Takes no module or other provider, so it only has to come before the invoice and detail
    // injectors; dependencyProvider supplies AlipayManager.
    this.dependencyProvider = d_2.a(PayManagerFactory.getFactory());

    this.invoiceActivityInjector =
        InvoiceActivityMembersInjector.create(apiProvider, dependencyProvider);

    this.detailActivityInjector = DetailActivityMembersInjector.create(apiProvider, dependencyProvider);

    this.popupPushActivityInjector = PopupPushActivityMembersInjector.create(apiProvider);

    this.aliMessageReceiverInjector = AliMessageReceiverMembersInjector.create(apiProvider);
  }

  @Override
  public void inject(CommonApplication app) {
    commonInjector.a(app);
  }

  @Override
  public void inject(LoginActivity activity) {
    loginActivityInjector.a(activity);
  }

  @Override
  public void inject(RegistActivity activity) {
    registActivityInjector.a(activity);
  }

  @Override
  public void inject(DriverActivity activity) {
    driverActivityInjector.a(activity);
  }

  @Override
  public void inject(LicenseActivity activity) {
    licenseActivityInjector.a(activity);
  }

  @Override
  public void inject(LicenseFragment licenseFragment) {
    licenseFragmentInjector.a(licenseFragment);
  }

  @Override
  public void inject(OfferActivity activity) {
    offerActivityInjector.a(activity);
  }

  @Override
  public void inject(NearbyService service) {
    nearbyServiceInjector.a(service);
  }

  @Override
  public void injectSijiApplication(SijiApplication application) {
    sijiApplicationInjector.a(application);
  }

  @Override
  public void injectMainActivity(MainActivity activity) {
    mainActivityInjector.a(activity);
  }

  @Override
  public void injectFragment(OrderListFragment fragment) {
    fragmentInjector.a(fragment);
  }

  @Override
  public void injectCallback(OrderHistoryFragment baseCallback) {
    callbackInjector.a(baseCallback);
  }

  @Override
  public void inject(DriverListFragment baseFragment) {
    baseFragmentInjector.a(baseFragment);
  }

  @Override
  public void injectInvoiceActivity(InvoiceActivity invoiceActivity) {
    invoiceActivityInjector.a(invoiceActivity);
  }

  @Override
  public void injectDetailActivity(DetailActivity detailActivity) {
    detailActivityInjector.a(detailActivity);
  }

  @Override
  public void injectPopupPushActivity(PopupPushActivity popupPushActivity) {
    popupPushActivityInjector.a(popupPushActivity);
  }

  @Override
  public void injectAliMessageReceiver(AliMessageReceiver aliMessageReceiver) {
    aliMessageReceiverInjector.a(aliMessageReceiver);
  }

  public static final class Builder {
    private AppModule commonModule;

    private NetworkModule applicationModule;

    private Builder() {}

    /**
     * commonModule is optional and defaults to a new AppModule, which stays on the builder and is
     * reused by later build calls. applicationModule has no default, and build throws
     * IllegalStateException naming NetworkModule if it was never set.
     */
    public AppComponent build() {
      if (commonModule == null) {
        this.commonModule = new AppModule();
      }
      if (applicationModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A later call replaces the module set earlier.
     */
    public Builder setCommonModule(AppModule commonModule) {
      this.commonModule = k.a(commonModule);
      return this;
    }

    public Builder setApplicationModule(NetworkModule applicationModule) {
      this.applicationModule = k.a(applicationModule);
      return this;
    }
  }
}
