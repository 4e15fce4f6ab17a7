/*
 * Confirm dialog a driver sees before taking an order. It shows the order price, the service fee,
 * the net income, and the driver's rate now and after one more order. RateCalculator first
 * estimates serviceFee locally, then a server fee request replaces it if one arrives. The views
 * are filled only from that request's callbacks, so on error they show the local estimate. The
 * hosting activity must implement OnAcceptListener, which the positive button calls.
 */
package com.alnotix.android.siji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.util.RateCalculator;

import javax.inject.Inject;

public class AcceptFragment extends DialogFragment {

    private Driver driver;
    private Jiuyuan jiuyuanOrder;
    /**
     * Held as a float but shown truncated to int. For example, a price of 200 and a fee of 15.6
     * show a fee of 15 and a net income of (int) 184.4 = 184.
     */
    private float serviceFee;

    @Inject
    protected ApiService apiService;
    @Inject
    protected RateCalculator rateCalculator;
    @Bind(R.id.order_value)
    protected TextView orderValueView;
    @Bind(R.id.net_income)
    protected TextView netIncomeView;
    @Bind(R.id.service_fee)
    protected TextView serviceFeeView;
    @Bind(R.id.driver_rate)
    protected TextView driverRateView;
    @Bind(R.id.new_rate)
    protected TextView newRateView;

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    public interface OnAcceptListener {
        void onAccept();
    }

    private OnAcceptListener listener;

    /**
     * Leaves driver and jiuyuanOrder unset; only the two-argument constructor fills them. A dialog
     * that the system rebuilds through this constructor closes in onCreate.
     */
    public AcceptFragment() {
    }

    @SuppressLint("ValidFragment")
    public AcceptFragment(Driver driver, Jiuyuan jiuyuanOrder) {
        this.driver = driver;
        this.jiuyuanOrder = jiuyuanOrder;
    }

    /**
     * Writes to the bound views, so ButterKnife.bind must already have run. It is called only from
     * the fee request callbacks, which are subscribed after binding.
     */
    private void updateViews() {
        orderValueView.setText(String.valueOf(jiuyuanOrder.getTargetPrice().intValue()));
        netIncomeView.setText(String.valueOf((int) (jiuyuanOrder.getTargetPrice().floatValue() - serviceFee)));
        serviceFeeView.setText(String.valueOf((int) serviceFee));

        // Works on a clone so the projection never changes the shown driver. The clone models the
        // driver after taking this order.
        Driver newDriver = driver.clone();
        if (driver.getTotal() != null) {
            // The total goes up by one, for example 9 becomes 10. A null total counts the new
            // order as the first.
            newDriver.setTotal(driver.getTotal() + 1);
        } else {
            newDriver.setTotal(1L);
        }

        if (driver.getNopay() != null) {
            // Here nopay is carried over unchanged, and set to 1 only when none is recorded.
            newDriver.setNopay(driver.getNopay());
        } else {
            newDriver.setNopay(1L);

        }
        // Multiplies the rate by 100 and truncates it, so 0.876 shows as 87%.
        driverRateView.setText((int) (rateCalculator.calculateRate(driver) * 100) + "%");
        newRateView.setText((int) (rateCalculator.calculateRate(newDriver) * 100) + "%");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnAcceptListener)) {
            // Fails at attach time, so a host without the listener is caught before any click.
            throw new RuntimeException(context.toString() + " must implement OnAcceptListener");
        }
        this.listener = (OnAcceptListener) context;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // Fills apiService and rateCalculator, which onCreateDialog reads when it builds the
        // dialog.
        SijiApplication.getInstance().getSijiComponent().injectAcceptFragment(this);
        if (jiuyuanOrder == null) {
            // With no order there is nothing to show. Turning off showsDialog stops the dialog
            // being built, and building it would read jiuyuanOrder.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_accept, null);
        ButterKnife.bind(this, view);

        // The local estimate comes first, so the views still have a fee if the server request
        // fails.
        serviceFee = rateCalculator.calculateServiceFee(driver, jiuyuanOrder.getTargetPrice().floatValue());
        // The request runs on an io thread and its callbacks on the main thread, where updateViews
        // can touch the views.
        apiService.getServiceFee(jiuyuanOrder.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Float>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the locally computed fee and still fills the views.
                        updateViews();
                    }

                    @Override
                    public void onNext(Float res) {
                        serviceFee = res;
                        updateViews();
                    }
                });

        builder.setTitle("我要抢单")
                .setView(view)
                .setPositiveButton("抢单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // listener is cleared in onDetach, so a click after that does nothing.
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                }).setNegativeButton("先不抢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel closes the dialog without calling the listener.
                getDialog().cancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }
}
