/*
 * Main screen for a rescue driver. On every resume it resolves the logged-in member, fetching it
 * or auto-logging in when none is cached, and rejects Broker and Carrier accounts. It then fetches
 * the member's company and driver record in parallel to fill the header, status line and rating. A
 * company with agent cities gets a toolbar spinner and a persisted selected city, which is pushed
 * into the shared DriverListFragment, and a third pager tab. Order actions from
 * OrderActionListener drive accept, dispatch and call flows. acceptOrder parks the request
 * observable in a field that AcceptFragment's onAccept callback later subscribes.
 */
package com.alnotix.android.siji.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.event.RefreshEvent;
import com.alnotix.android.common.data.Wrapper;
import com.alnotix.android.common.model.Company;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Invoice;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.CallStateListener;
import com.alnotix.android.common.net.EventBus;
import com.alnotix.android.common.net.PasswordDialog;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.common.ui.DriverActivity;
import com.alnotix.android.common.ui.LicenseActivity;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.OfferActivity;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.widget.OrderActionListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.adapter.rxjava.HttpException;

/**
 * The NeedsPermission methods below are reached through MainPermissions rather than called
 * directly, and onRequestPermissionsResult forwards grant results to it.
 */
@permissions.dispatcher.RuntimePermissions
public class MainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, OrderActionListener, AcceptFragment.OnAcceptListener {

    private static final String TAG = "MainActivity";

    /**
     * Produces a year-month-day key that is compared with the stored WEIXIN_TIPS_DAY value, so the
     * Weixin reminder appears at most once per calendar day.
     */
    private static final DateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd");

    @Inject
    protected SharedPreferences preferences;

    @Inject
    protected AccountService accountService;

    @Inject
    protected ApiService apiService;

    /**
     * Maps a city id to its display name. It turns company agent ids into spinner labels and
     * supplies the city suffix in the toolbar title.
     */
    @Inject
    @Named("cities")
    protected Map<Integer, String> cities;

    @Bind(R.id.company_name)
    protected TextView companyNameView;

    @Bind(R.id.car_number)
    protected TextView carNumberView;

    @Bind(R.id.certificate)
    protected ImageView certificateView;

    @Bind(R.id.driver_name)
    protected TextView driverNameView;

    @Bind(R.id.driver_status)
    protected TextView driverStatusView;

    @Bind(R.id.driver_rating)
    protected RatingBar driverRatingBar;

    @Bind(R.id.driver_location)
    protected TextView driverLocationView;

    /**
     * Created once in onCreate and shared by three users: selectCity pushes the city filter into
     * it, assignDriver reads its driver list, and the pager shows it as the third tab.
     */
    protected DriverListFragment driverListFragment;

    /**
     * Stays null until selectCity has found the toolbar spinner. Once it is non-null, the adapter
     * and listener setup is never repeated.
     */
    protected Spinner agentSpinner;

    /**
     * Null when no member is logged in, when the driver request fails, or before it completes.
     * Most handlers check for null before using it.
     */
    private Driver driver;

    /**
     * Base status text for a driver who is not busy. onDriverModeChanged combines it with
     * weixinStatus.
     */
    private final String idleStatus = "空闲";

    private final String busyStatus = "繁忙";

    /**
     * Set only when getCompany succeeds and cleared on logout. hasAgents reads it, so it decides
     * the tab count, the spinner and which accept endpoint is used.
     */
    private Company company;

    /**
     * Holds the EventBus subscription so onDestroy can stop location events from reaching
     * destroyed views.
     */
    private Subscription subscription;

    /**
     * Null until onCreateOptionsMenu runs, so selectCity and updateToolbar skip menu work until
     * then.
     */
    private Menu menu;

    /**
     * True only while the app bar is scrolled fully up. updateToolbar uses it to choose between
     * showing the spinner and adding the city suffix to the title.
     */
    private boolean collapsed;

    /**
     * Maps city name to city id in the order of company.getAgents(), which becomes the spinner
     * order. Two agent ids with the same city name collapse into one entry that keeps the later
     * id.
     */
    private Map<String, Integer> agentCities = new LinkedHashMap<>();

    /**
     * Last chosen agent city id, mirrored in preferences under SELECTED_CITY so it survives
     * restarts.
     */
    private Integer selectedCity;

    /**
     * Maps the label "name - carNumber" to driver id and is rebuilt on each assignDriver call. A
     * HashMap gives no fixed order to the dialog items, and identical labels collapse into one
     * entry.
     */
    private Map<String, Long> driverChoices = new HashMap<>();

    /**
     * Reset to null whenever the dispatch dialog opens, so a choice from an earlier dialog cannot
     * be dispatched by accident.
     */
    private Long selectedDriverId;

    /**
     * The toolbar's original title. updateToolbar compares against it to tell whether the city
     * suffix has already been added.
     */
    private String title;

    /**
     * Empty until updateDriverInfo derives it from the driver's Weixin binding, and appended to
     * the status text when non-empty.
     */
    private String weixinStatus = "";

    /**
     * The pending accept request built by acceptOrder. It does nothing until onAccept subscribes
     * to it.
     */
    private Observable<Void> acceptObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because accountService is used later in this method and
        // preferences and apiService are used in onResume.
        SijiApplication.getInstance().getSijiComponent().injectMainActivity(this);

        setContentView(R.layout.activity_main);
        // Fills the @Bind fields through MainActivity$$ViewBinder, so it has to follow
        // setContentView. The rating bar tint below depends on it.
        ButterKnife.bind(this);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Captured before anything changes the title, so it keeps the plain title that
        // updateToolbar restores.
        title = toolbar.getTitle().toString();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button always dials the same fixed number, going through the same permission
                // path as callPhone.
                MainPermissions.callPhone(MainActivity.this, "12300000000");
            }
        });

        // A RatingBar progress drawable layers background, secondary progress and progress at
        // indexes 0, 1 and 2. Filled and partial stars take the accent colour and empty stars are
        // white.
        LayerDrawable stars = (LayerDrawable) driverRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Created here, before any company data arrives, so selectCity and setupViewPager always
        // have an instance to pass the city to or place in a tab.
        driverListFragment = DriverListFragment.newInstance();

        accountService.loadSiteConfigs(this, Site.CAR, Site.JIUYUAN);

        // Wrapper events carry location text. Receiving one also sets the application flag that
        // the verify menu item checks before opening LicenseActivity.
        subscription = EventBus.INSTANCE.observe()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof Wrapper) {
                            SijiApplication.getInstance().setLocationReceived(true);
                            driverLocationView.setText(((Wrapper) event).value);
                        }
                    }
                });

        // Asks for location and phone-state permissions at startup. Any follow-up after a grant is
        // handled through MainPermissions.
        MainPermissions.requestLocationPermission(this);

    }

    @permissions.dispatcher.NeedsPermission(value = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"})
    void requestLocationAndPhonePermissions() {
        // only requests the permissions
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so MainPermissions can run the annotated method once the permission
        // is granted.
        MainPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with onPageEnd and onPause in onPause so analytics sees balanced page sessions.
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        // 清除所有通知
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // The push service may be unavailable, so notifications are cleared only when it exists.
        if (cloudPushService != null) {
            cloudPushService.clearNotifications();
        }

        // 判断登录用户角色
        Member currentMember = accountService.getCurrentMember();
        // No cached member: driver state is cleared first, then the member is fetched. A fetch
        // failure falls back to autoLogin. Either path reaches loadCompanyAndDriver only for
        // member types other than Broker and Carrier.
        if (currentMember == null) {
            driver = null;
            SijiApplication.getInstance().setDriver(null);
            apiService.getCurrentMember()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Member>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // autoLogin has three outcomes: not logged in shows the login dialog;
                            // a Broker or Carrier account is logged out and sent to LoginActivity;
                            // any other member triggers a refresh and loads the company and
                            // driver.
                            accountService.autoLogin(new AccountService.LoginCallback() {
                                @Override
                                public void onResult(boolean loggedIn) {
                                    if (!loggedIn) {
                                        showLoginDialog();
                                    } else if (MemberType.Broker.equals(accountService.getCurrentMember().getType())
                                            || MemberType.Carrier.equals(accountService.getCurrentMember().getType())) {
                                        // 托运公司用户不能作为司机登录，登出账号，返回登录界面
                                        accountService.logout(new AccountService.LogoutCallback() {
                                            @Override
                                            public void onResult(boolean isCompleted) {
                                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                            }
                                        });
                                    } else {
                                        EventBus.INSTANCE.post(new RefreshEvent());
                                        loadCompanyAndDriver();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNext(Member member) {
                            // Stored before the type check, because the check and
                            // loadCompanyAndDriver both read the member back through
                            // accountService.
                            accountService.setCurrentMember(member);
                            if (MemberType.Broker.equals(accountService.getCurrentMember().getType())
                                    || MemberType.Carrier.equals(accountService.getCurrentMember().getType())) {
                                // 托运公司用户不能注册为司机
                                Snackbar.make(companyNameView, "你已经是轿车托运公司用户，不可以再注册为司机！", Snackbar.LENGTH_LONG)
                                        .show();
                            } else {
                                EventBus.INSTANCE.post(new RefreshEvent());
                                loadCompanyAndDriver();
                            }
                        }
                    });

        } else {
            // This runs on every resume, so the company and driver are fetched again each time the
            // screen returns.
            loadCompanyAndDriver();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick either driver login or the owner
     * rescue screen, JiuyuanActivity.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle("还未登录")
                .setMessage("车主可直接点击呼叫救援，救援司机请点击司机登录！")
                .setPositiveButton("司机登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                })
                .setNegativeButton("车主呼叫救援", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, JiuyuanActivity.class));
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Requires accountService to hold a current member, which every caller ensures. The company
     * and driver requests run independently, and either callback may arrive first.
     */
    private void loadCompanyAndDriver() {
        // 绑定手机号到推送服务
        if (!TextUtils.isEmpty(accountService.getCurrentMember().getPhoneNumber())) {
            CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
            if (cloudPushService != null) {
                cloudPushService.bindPhoneNumber(accountService.getCurrentMember().getPhoneNumber(), new CommonCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.i(TAG, "band phone successfully.");
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                Log.e(TAG, "band phone failed.");

                            }
                        });
            }
        }

        // Both success and failure end in setupViewPager, so the pager is built even without
        // company data. On failure, company keeps whatever value it already held.
        if (accountService.getCurrentMember().getCompanyId() != null) {
            apiService.getCompany()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Company>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            setupViewPager();
                        }

                        @Override
                        public void onNext(Company company) {
                            handleCompany(company);
                        }

                        public void handleCompany(Company company) {
                            // 记录司机所属公司信息
                            MainActivity.this.company = company;
                            // Agent companies rebuild the city map from their agent ids and also
                            // check for an unpaid invoice. Other companies skip both steps.
                            if (hasAgents()) {
                                agentCities.clear();
                                for (Integer id : company.getAgents()) {
                                    agentCities.put(cities.get(id), id);
                                }
                                checkUnpaidInvoice();
                            }
                            // A null argument makes selectCity fall back to the saved city or the
                            // first agent city. If the menu already exists, this call also builds
                            // the spinner.
                            selectCity(null);

                            // Runs after company is assigned, so hasAgents gives the right tab
                            // count. A new adapter replaces the old one on every load.
                            setupViewPager();
                        }
                    });
        } else {
            // 司机没有关联上级公司
            setupViewPager();
        }

        apiService.getDriver()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Driver>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure clears the driver both here and in the application, so
                        // updateDriverInfo shows its placeholder header.
                        SijiApplication.getInstance().setDriver(null);
                        driver = null;
                        updateDriverInfo();
                        driverStatusView.setText(idleStatus);
                        Snackbar.make(companyNameView, "获取司机信息失败！", Snackbar.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onNext(Driver driver) {
                        handleDriver(driver);
                    }

                    public void handleDriver(Driver driver) {
                        SijiApplication.getInstance().setDriver(driver);
                        MainActivity.this.driver = driver;
                        // An incomplete profile (no name, no car number, or no rescue types) opens
                        // DriverActivity instead of updating the header.
                        if (MainActivity.this.driver == null || TextUtils.isEmpty(MainActivity.this.driver.getName())
                                || TextUtils.isEmpty(MainActivity.this.driver.getCarNumber())
                                || MainActivity.this.driver.getJiuyuanTypes() == null
                                || MainActivity.this.driver.getJiuyuanTypes().isEmpty()) {
                            // 司机信息不完整，先填写司机信息
                            startActivity(new Intent(MainActivity.this, DriverActivity.class));
                        } else {
                            updateDriverInfo();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page session that onResume opened.
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Skipped entirely once the application reports payment completed. A non-null invoice opens a
     * dialog whose only button leads to InvoiceActivity, and fetch errors are only reported to
     * analytics.
     */
    private void checkUnpaidInvoice() {
        if (!SijiApplication.getInstance().isPaymentCompleted()) {
            apiService.getInvoice()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Invoice>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            com.umeng.analytics.MobclickAgent.reportError(MainActivity.this, e);
                        }

                        @Override
                        public void onNext(Invoice invoice) {
                            handleInvoice(invoice);
                        }

                        public void handleInvoice(Invoice invoice) {
                            if (invoice != null) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("有待付账单")
                                        .setMessage("本期合作服务费账单已出，请点击查看！")
                                        .setNegativeButton("查看账单", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(MainActivity.this, InvoiceActivity.class));
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Driven by the driver field: a loaded driver fills the header, while null resets it to
     * placeholders. Both paths then show a password, notice or Weixin dialog.
     */
    private void updateDriverInfo() {
        if (driver != null) {

            // 司机是否绑定微信公众号"救援司机"?
            if (driver.getBoundWeixin() == null) {
                weixinStatus = "未绑定微信";
            } else if (driver.getBoundWeixin()) {
                weixinStatus = "已绑定微信";
            } else {
                weixinStatus = "已屏蔽微信";
            }
            // weixinStatus must be set before this call, because onDriverModeChanged appends it to
            // the busy or idle text.
            onDriverModeChanged(Boolean.TRUE.equals(driver.getBusy()));

            // Any non-rescue driver type is switched to JIUYUAN and saved without waiting. The
            // result and any error are ignored.
            if (!DriverType.JIUYUAN.equals(driver.getType())) {
                driver.setType(DriverType.JIUYUAN);
                apiService.updateDriver(driver)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe();
            }

            // Sent only when a push device id is known. Every callback is empty, so the outcome
            // does not affect this screen.
            if (!TextUtils.isEmpty(SijiApplication.getInstance().getPushDeviceId())) {
                apiService.getDeviceDriver(SijiApplication.getInstance().getPushDeviceId())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                               }

                               @Override
                               public void onNext(Void aVoid) {
                                               handleDeviceRegistered(aVoid);
                                           }

                                           public void handleDeviceRegistered(Void aVoid) {
                                           }
                                       }

                );
            }

            // NearbyService is started with the driver id on each call. Repeated resumes therefore
            // send it the id again.
            Intent intent = new Intent(this, NearbyService.class);
            intent.putExtra(DriverState.IntentKeys.DRIVER_ID, driver.getId());
            startService(intent);

            if (TextUtils.isEmpty(driver.getCompanyName())) {
                companyNameView.setText("还没有关联上级公司");
            } else {
                companyNameView.setText(driver.getCompanyName());
            }
            // Shows name and car number joined by a hyphen, for example "Li-A12345".
            carNumberView.setText(driver.getName() + "-" + driver.getCarNumber());

            if (Boolean.TRUE.equals(driver.getVerified())) {
                certificateView.setVisibility(View.VISIBLE);
            } else {
                certificateView.setVisibility(View.GONE);
            }

            // driverNameView shows the total count, with an unpaid count in parentheses when it is
            // positive. For example, total 12 and nopay 3 show "12(3)", while nopay 0 or null
            // shows "12". A null total leaves the view unchanged.
            if (driver.getTotal() != null) {
                String total = driver.getTotal().toString();
                if (driver.getNopay() != null && driver.getNopay() > 0) {
                    total = total + "(" + driver.getNopay() + ")";
                }
                driverNameView.setText(total);
            }
            // A driver without a rating shows 3 stars, while the no-driver branch below shows 5.
            driverRatingBar.setRating(driver.getRating() == null ? 3.0f : driver.getRating().floatValue());
        } else {
            companyNameView.setText("还没有关联上级公司");
            certificateView.setVisibility(View.GONE);
            carNumberView.setText("");
            driverNameView.setText("");
            driverRatingBar.setRating(5.0f);
            driverStatusView.setText(idleStatus);
        }

        // A pending password change takes priority, and no notice or Weixin reminder is shown on
        // the same pass.
        if (accountService.isChangingPassword()) {
            // 弹出改密码窗口
            PasswordDialog.setListener(new PasswordDialog.PasswordListener() {
                @Override
                public void onPasswordEntered(String password) {
                    // The password is hashed with md5 before it is passed to changePassword.
                    password = AppUtils.md5(password);
                    accountService.changePassword(driverNameView, password);
                }
            });
            PasswordDialog.showPasswordDialog(this, "", "设置新密码", "确定", "");
        } else {
            // 系统消息提醒
            final String notice = accountService.getNotice(Site.JIUYUAN);
            // A notice is shown only when it is non-empty and differs from the last one the user
            // dismissed with "不再提醒". Otherwise the daily Weixin reminder is considered instead.
            if (notice == null || TextUtils.isEmpty(notice) || notice.equals(preferences.getString(DriverState.PrefKeys.NOTICE, null))) {
                // 未绑定微信时每天提醒一次
                if (driver != null && !Boolean.TRUE.equals(driver.getBoundWeixin()) && !DAY_FORMAT.format(new Date()).equals(preferences.getString(DriverState.PrefKeys.WEIXIN_TIPS_DAY, null))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请绑定微信《救援司机》公众号，以便接受救援定单通知！")
                            .setTitle("未绑定微信")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Today's key is saved only when the user taps the button, so
                                    // a reminder dismissed any other way comes back.
                                    editor.putString(DriverState.PrefKeys.WEIXIN_TIPS_DAY, DAY_FORMAT.format(new Date()));
                                    editor.commit();
                                }
                            });
                    builder.create().show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(notice)
                        .setTitle("消息提醒")
                        .setPositiveButton("不再提醒", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor editor = preferences.edit();
                                // Saving the exact notice text suppresses only that text. Any new
                                // notice text will show again.
                                editor.putString(DriverState.PrefKeys.NOTICE, notice);
                                editor.commit();
                            }
                        });
                builder.create().show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        // The spinner can only be built once the menu exists. If the company loaded first, this
        // call wires the spinner using the city data already present.
        selectCity(null);
        updateToolbar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_password:
                PasswordDialog.setListener(new PasswordDialog.PasswordListener() {
                    @Override
                    public void onPasswordEntered(String password) {
                        password = AppUtils.md5(password);
                        accountService.changePassword(driverNameView, password);
                    }
                });
                PasswordDialog.showPasswordDialog(this, "", "设置新密码", "确定", "");
                break;
            case R.id.action_verify:
                // With no driver or no driver id, the verify item opens DriverActivity to create a
                // driver profile instead.
                if (driver == null || driver.getId() == null) {
                    // 创建新司机
                    startActivity(new Intent(this, DriverActivity.class));
                } else {
                    // Verification needs a location, either one stored on the driver or one
                    // received by this process through EventBus. Otherwise a snackbar explains the
                    // block.
                    if (!TextUtils.isEmpty(driver.getLocation()) || SijiApplication.getInstance().isLocationReceived()) {
                        startActivity(new Intent(this, LicenseActivity.class)
                                .putExtra(DriverState.IntentKeys.DRIVER_ID, driver.getId()));
                    } else {
                        Snackbar.make(companyNameView, "救援司机不能获取你的位置信息，不能提交认证，请检查是否为救援司机开启定位功能！", Snackbar.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            case R.id.action_offer:
                startActivity(new Intent(this, OfferActivity.class));
                break;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.action_logout:
                accountService.logout(new AccountService.LogoutCallback() {
                    @Override
                    public void onResult(boolean isCompleted) {
                        // Company and selectedCity are cleared only after a completed logout.
                        // updateToolbar then restores the plain title and hides the spinner.
                        if (isCompleted) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            company = null;
                            selectedCity = null;
                            updateToolbar();
                        }
                    }
                });
                break;
            case android.R.id.home:
                // Home is consumed with no action.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDriverModeChanged(boolean isBusy) {
        // Updates the local busy flag and the status line. For example, busy with a bound Weixin
        // shows "繁忙 已绑定微信", and idle with an empty weixinStatus shows "空闲".
        if (driver != null) {
            driver.setBusy(isBusy);
        }
        String status = idleStatus;
        if (isBusy) {
            status = busyStatus;
        }
        if (!TextUtils.isEmpty(weixinStatus)) {
            status = status + " " + weixinStatus;
        }
        driverStatusView.setText(status);
    }

    @Override
    public void acceptOrder(final Jiuyuan jiuyuan) {
        // The accept dialog shows the driver's rates, so there is nothing to accept with until the
        // driver has loaded.
        if (driver == null) {
            Snackbar.make(companyNameView, "获取司机信息失败！", Snackbar.LENGTH_LONG).show();
            return;
        }
        Observable<Void> observable;
        // Agent companies accept through the company endpoint with no busy check. Individual
        // drivers are blocked while busy and get a dialog instead of a request.
        if (hasAgents()) {
            observable = apiService.acceptCompanyJiuyuan(jiuyuan.getId());
        } else {
            if (Boolean.TRUE.equals(driver.getBusy())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请完成所有定单后再抢单！")
                        .setTitle("还有未完成定单")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();
                return;
            }

            observable = apiService.acceptJiuyuan(jiuyuan.getId());
        }

        // The check applies only when verified is exactly false, so null passes. It also stops
        // applying once the user has postponed verification.
        if (Boolean.FALSE.equals(driver.getVerified())
                && !SijiApplication.getInstance().isVerificationPostponed()) {
            // Only SHIP and TOW orders require verification. Other types fall through to the
            // accept dialog unverified.
            if (JiuyuanType.SHIP.equals(jiuyuan.getType())
                    || JiuyuanType.TOW.equals(jiuyuan.getType())) {
                new AlertDialog.Builder(this)
                        .setTitle("司机认证")
                        .setMessage("小板运车与救援拖车定单需认证司机！")
                        .setPositiveButton("现在认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MainActivity.this, LicenseActivity.class)
                                        .putExtra(DriverState.IntentKeys.DRIVER_ID, driver.getId()));
                            }
                        })
                        .setNegativeButton("先抢这一单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag lives on the application, so after the re-entry the
                                // check is skipped for every later accept in this process. The
                                // re-entry also rebuilds the observable.
                                SijiApplication.getInstance().setVerificationPostponed(true);
                                acceptOrder(jiuyuan);
                            }
                        })
                        .create()
                        .show();
                return;
            }
        }

        // Stored for onAccept. Showing a new AcceptFragment replaces any earlier pending request.
        acceptObservable = observable;
        new AcceptFragment(driver, jiuyuan).show(getSupportFragmentManager(), "accept");
    }

    @Override
    public void onAccept() {
        // Subscribes to whichever request acceptOrder stored last. Nothing is sent to the server
        // before this point.
        acceptObservable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException ex = (HttpException) e;
                            // 409 means the order was already taken. For other HTTP codes, the
                            // server's error body is shown when it is non-empty, and everything
                            // else falls through to the generic message.
                            switch (ex.code()) {
                                case 409:
                                    Snackbar.make(companyNameView, "抢单失败或被其它司机先抢一步！", Snackbar.LENGTH_LONG)
                                            .show();
                                    return;
                                default:
                                    // Reading the error body can throw. The failure is swallowed
                                    // and the generic message is shown instead.
                                    try {
                                        String message = ex.response().errorBody().string();
                                        if (!TextUtils.isEmpty(message)) {
                                            Snackbar.make(companyNameView, message, Snackbar.LENGTH_LONG)
                                                    .show();
                                            return;
                                        }
                                    } catch (Exception ignored) {
                                    }
                            }
                        }
                        Snackbar.make(companyNameView, "抢单错误，请联系客服！", Snackbar.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        handleAccepted(aVoid);
                    }

                    public void handleAccepted(Void aVoid) {
                        EventBus.INSTANCE.post(new RefreshEvent());
                        // The driver is marked busy locally, so a later non-agent accept is
                        // refused until a reload brings fresh state.
                        driver.setBusy(true);
                        Snackbar.make(companyNameView, "恭喜，你已抢单成功，请赶紧联系车主！", Snackbar.LENGTH_LONG)
                                .show();
                    }
                                       }

                );
    }

    @Override
    public void assignDriver(final Long jiuyuanId) {
        // 列出公司关联的其它司机
        driverChoices.clear();
        // Candidates come from the driver list fragment as currently loaded. Only drivers with a
        // company name are included, and the current driver is excluded.
        if (driverListFragment != null && driverListFragment.getDrivers() != null) {
            for (Driver driver : driverListFragment.getDrivers()) {
                if (!TextUtils.isEmpty(driver.getCompanyName())
                        && (this.driver == null || !driver.getId().equals(this.driver.getId()))) {
                    driverChoices.put(driver.getName() + " - " + driver.getCarNumber(), driver.getId());
                }
            }
        }

        // With no candidates, no dialog appears and nothing is shown to the user.
        if (driverChoices.size() > 0) {
            selectedDriverId = null;
            final String[] names = driverChoices.keySet().toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("分派救援司机")
                    .setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedDriverId = driverChoices.get(names[which]);
                        }
                    })
                    .setPositiveButton("派单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the dispatch button with nothing chosen only shows a
                            // snackbar, and AlertDialog still closes. The user must start again.
                            if (selectedDriverId == null) {
                                Snackbar.make(companyNameView, "请选择一个司机！", Snackbar.LENGTH_LONG)
                                        .show();
                            } else {
                                apiService.dispatchJiuyuan(jiuyuanId, selectedDriverId)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Void>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Snackbar.make(companyNameView, "分派司机失败！", Snackbar.LENGTH_LONG)
                                                        .show();
                                            }

                                            @Override
                                            public void onNext(Void aVoid) {
                                                handleAssigned(aVoid);
                                            }

                                            public void handleAssigned(Void aVoid) {
                                                Snackbar.make(companyNameView, "已成功分派司机！", Snackbar.LENGTH_LONG)
                                                        .show();
                                                // The refresh event lets order lists reload and show
                                                // the new assignment.
                                                EventBus.INSTANCE.post(new RefreshEvent());
                                            }
                                                           }

                                        );
                            }
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void callPhone(String phone) {
        // Goes through MainPermissions, so callPhoneDirectly runs only once CALL_PHONE is granted.
        MainPermissions.callPhone(this, phone);
    }

    @Override
    public void completeOrder(Jiuyuan jiuyuan) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The order is handed over whole under the key "jiuyuan".
        intent.putExtra("jiuyuan", jiuyuan);
        startActivity(intent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as collapsed only at full scroll. For example, with a range of 300, an
        // offset of -300 is collapsed and -299 is not.
        collapsed = Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange();
        updateToolbar();
    }

    // 直接拨打电话
    @permissions.dispatcher.NeedsPermission(value = "android.permission.CALL_PHONE")
    public void callPhoneDirectly(String phone) {
        // ACTION_CALL dials without asking the user, which is why this method needs CALL_PHONE.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
        // 监听通话状态
        CallStateListener phoneCallListener = new CallStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public boolean hasAgents() {
        // True only for a loaded company whose agent list holds at least one id.
        return company != null
                && company.getAgents() != null
                && company.getAgents().size() > 0;
    }

    // 城市切换
    private void selectCity(Integer cityId) {

        // The spinner is set up only once, and only when three things hold: the menu exists, the
        // spinner has not been wired yet, and the company has agent cities.
        if (menu != null && agentSpinner == null && hasAgents()) {
            final MenuItem menuItem = menu.findItem(R.id.agents);
            agentSpinner = (Spinner) MenuItemCompat.getActionView(menuItem);

            String[] cityNames = agentCities.keySet().toArray(new String[0]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cityNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            agentSpinner.setAdapter(adapter);

            // A stored value of 0 means no city was chosen. Any positive id is restored to the
            // fragment and to the spinner position with the same city name.
            selectedCity = preferences.getInt(DriverState.PrefKeys.SELECTED_CITY, 0);
            if (selectedCity != null && selectedCity > 0) {
                if (driverListFragment != null) {
                    driverListFragment.setCityId(selectedCity);
                }
                String city = cities.get(selectedCity);
                for (int pos = 0; pos < cityNames.length; pos++) {
                    if (cityNames[pos].equals(city)) {
                        agentSpinner.setSelection(pos);
                        break;
                    }
                }
            }

            // The spinner also fires this listener on its first layout. The equality check further
            // down makes a repeat of the current city do nothing.
            agentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selected = parent.getItemAtPosition(position).toString();
                    Integer cityId = agentCities.get(selected);
                    selectCity(cityId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // A null argument resolves to the saved city, or to the first agent id if none is saved.
        // For example, with no saved city and agents [21, 35], the result is 21.
        if (cityId == null && hasAgents()) {
            cityId = preferences.getInt(DriverState.PrefKeys.SELECTED_CITY, 0);
            if (cityId == 0) {
                cityId = company.getAgents().get(0);
            }
        }

        // Only a real change is persisted and pushed to the fragment. Ids equal to the current one
        // stop here, which also breaks any loop between the spinner listener and this method.
        if (cityId != null && !cityId.equals(selectedCity)) {
            selectedCity = cityId;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(DriverState.PrefKeys.SELECTED_CITY, selectedCity);
            editor.commit();

            if (selectedCity != null && selectedCity > 0 && driverListFragment != null) {
                driverListFragment.setCityId(selectedCity);
            }
        }

    }

    /**
     * With agents and a collapsed bar, the plain title is restored and the spinner is shown. With
     * agents and an expanded bar, the spinner is hidden and the city is appended once, for example
     * "T" with city "X" becomes "T - X". Without agents, the plain title is shown and the spinner
     * is hidden.
     */
    private void updateToolbar() {
        if (menu != null) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
            MenuItem menuItem = menu.findItem(R.id.agents);
            if (hasAgents()) {
                if (collapsed) {
                    if (!menuItem.isVisible()) {
                        collapsingToolbarLayout.setTitle(title);
                        menuItem.setVisible(true);
                    }
                } else {
                    if (menuItem.isVisible()) {
                        menuItem.setVisible(false);
                    }
                    // The suffix is added only while the title is still plain, so repeated offset
                    // changes cannot stack suffixes.
                    if (title.equals(collapsingToolbarLayout.getTitle())) {
                        collapsingToolbarLayout.setTitle(title + " - " + cities.get(selectedCity));
                    }
                }
            } else {
                collapsingToolbarLayout.setTitle(title);
                menuItem.setVisible(false);
            }
        }
    }

    private void setupViewPager() {
        // A fresh adapter is built on each call, with a tab count fixed by hasAgents at that
        // moment.
        MainPagerAdapter adapter = new MainPagerAdapter(hasAgents(),
                getSupportFragmentManager(), driverListFragment);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_main);
        // Links the tabs to the pager so tab labels come from getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Serves positions 0 and 1 always, plus position 2 only when showAgentTab is set. getCount
     * keeps to those same positions, so getItem never returns null for a valid position.
     */
    static class MainPagerAdapter extends FragmentStatePagerAdapter {

        private Map<Integer, String> pageTitles = new HashMap<>();

        private Map<Integer, Fragment> fragments = new HashMap<>();

        private boolean showAgentTab;

        public  MainPagerAdapter(boolean showAgentTab, FragmentManager fm, DriverListFragment driverListFragment) {
            super(fm);
            this.showAgentTab = showAgentTab;
            pageTitles.put(0, "今日定单");
            pageTitles.put(1, "历史定单");
            fragments.put(0, OrderListFragment.newInstance());
            fragments.put(1, OrderHistoryFragment.newInstance());
            if (showAgentTab) {
                pageTitles.put(2, "我的司机");
                // Uses the shared activity instance, so the city filter and driver list seen by
                // the activity are the ones shown in this tab.
                fragments.put(2, driverListFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return showAgentTab ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

}
