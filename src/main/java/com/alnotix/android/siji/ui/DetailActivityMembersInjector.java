/*
 * Sets DetailActivity's injected ApiService and AlipayManager from two providers, reading each
 * provider anew on every injection. create returns a fresh injector. The two static helpers each
 * set one field from the given provider, without the null check on the activity that injectMembers
 * performs.
 */
package com.alnotix.android.siji.ui;

import dagger.MembersInjector;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.pay.AlipayManager;

import javax.inject.Provider;

public final class DetailActivityMembersInjector implements MembersInjector<DetailActivity> {

    private final Provider<ApiService> apiServiceProvider;
    private final Provider<AlipayManager> alipayManagerProvider;

    public DetailActivityMembersInjector(Provider<ApiService> apiServiceProvider, Provider<AlipayManager> alipayManagerProvider) {
        // Each assert runs only when assertions are enabled; otherwise a null provider fails at
        // the first injection.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert alipayManagerProvider != null;
        this.alipayManagerProvider = alipayManagerProvider;
    }

    public static MembersInjector<DetailActivity> create(Provider<ApiService> apiServiceProvider, Provider<AlipayManager> alipayManagerProvider) {
        return new DetailActivityMembersInjector(apiServiceProvider, alipayManagerProvider);
    }

    @Override
    public void injectMembers(DetailActivity instance) {
        // A null activity is rejected before either field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // apiService is set before alipayManager; each value is whatever its provider returns
        // at this call.
        instance.apiService = apiServiceProvider.get();
        instance.alipayManager = alipayManagerProvider.get();
    }

    /**
     * This sets only apiService, leaving alipayManager as it was.
     */
    public static void injectApiService(DetailActivity instance, Provider<ApiService> provider) {
        instance.apiService = provider.get();
    }

    /**
     * This sets only alipayManager, leaving apiService as it was.
     */
    public static void injectAlipayManager(DetailActivity instance, Provider<AlipayManager> provider) {
        instance.alipayManager = provider.get();
    }
}
