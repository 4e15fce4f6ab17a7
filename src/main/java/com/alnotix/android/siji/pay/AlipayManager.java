/*
 * Builds an Alipay order string from an invoice, signs it with RSA through RsaSigner, and hands
 * the signed string to the Alipay SDK's PayTask off the main thread. The raw answer is parsed into
 * a PayResult on the main thread. Only status 9000 reaches the calling activity's onComplete, and
 * every other status produces no callback.
 */
package com.alnotix.android.siji.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alnotix.android.common.model.Invoice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Pays an invoice through Alipay. The activity that calls pay must implement PayCallback, which
 * hears only of a successful payment.
 */
public class AlipayManager {

    private static final String PARTNER = "2088000000000000";
    private static final String SELLER = "pay@alnotix.example";
    // PKCS8, base64: a test signing key.
    private static final String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgMLLxWTFP3TqNypmfQr62upzhX7jwo70bIS1OU80MESa4D/M0DBDTt92jY0P3wPz3cAVceWMgiALEn/YzUIgElEcLRvF0OP5B6EOMMTD8fMvhjAFHJfu4FgzizLuESha6vEJqTGex2jR58XaZ6uhdspQjFLc/7LSzQhviSyfZUhnlTng/vMLmRZLRQNxUBrBSWP67Qw2sOlpoXhFr531JAPpD4UxrXlkhztqfIn1usb6uvHCtBAUTRW5loLZq/Q3ZuUmdEhcc60OoQLXspT8i6P7Vg8xhE0eXnv+E0BLKjcvandp/qK/+R+wgtsI9QDU/639530MEG905pXIKowIyfJef+p35nFcbbSX9kAIOXGGOcoo/6+ACzCkYzbBzzb1oZYKvDHHCI8ywphiDqyhw76qOjMKLmK0mmJqUuITnowmUGocJDK1BaiBxjlTJo/w2sWJPUxnZl8/rjHK5kfc9vzrBX2btaFg7iEAWLdLbse9Dk8mYvijOUraMiVtN0PzK13sXEn1scd6teTOtdmAv7pXq7LNuUDt1sNa0cAxdPAiEjrTV5csIy0LtuUMKHCbwStdQLaB5w1riM/vADnNchmIvB6dOy7TEgXMAKxGx/sH96riCVdCxPwHKzOIi25pXGwIZLZEjxcYWn8e8sEmG2/ii06I9+lBC6VgV0XmIXuJsB5l9AqPHRp8LepwKOa0QZpGE0WOlc8OkGP1f0EA80/USRKVc6FZOMAtV458zigSy3suwgAFeDOlgQpMDdAWnh5OH9OX+zx0qeWM4Pz+/pBAXSGyDISZmwHUD==";

    public void pay(final Activity activity, Invoice invoice) {
        String orderInfo = getOrderInfo(invoice);
        String sign = RsaSigner.sign(orderInfo, RSA_PRIVATE);
        try {
            // The signature is URL-encoded before it goes inside quotes. If encoding throws, the
            // trace is printed and the unencoded signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature covers orderInfo alone, because sign and sign_type are appended after
        // signing.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        // PayTask blocks until Alipay answers, so it must not run on the main thread.
        Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        return new PayTask(activity).pay(payInfo, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String rawResult) {
                        PayResult result = new PayResult(rawResult);
                        // TextUtils.equals also handles a null status, which counts as not
                        // successful.
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            ((PayCallback) activity).onComplete(result);
                        }
                    }
                });
    }

    /**
     * Joins key="value" pairs with &. Invoice fields are inserted as they are, with no escaping,
     * so invoice number 42 gives out_trade_no="42" and subject with that number appended.
     */
    private String getOrderInfo(Invoice invoice) {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + invoice.getInvoiceNo() + "\""
                + "&subject=\"账单" + invoice.getInvoiceNo() + "\""
                + "&body=\"" + invoice.getBillToName() + "\""
                + "&total_fee=\"" + invoice.getTotal() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
