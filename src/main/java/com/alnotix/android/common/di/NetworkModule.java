/*
 * Builds the app's network stack and lookup tables for injection. The constructor sets up HTTPDNS
 * resolution that steps aside while a proxy is set. createOkHttpClient builds a client whose DNS
 * lookup, authenticator and interceptors share the application, the default preferences and the
 * apiService field. createApiService wraps that client in Retrofit and stores the service in
 * apiService, which the authenticator needs for token refresh, so it must run before any 401
 * challenge reaches the authenticator. The remaining providers turn string resources into label
 * maps and build a currency format.
 */
package com.alnotix.android.common.di;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.AccessToken;
import com.alnotix.android.common.model.BidStatus;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.ShipmentStatus;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.DateAdapter;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetworkModule {

    /**
     * Shared by the Retrofit converter below; Date fields are read and written through
     * DateAdapter.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    private CommonApplication application;
    /**
     * Used by the custom Dns in createOkHttpClient for hosts under shipping.example.
     */
    private HttpDnsService httpDnsService;
    /**
     * Stays null until createApiService runs; the authenticator calls refreshAccessToken on it.
     */
    private ApiService apiService;

    public NetworkModule(CommonApplication application) {
        this.application = application;
        this.httpDnsService = HttpDns.getService(application, "YOUR_HTTPDNS_ACCOUNT_ID");
        httpDnsService.setPreResolveHosts(new ArrayList<>(
                Arrays.asList("api.shipping.example")));
        // Lets the service hand back an expired cached address instead of none while a fresh
        // lookup is pending.
        httpDnsService.setExpiredIPEnabled(true);
        // skip HTTPDNS while a proxy is configured
        httpDnsService.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String hostName) {
                // Returning true makes HTTPDNS step aside, so lookups go to the system resolver
                // while a proxy is configured.
                return isProxyEnabled(NetworkModule.this.application);
            }
        });
    }

    @Singleton
    @Provides
    OkHttpClient createOkHttpClient(Context context) {
        // Preferences read by both the authenticator and the auth interceptor for the stored
        // access and refresh tokens.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application.getBaseContext());

        Dns dns = new Dns() {
            @Override
            public List<InetAddress> lookup(String host) throws UnknownHostException {
                try {
                    // Only hosts ending in "shipping.example", such as the pre-resolved
                    // api.shipping.example, use HTTPDNS; the async lookup returns null when no
                    // address is cached yet, which falls through to the system resolver.
                    if (host != null && host.endsWith("shipping.example")) {
                        String ipAddr = httpDnsService.getIpByHostAsync(host);
                        if (ipAddr != null) {
                            return Arrays.asList(InetAddress.getAllByName(ipAddr));
                        }
                    }
                } catch (IOException e) {
                    // fall back to the system resolver below
                }
                return Dns.SYSTEM.lookup(host);
            }
        };

        // refreshes the access token on an auth challenge, otherwise sends the user to login
        Authenticator auth = new Authenticator() {

            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                // With no stored refresh token, or when the refresh request itself is refused, the
                // refresh is skipped and the user is logged out below.
                String refreshToken = prefs.getString(DriverState.PrefKeys.REFRESH_TOKEN, null);
                // The refresh call goes through this same client, so a 401 on /oauth/token would
                // re-enter this method; the path check stops that loop.
                if (!TextUtils.isEmpty(refreshToken) && !response.request().url().encodedPath().equals("/oauth/token")) {
                    // Runs synchronously on the OkHttp thread handling the failed call; Retrofit
                    // returns a null body for an unsuccessful response, and the empty-body
                    // converter also yields null.
                    AccessToken accessToken = apiService.refreshAccessToken(DriverState.getClientId(),
                            DriverState.getClientSecret(), refreshToken).execute().body();
                    if (accessToken != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(DriverState.PrefKeys.ACCESS_TOKEN, accessToken.getAccessToken());
                        editor.putString(DriverState.PrefKeys.REFRESH_TOKEN, accessToken.getRefreshToken());
                        // commit writes synchronously, so the new token pair is stored before the
                        // retried request goes out.
                        editor.commit();

                        // Updates the in-memory token that authInterceptor reads, so later
                        // requests use it.
                        application.setAccessToken(accessToken.getAccessToken());

                        // Returning a request makes OkHttp retry the original call with the new
                        // Authorization header.
                        return response.request().newBuilder().header("Authorization", accessToken.getTokenType() + " " + accessToken.getAccessToken()).build();
                    }
                }
                // Reached when there is no refresh token, the failing call was the refresh itself,
                // or the refresh gave no token.
                application.setAccessToken(null);

                // Drivers of type JIUYUAN are not sent to the login screen; FLAG_ACTIVITY_NEW_TASK
                // is needed because the activity is started from the application context.
                if (!DriverType.JIUYUAN.equals(DriverState.getDriverType())) {
                    Intent intent = new Intent(application, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }

                // A null return tells OkHttp to stop and deliver the 401 response to the caller.
                return null;
            }
        };
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache under cacheDir/okhttp.
        Cache cache = new Cache(new File(application.getCacheDir(), "okhttp"), 10 * 1024 * 1024);
        // answer from the cache while offline
        Interceptor rewriteCacheControlInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                // With FORCE_CACHE, OkHttp serves only a cached response and returns a 504
                // response when nothing is cached.
                if (!AppUtils.isNetworkAvailable(application)) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                return chain.proceed(request);
            }
        };
        // Installed as a network interceptor, so it runs only when a request actually goes to the
        // network, not for cache hits.
        Interceptor authInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                // Loads the stored access token when the application has none, for example after a
                // restart or after the authenticator cleared it.
                if (TextUtils.isEmpty(application.getAccessToken())) {
                    String accessToken = prefs.getString(DriverState.PrefKeys.ACCESS_TOKEN, null);
                    application.setAccessToken(accessToken);
                }
                Response response;
                // Without a token the request goes out unchanged, with neither the Authorization
                // nor the Version header.
                if (TextUtils.isEmpty(application.getAccessToken())) {
                    response = chain.proceed(request);
                } else {
                    response = chain.proceed(request.newBuilder()
                            .addHeader("Authorization", "Bearer " + application.getAccessToken())
                            .addHeader("Version", String.valueOf(DriverState.getVersionCode()))
                            .build());
                }
                int maxAge = 60; // read from cache for 60 seconds even if there is internet connection
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                // Connectivity is checked again after the response arrives, so this branch can
                // differ from the check made in the application interceptor.
                return AppUtils.isNetworkAvailable(application) ?
                        response.newBuilder()
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .removeHeader("Pragma")
                                .removeHeader("Cache-Control")
                                .build()
                        : response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .build();

            }
        };
        // Application interceptors run before the cache and network interceptors after it, so
        // FORCE_CACHE is applied before the cache lookup; connect and read each time out after one
        // minute.
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .dns(dns)
                .authenticator(auth)
                .cache(cache)
                .addInterceptor(rewriteCacheControlInterceptor)
                .addNetworkInterceptor(authInterceptor)
                .build();

    }

    @Singleton
    @Provides
    ApiService createApiService(Context context, OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(
                            Type type, Annotation[] annotations, Retrofit retrofit) {
                        final Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
                        return new Converter() {
                            @Override
                            public Object convert(Object body) throws IOException {
                                return convertBody((ResponseBody) body);
                            }

                            public Object convertBody(ResponseBody body) throws IOException {
                                // A body with length 0 becomes null instead of reaching Gson; an
                                // unknown length (-1) still goes to Gson.
                                return body.contentLength() == 0 ? null : delegate.convert(body);
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(DriverState.getApiBaseUrl())
                .client(client)
                .build();
        // Stored for the authenticator's token refresh.
        apiService = retrofit.create(ApiService.class);
        return apiService;
    }

    @Singleton
    @Provides
    Map<ShipmentStatus, String> createShipmentStatusLabels(Context context) {
        Map<ShipmentStatus, String> shipmentStatusLabels = new HashMap<>();
        for (ShipmentStatus status: ShipmentStatus.values()) {
            // The resource name comes from the enum name in lower case; a constant named DELIVERED
            // would look up shipment_status_delivered.
            int stringId = context.getResources().getIdentifier("shipment_status_" + status.name().toLowerCase(),
                    "string",
                    context.getPackageName());
            // getIdentifier returns 0 when no such string exists, and that status gets an empty
            // label.
            String statusLabel = stringId == 0 ? "" : (String) context.getResources().getText(stringId);
            shipmentStatusLabels.put(status, statusLabel);
        }
        return shipmentStatusLabels;
    }

    @Singleton
    @Provides
    Map<BidStatus, String> createBidStatusLabels(Context context) {
        Map<BidStatus, String> bidStatusLabels = new HashMap<>();
        for (BidStatus status: BidStatus.values()) {
            // Same lookup as for shipment statuses, with the prefix bid_status_.
            int stringId = context.getResources().getIdentifier("bid_status_" + status.name().toLowerCase(),
                    "string",
                    context.getPackageName());
            String statusLabel = stringId == 0 ? "" : (String) context.getResources().getText(stringId);
            bidStatusLabels.put(status, statusLabel);
        }
        return bidStatusLabels;
    }

    @Singleton
    @Provides
    @Named("cities")
    Map<Integer, String> createCityNames(Context context) {
        Map<Integer, String> cityNames = new HashMap<>();
        // Ids come from the R.array.city_ids resource; an id of 110100 looks up city_110100, and a
        // repeated id just rewrites the same entry.
        for (int id: context.getResources().getIntArray(R.array.city_ids)) {
            int stringId = context.getResources().getIdentifier("city_"+id, "string", context.getPackageName());
            String cityName = stringId == 0 ? "" : (String) context.getResources().getText(stringId);
            cityNames.put(id, cityName);
        }
        return cityNames;
    }

    @Singleton
    @Provides
    NumberFormat createCurrencyFormat() {
        // Zero fraction digits with the default half-even rounding, so 1234.5 formats as 1,234
        // with the currency symbol.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        currencyFormat.setMaximumFractionDigits(0);
        return currencyFormat;
    }

    private static boolean isProxyEnabled(Context context) {
        String proxyHost;
        int proxyPort;
        // From API 14 onward the proxy is read from system properties; older versions use the
        // Proxy helper.
        boolean ICE_CREAM_OR_GREATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (ICE_CREAM_OR_GREATER) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which counts as no proxy.
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // Both a host and a port are needed; a host with no port gives false.
        return (proxyHost != null && proxyPort != -1);
    }
}
