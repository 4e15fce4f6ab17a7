/*
 * Shows the user's current Invoice and lets them pay it through AlipayManager or leave. Each
 * onResume fetches the invoice anew and onPause cancels that fetch. A non-null result is kept in
 * invoice and written to the views. payNow does nothing until a result has arrived, and
 * onComplete, as the PayCallback, marks payment done on the application and closes the screen.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnotix.android.common.model.Invoice;
import com.alnotix.android.common.model.InvoiceItem;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.pay.AlipayManager;
import com.alnotix.android.siji.pay.PayCallback;
import com.alnotix.android.siji.pay.PayResult;

import rx.Subscriber;
import rx.Subscription;

import javax.inject.Inject;

public class InvoiceActivity extends AppCompatActivity implements PayCallback {

    @Inject
    protected ApiService apiService;

    @Inject
    protected AlipayManager alipayManager;

    @Bind(R.id.bill_to)
    protected TextView billToView;

    @Bind(R.id.bill_month)
    protected TextView billMonthView;

    @Bind(R.id.total)
    protected TextView totalView;

    @Bind(R.id.detail)
    protected TextView detailView;

    /**
     * Null until the first successful fetch; it is kept across pauses so payNow still works after
     * a resume.
     */
    private Invoice invoice;
    private Subscription fetch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before setContentView and binding, so apiService is ready when onResume
        // runs.
        SijiApplication.getInstance().getSijiComponent().injectInvoiceActivity(this);
        setContentView(R.layout.activity_invoice);
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        // 需要去获取开票信息；暂停时取消，恢复时重新获取
        fetch = apiService.getInvoice()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Invoice>() {

                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // If the invoice cannot be fetched, the screen closes instead
                                   // of showing empty views.
                                   Toast.makeText(InvoiceActivity.this, "获取账单失败，请稍后再试！", Toast.LENGTH_LONG).show();
                                   finish();
                               }

                               @Override
                               public void onNext(Invoice result) {
                                   onSuccess(result);
                               }

                               public void onSuccess(Invoice result) {
                                   // 账单为空，则返回。
                                   if (result == null) {
                                       finish();
                                       return;
                                   }
                                   // The invoice is stored before the views are filled, so payNow
                                   // is enabled even if a later line throws.
                                   invoice = result;

                                   billToView.setText(result.getBillToName());
                                   // The first six characters of the invoice number are shown as
                                   // the bill month. The number must have at least six characters,
                                   // or substring throws.
                                   billMonthView.setText(result.getInvoiceNo().substring(0, 6));
                                   // intValue drops the fraction, so a total of 99.9 shows "99元".
                                   totalView.setText(result.getTotal().intValue() + "元");

                                   StringBuffer desc = new StringBuffer("");
                                   // Every description is followed by a newline, the last one
                                   // included: items "A" and "B" give "A\nB\n". getItems must not
                                   // be null.
                                   for (InvoiceItem item : result.getItems()) {
                                       desc.append(item.getDescription() + "\n");
                                   }
                                   detailView.setText(desc.toString());
                               }
                           }
                );
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
        // onResume always sets fetch before any onPause, so it is non-null here. Unsubscribing
        // keeps a late result from touching views after the pause.
        fetch.unsubscribe();
    }

    @OnClick(R.id.pay_latter)
    public void payLatter() {
        // 结束支付界面。
        finish();
    }

    @OnClick(R.id.pay_now)
    public void payNow() {
        // Taps are ignored until a fetch has stored an invoice. This activity is passed both as
        // the context and as the PayCallback that receives onComplete.
        if (invoice != null)
            alipayManager.pay(this, invoice);
    }

    @Override
    public void onComplete(PayResult result) {
        // 支付完成，则返回。
        SijiApplication.getInstance().setPaymentCompleted(true);
        finish();
    }

}
