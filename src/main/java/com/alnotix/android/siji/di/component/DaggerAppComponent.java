/*
 * Implements AppComponent by building every provider and members injector of the graph once, in
 * the constructor, from the two modules its Builder holds. initialize assigns the fields in
 * dependency order, and each inject method then only hands its argument to the matching injector.
 * Providers wrapped in DoubleCheck.provider create their value on first use and return that same
 * value for the rest of the component's life. The unwrapped factories (shared preferences,
 * telephony manager) are not cached here. RateCalculator is created once during initialize.
 * Instances come only from builder().set…().build().
 */
package com.alnotix.android.siji.di.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.CommonApplication_MembersInjector;
import com.alnotix.android.common.di.ApiServiceFactory;
import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.CityNamesFactory;
import com.alnotix.android.common.di.ContextFactory;
import com.alnotix.android.common.di.NetworkModule;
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
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.SijiApplicationMembersInjector;
import com.alnotix.android.siji.pay.AlipayManager;
import com.alnotix.android.siji.pay.PayManagerFactory;
import com.alnotix.android.siji.push.AliMessageReceiver;
import com.alnotix.android.siji.push.AliMessageReceiverMembersInjector;
import com.alnotix.android.siji.ui.AcceptFragment;
import com.alnotix.android.siji.ui.AcceptFragmentMembersInjector;
import com.alnotix.android.siji.ui.CancellationActivity;
import com.alnotix.android.siji.ui.CancellationActivityMembersInjector;
import com.alnotix.android.siji.ui.DetailActivity;
import com.alnotix.android.siji.ui.DetailActivityMembersInjector;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.DriverListFragmentMembersInjector;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.InvoiceActivityMembersInjector;
import com.alnotix.android.siji.ui.JiuyuanActivity;
import com.alnotix.android.siji.ui.JiuyuanActivityMembersInjector;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.MainActivityMembersInjector;
import com.alnotix.android.siji.ui.OrderHistoryFragment;
import com.alnotix.android.siji.ui.OrderHistoryFragmentMembersInjector;
import com.alnotix.android.siji.ui.OrderListFragment;
import com.alnotix.android.siji.ui.OrderListFragment_MembersInjector;
import com.alnotix.android.siji.ui.PopupPushActivity;
import com.alnotix.android.siji.ui.PopupPushActivityMembersInjector;
import com.alnotix.android.siji.util.RateCalculator;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Read by every module-backed factory below, so initialize assigns it first.
   */
  private Provider<Context> contextProvider;

  /**
   * Unscoped: each get goes back through SharedPreferencesFactory instead of reusing a cached
   * value.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private MembersInjector<CommonApplication> commonApplicationInjector;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * AccountService_Factory takes this injector, so each AccountService it creates has its members
   * injected before it is handed out.
   */
  private MembersInjector<AccountService> accountServiceInjector;

  private Provider<AccountService> accountServiceProvider;

  private MembersInjector<LoginActivity> loginActivityInjector;

  private Provider<TelephonyManager> telephonyManagerProvider;

  private MembersInjector<RegistActivity> registActivityInjector;

  private MembersInjector<DriverActivity> driverActivityInjector;

  private MembersInjector<LicenseActivity> licenseActivityInjector;

  private MembersInjector<OssCredentialProvider> ossCredentialProviderInjector;

  private Provider<OssCredentialProvider> ossCredentialProviderProvider;

  private Provider<OssImageStore> ossImageStoreProvider;

  private MembersInjector<LicenseFragment> licenseFragmentInjector;

  /**
   * A cached map from Integer keys to String names, supplied by NetworkModule; only the offer and
   * main activity injectors read it.
   */
  private Provider<Map<Integer, String>> cityNamesProvider;

  private MembersInjector<OfferActivity> offerActivityInjector;

  private MembersInjector<NearbyService> nearbyServiceInjector;

  private MembersInjector<SijiApplication> sijiApplicationInjector;

  private MembersInjector<MainActivity> mainActivityInjector;

  private MembersInjector<OrderListFragment> orderListFragmentInjector;

  private MembersInjector<OrderHistoryFragment> orderHistoryFragmentInjector;

  private MembersInjector<DriverListFragment> driverListFragmentInjector;

  private Provider<AlipayManager> alipayManagerProvider;

  private MembersInjector<InvoiceActivity> invoiceActivityInjector;

  private MembersInjector<DetailActivity> detailActivityInjector;

  private MembersInjector<PopupPushActivity> popupPushActivityInjector;

  private MembersInjector<AliMessageReceiver> aliMessageReceiverInjector;

  /**
   * Wraps one RateCalculator created in initialize, so both of its users receive the same object.
   */
  private Provider<RateCalculator> rateCalculatorProvider;

  private MembersInjector<AcceptFragment> acceptFragmentInjector;

  private MembersInjector<CancellationActivity> cancellationActivityInjector;

  private MembersInjector<JiuyuanActivity> jiuyuanActivityInjector;

  /**
   * Private, so the only way in is Builder.build, which has already checked networkModule; the
   * assert only runs when assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider field's value at the moment it is called, so a line placed
   * above a field it reads would pass null. Keep every assignment below all the fields it takes.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck means the module's context method runs at most once per component.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));

    this.sharedPreferencesProvider =
        SharedPreferencesFactory.create(builder.appModule, contextProvider);

    // Only shared preferences are injected into CommonApplication; SijiApplication gets its own
    // injector further down.
    this.commonApplicationInjector = CommonApplication_MembersInjector.create(sharedPreferencesProvider);

    // Cached, so the ApiService built from it and any later caller share one OkHttpClient.
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, contextProvider));

    // Needs both contextProvider and okHttpClientProvider assigned above.
    this.apiServiceProvider =
        DoubleCheck.provider(
            ApiServiceFactory.create(
                builder.networkModule, contextProvider, okHttpClientProvider));

    // Needs both sharedPreferencesProvider and apiServiceProvider, so it can only come after them.
    this.accountServiceInjector =
        AccountService_MembersInjector.create(sharedPreferencesProvider, apiServiceProvider);

    // Built from accountServiceInjector, so that injector must exist first; the login, regist,
    // driver, main activity and driver list injectors in turn take this provider.
    this.accountServiceProvider = DoubleCheck.provider(AccountService_Factory.create(accountServiceInjector));

    this.loginActivityInjector =
        LoginActivityInjector.create(sharedPreferencesProvider, accountServiceProvider, apiServiceProvider);

    // Unscoped and read only by registActivityInjector, which is why it sits just before that
    // line.
    this.telephonyManagerProvider = TelephonyManagerFactory.create(builder.appModule, contextProvider);

    this.registActivityInjector =
        RegistActivityInjector.create(telephonyManagerProvider, apiServiceProvider, accountServiceProvider);

    this.driverActivityInjector = DriverActivityInjector.create(accountServiceProvider, apiServiceProvider);

    this.licenseActivityInjector = LicenseActivityInjector.create(apiServiceProvider);

    this.ossCredentialProviderInjector = OssCredentialProviderMembersInjector.create(apiServiceProvider);

    // Same pattern as the account service: ossCredentialProviderInjector first, then
    // ossCredentialProviderProvider, then ossImageStoreProvider, which depends on it.
    this.ossCredentialProviderProvider = DoubleCheck.provider(OssCredentialProviderFactory.create(ossCredentialProviderInjector));

    // Takes the cached credential provider, so every OssImageStore call goes through one
    // OssCredentialProvider instance.
    this.ossImageStoreProvider = DoubleCheck.provider(OssImageStoreFactory.create(contextProvider, ossCredentialProviderProvider));

    this.licenseFragmentInjector = LicenseFragmentInjector.create(ossImageStoreProvider);

    // Unlike the other module-backed providers here it comes from NetworkModule, yet it still
    // needs contextProvider.
    this.cityNamesProvider = DoubleCheck.provider(CityNamesFactory.create(builder.networkModule, contextProvider));

    this.offerActivityInjector = OfferActivityInjector.create(apiServiceProvider, cityNamesProvider);

    this.nearbyServiceInjector =
        NearbyServiceMembersInjector.create(sharedPreferencesProvider, apiServiceProvider);

    // Separate from commonApplicationInjector, and built from the same shared preferences
    // provider.
    this.sijiApplicationInjector = SijiApplicationMembersInjector.create(sharedPreferencesProvider);

    // The widest injector here, taking four providers; each of them is assigned above this line.
    this.mainActivityInjector =
        MainActivityMembersInjector.create(
            sharedPreferencesProvider, accountServiceProvider, apiServiceProvider, cityNamesProvider);

    this.orderListFragmentInjector = OrderListFragment_MembersInjector.create(apiServiceProvider);

    this.orderHistoryFragmentInjector = OrderHistoryFragmentMembersInjector.create(apiServiceProvider);

    this.driverListFragmentInjector =
        DriverListFragmentMembersInjector.create(accountServiceProvider, apiServiceProvider);

    // Takes no module or other provider, so it only has to come before the invoice and detail
    // injectors; alipayManagerProvider supplies AlipayManager.
    this.alipayManagerProvider = DoubleCheck.provider(PayManagerFactory.getFactory());

    this.invoiceActivityInjector =
        InvoiceActivityMembersInjector.create(apiServiceProvider, alipayManagerProvider);

    this.detailActivityInjector = DetailActivityMembersInjector.create(apiServiceProvider, alipayManagerProvider);

    this.popupPushActivityInjector = PopupPushActivityMembersInjector.create(apiServiceProvider);

    this.aliMessageReceiverInjector = AliMessageReceiverMembersInjector.create(apiServiceProvider);

    // new RateCalculator() runs here, once per component; InstanceFactory then returns that object
    // on every get without a module.
    this.rateCalculatorProvider = InstanceFactory.create(new RateCalculator());

    this.acceptFragmentInjector =
        AcceptFragmentMembersInjector.create(apiServiceProvider, rateCalculatorProvider);

    this.cancellationActivityInjector =
        CancellationActivityMembersInjector.create(rateCalculatorProvider, apiServiceProvider);

    this.jiuyuanActivityInjector = JiuyuanActivityMembersInjector.create(accountServiceProvider);
  }

  /**
   * Each inject method below only delegates to an injector built in initialize. Calling one before
   * build has returned is impossible, because the constructor is private.
   */
  @Override
  public void inject(CommonApplication app) {
    commonApplicationInjector.injectMembers(app);
  }

  @Override
  public void inject(LoginActivity activity) {
    loginActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(RegistActivity activity) {
    registActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(DriverActivity activity) {
    driverActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(LicenseActivity activity) {
    licenseActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(LicenseFragment licenseFragment) {
    licenseFragmentInjector.injectMembers(licenseFragment);
  }

  @Override
  public void inject(OfferActivity activity) {
    offerActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(NearbyService service) {
    nearbyServiceInjector.injectMembers(service);
  }

  /**
   * From here on the methods implement the ones this package's AppComponent adds, rather than the
   * inherited inject overloads.
   */
  @Override
  public void injectSijiApplication(SijiApplication application) {
    sijiApplicationInjector.injectMembers(application);
  }

  @Override
  public void injectMainActivity(MainActivity activity) {
    mainActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectOrderListFragment(OrderListFragment orderListFragment) {
    orderListFragmentInjector.injectMembers(orderListFragment);
  }

  @Override
  public void injectOrderHistoryFragment(OrderHistoryFragment orderHistoryFragment) {
    orderHistoryFragmentInjector.injectMembers(orderHistoryFragment);
  }

  /**
   * Named inject to match the interface declaration, so it resolves by overload on
   * DriverListFragment.
   */
  @Override
  public void inject(DriverListFragment driverListFragment) {
    driverListFragmentInjector.injectMembers(driverListFragment);
  }

  @Override
  public void injectInvoiceActivity(InvoiceActivity invoiceActivity) {
    invoiceActivityInjector.injectMembers(invoiceActivity);
  }

  @Override
  public void injectDetailActivity(DetailActivity detailActivity) {
    detailActivityInjector.injectMembers(detailActivity);
  }

  @Override
  public void injectPopupPushActivity(PopupPushActivity popupPushActivity) {
    popupPushActivityInjector.injectMembers(popupPushActivity);
  }

  @Override
  public void injectAliMessageReceiver(AliMessageReceiver aliMessageReceiver) {
    aliMessageReceiverInjector.injectMembers(aliMessageReceiver);
  }

  @Override
  public void injectAcceptFragment(AcceptFragment acceptFragment) {
    acceptFragmentInjector.injectMembers(acceptFragment);
  }

  @Override
  public void injectCancellationActivity(CancellationActivity cancellationActivity) {
    cancellationActivityInjector.injectMembers(cancellationActivity);
  }

  @Override
  public void injectJiuyuanActivity(JiuyuanActivity jiuyuanActivity) {
    jiuyuanActivityInjector.injectMembers(jiuyuanActivity);
  }

  /**
   * Collects the two modules before build; both setters return this for chaining.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * appModule is optional and defaults to a new AppModule, which stays on the builder and is
     * reused by later build calls. networkModule has no default, and build throws
     * IllegalStateException naming NetworkModule if it was never set.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      // Passes the builder itself, so initialize reads appModule and networkModule straight from
      // these fields.
      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a module can't be
      // cleared once set.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
