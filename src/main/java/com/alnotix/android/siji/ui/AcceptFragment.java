package com.alnotix.android.siji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.util.RateCalculator;
import com.example.android.common.api.JiuyuanApi;

import e.b.a_2;

/**
 * Dialog for taking an order. It shows the order value, the service fee, the net income, and the
 * driver's rate now and after taking the order. The host activity must implement OnAcceptListener.
 */
public class AcceptFragment extends DialogFragment {

    private Driver driver;
    private Jiuyuan jiuyuanOrder;
    private float serviceFee;

    @a_2
    protected JiuyuanApi feeService;
    @a_2
    protected RateCalculator rateCalculator;
    @BindView(R.id.order_value)
    protected TextView orderValueView;
    @BindView(R.id.net_income)
    protected TextView netIncomeView;
    @BindView(R.id.service_fee)
    protected TextView serviceFeeView;
    @BindView(R.id.driver_rate)
    protected TextView driverRateView;
    @BindView(R.id.new_rate)
    protected TextView newRateView;

    public interface OnAcceptListener {
        void onAccept();
    }

    private OnAcceptListener listener;

    /**
     * Leaves driver and jiuyuanOrder unset; only the two-argument constructor fills them.
     */
    public AcceptFragment() {
    }

    @SuppressLint("ValidFragment")
    public AcceptFragment(Driver driver, Jiuyuan jiuyuanOrder) {
        this.driver = driver;
        this.jiuyuanOrder = jiuyuanOrder;
    }

    /**
     * Amounts are truncated, not rounded: price 99.9 and fee 10.5 show as 99, 10 and a net of 89.
     */
    private void updateViews() {
        orderValueView.setText(String.valueOf(jiuyuanOrder.getTargetPrice().intValue()));
        netIncomeView.setText(String.valueOf((int) (jiuyuanOrder.getTargetPrice().floatValue() - serviceFee)));
        serviceFeeView.setText(String.valueOf((int) serviceFee));

        // The preview assumes taking the order adds one to total and leaves nopay as is. A missing
        // count starts at 1.
        Driver newDriver = driver.clone();
        if (driver.getTotal() != null) {
            newDriver.setTotal(driver.getTotal() + 1);
        } else {
            newDriver.setTotal(1L);
        }

        if (driver.getNopay() != null) {
            newDriver.setNopay(driver.getNopay());
        } else {
            newDriver.setNopay(1L);

        }
        // Rate is shown as a truncated whole percent: 0.857 shows as 85%.
        driverRateView.setText((int) (rateCalculator.calculateRate(driver) * 100) + "%");
        newRateView.setText((int) (rateCalculator.calculateRate(newDriver) * 100) + "%");
    }

    @Override
    public void a(Context conext) {
        super.a(conext);
        // Attaching to a host without OnAcceptListener throws, so the accept button always has a
        // listener to call.
        if (!(conext instanceof OnAcceptListener)) {
            throw new RuntimeException(conext.toString() + " must implement OnFragmentInteractionListener");
        }
        this.listener = (OnAcceptListener) conext;
    }

    @Override
    public void c(Bundle instanceState) {
        super.c(instanceState);
        // Fills feeService and rateCalculator, which n reads when it builds the dialog.
        SijiApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public Dialog n(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        View view = g().getLayoutInflater().inflate(R.layout.fragment_accept, null);
        ButterKnife.bind(this, view);

        // Local estimate first, so the views still get a fee if the server call fails.
        serviceFee = rateCalculator.calculateServiceFee(driver, jiuyuanOrder.getTargetPrice().floatValue());
        // A fee from the server replaces the estimate. The views update on either a result or an
        // error.
        feeService.getServiceFee(jiuyuanOrder.getId())
                .d(k.x.c_2.g())
                .a(k.p.e.a_2.b())
                .a(new k.n<Float>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the local estimate from calculateServiceFee.
                        updateViews();
                    }

                    @Override
                    public void onNext(Float res) {
                        serviceFee = res;
                        updateViews();
                    }
                });

        builder.b("我要抢单")
                .b(view)
                .c("抢单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // listener is cleared in h0, so a click after that does nothing.
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                }).a("先不抢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                H0().cancel();
            }
        });
        return builder.a();
    }

    @Override
    public void h0() {
        super.h0();
        this.listener = null;
    }
}
