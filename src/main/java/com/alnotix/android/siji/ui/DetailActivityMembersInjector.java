package com.alnotix.android.siji.ui;

import dagger.MembersInjector;

import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.pay.AlipayManager;

import javax.inject.Provider;

/**
 * Sets DetailActivity's two injected fields from their providers.
 */
public final class DetailActivityMembersInjector implements MembersInjector<DetailActivity> {

    private final Provider<ApiService> messageServiceProvider;
    private final Provider<AlipayManager> accountServiceProvider;

    public DetailActivityMembersInjector(Provider<ApiService> messageServiceProvider, Provider<AlipayManager> accountServiceProvider) {
        // Each provider is checked only when assertions are enabled.
        assert messageServiceProvider != null;
        this.messageServiceProvider = messageServiceProvider;
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public static MembersInjector<DetailActivity> create(Provider<ApiService> messageServiceProvider, Provider<AlipayManager> accountServiceProvider) {
        return new DetailActivityMembersInjector(messageServiceProvider, accountServiceProvider);
    }

    @Override
    public void injectMembers(DetailActivity instance) {
        // Rejects a null target before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // messageService is set before accountService; each value is whatever its provider returns
        // at this call.
        instance.messageService = messageServiceProvider.get();
        instance.accountService = accountServiceProvider.get();
    }

    /**
     * Sets one field alone, with no null check on the instance.
     */
    public static void injectMessageService(DetailActivity instance, Provider<ApiService> provider) {
        instance.messageService = provider.get();
    }

    public static void injectAccountService(DetailActivity instance, Provider<AlipayManager> provider) {
        instance.accountService = provider.get();
    }
}
