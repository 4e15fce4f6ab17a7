/*
 * Supplies the NotificationManager to Dagger: get() takes a Context from contextProvider and hands
 * it to AppModule.provideNotificationManager, which casts the notification system service. create
 * builds the Factory the component can use, and the static helper calls the module directly.
 */
package com.alnotix.android.common.di;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public NotificationManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    // Each call fetches the Context and the service anew. If the service lookup yields null,
    // checkNotNull throws a NullPointerException with this message instead of returning it.
    return Preconditions.checkNotNull(
        module.provideNotificationManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new NotificationManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideNotificationManager(Context)}. */
  public static NotificationManager provideNotificationManager(
      AppModule instance, Context context) {
    return instance.provideNotificationManager(context);
  }
}
