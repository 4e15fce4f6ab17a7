/*
 * Dagger factory for AccountService: get builds a new AccountService and runs it through the
 * members injector, so preferences and apiService are set before it is returned.
 */
package com.alnotix.android.common.net;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AccountService_Factory implements Factory<AccountService> {
  private final MembersInjector<AccountService> membersInjector;

  @Override  
  public AccountService get() {  
    return newInstance();
  }

  public AccountService_Factory(MembersInjector<AccountService> membersInjector) {  
    // Java asserts run only when assertions are enabled; otherwise a null injector is accepted
    // here and fails later in newInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  /**
   * Returns a new instance on every call, whatever the class annotation says.
   */
  public AccountService newInstance() {  
    return MembersInjectors.injectMembers(
        membersInjector, new AccountService());
  }

  public static Factory<AccountService> create(MembersInjector<AccountService> membersInjector) {  
      return new AccountService_Factory(membersInjector);
  }
}
