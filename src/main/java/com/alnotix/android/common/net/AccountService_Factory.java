package com.alnotix.android.common.net;

import b.f_2;
import b.a.e_2;
import b.a.j;

public final class AccountService_Factory implements e_2 {
  private final f_2<AccountService> membersInjector;

  @Override  
  public Object b() {  
    return newInstance();
  }

  public AccountService_Factory(f_2<AccountService> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public AccountService newInstance() {  
    return j.a(
        membersInjector, new AccountService());
  }

  public static e_2<AccountService> create(f_2<AccountService> membersInjector) {  
      return new AccountService_Factory(membersInjector);
  }
}
