/*
 * Sets the injected ApiService on an AliMessageReceiver, taking a fresh value from the provider on
 * every injection. The static injectApiService makes the same assignment without the null check on
 * the receiver.
 */
package com.alnotix.android.siji.push;

import dagger.MembersInjector;

import com.alnotix.android.common.net.ApiService;

import javax.inject.Provider;

public final class AliMessageReceiverMembersInjector implements MembersInjector<AliMessageReceiver> {

    private final Provider<ApiService> provider;

    public AliMessageReceiverMembersInjector(Provider<ApiService> provider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails at the
        // first injection.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<AliMessageReceiver> create(Provider<ApiService> provider) {
        return new AliMessageReceiverMembersInjector(provider);
    }

    @Override
    public void injectMembers(AliMessageReceiver instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = provider.get();
    }

    public static void injectApiService(AliMessageReceiver instance, Provider<ApiService> provider) {
        instance.apiService = provider.get();
    }
}
