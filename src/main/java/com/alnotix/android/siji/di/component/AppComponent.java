/*
 * Defines the Dagger component built from AppModule and NetworkModule as one @Singleton graph. It
 * extends the common AppComponent, so the inherited inject overloads stay available, and adds one
 * members-injection method per type listed here. Each method fills the injected members of the
 * instance passed in, so a caller must invoke it before reading those members.
 */
package com.alnotix.android.siji.di.component;

import dagger.Component;

import com.alnotix.android.common.di.AppModule;
import com.alnotix.android.common.di.NetworkModule;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.push.AliMessageReceiver;
import com.alnotix.android.siji.ui.AcceptFragment;
import com.alnotix.android.siji.ui.CancellationActivity;
import com.alnotix.android.siji.ui.DetailActivity;
import com.alnotix.android.siji.ui.DriverListFragment;
import com.alnotix.android.siji.ui.InvoiceActivity;
import com.alnotix.android.siji.ui.JiuyuanActivity;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.siji.ui.OrderHistoryFragment;
import com.alnotix.android.siji.ui.OrderListFragment;
import com.alnotix.android.siji.ui.PopupPushActivity;

import javax.inject.Singleton;

@Component(
  modules = {
    AppModule.class,
    NetworkModule.class
  }
)
@Singleton
public interface AppComponent extends com.alnotix.android.common.di.component.AppComponent {

	void injectSijiApplication(SijiApplication application);

	void injectMainActivity(MainActivity mainActivity);

	void injectOrderListFragment(OrderListFragment orderListFragment);

	void injectOrderHistoryFragment(OrderHistoryFragment orderHistoryFragment);

	// Unlike its neighbours this one is named inject, so it overloads the inherited inject methods
	// by parameter type.
	void inject(DriverListFragment driverListFragment);

	void injectInvoiceActivity(InvoiceActivity invoiceActivity);

	void injectDetailActivity(DetailActivity detailActivity);

	void injectPopupPushActivity(PopupPushActivity popupPushActivity);

	void injectAliMessageReceiver(AliMessageReceiver aliMessageReceiver);

	void injectAcceptFragment(AcceptFragment acceptFragment);

	void injectCancellationActivity(CancellationActivity cancellationActivity);

	void injectJiuyuanActivity(JiuyuanActivity jiuyuanActivity);
}
