package com.alnotix.android.siji.di.component;

import b.c_2;

import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.push.AliMessageReceiver;
import com.alnotix.android.siji.ui.DetailActivity;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.OrderHistoryFragment;
import com.alnotix.android.siji.ui.OrderListFragment;
import com.alnotix.android.siji.ui.PopupPushActivity;

import javax.b.f_2;

/**
 * Lists the two modules that DaggerAppComponent.Builder accepts. The inject methods inherited from
 * the common AppComponent are implemented in DaggerAppComponent together with those declared here.
 */
@c_2(
  a = {
    AppModule.class,
    NetworkModule.class
  }
)
@f_2
public interface AppComponent extends com.alnotix.android.common.di.component.AppComponent {

	void injectSijiApplication(SijiApplication application);

	void injectMainActivity(MainActivity mainActivity);

	void injectFragment(OrderListFragment orderListFragment);

	// Despite its name, this takes the OrderHistoryFragment.
	void injectCallback(OrderHistoryFragment orderHistoryFragment);

	void inject(DriverListFragment driverListFragment);

	void injectInvoiceActivity(InvoiceActivity invoiceActivity);

	void injectDetailActivity(DetailActivity detailActivity);

	void injectPopupPushActivity(PopupPushActivity popupPushActivity);

	void injectAliMessageReceiver(AliMessageReceiver aliMessageReceiver);
}
