/*
 * Shows one Jiuyuan, passed in the launching intent, together with its order's deposit, and lets
 * the user pay that deposit through WeChat Pay. onCreate reads the Jiuyuan and closes the screen
 * if none was given. Each onResume fetches the order anew and onPause cancels that fetch; a
 * successful fetch stores the order and fills the screen in updateViews. Pressing pay asks the
 * server for WeChat payment parameters and hands them to the WeChat app, and onComplete marks
 * payment done on the application and closes the screen.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanOrder;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.model.WxpayResponse;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.pay.AlipayManager;
import com.alnotix.android.siji.pay.PayCallback;
import com.alnotix.android.siji.pay.PayResult;

import rx.Subscriber;
import rx.Subscription;

import javax.inject.Inject;

public class DetailActivity extends AppCompatActivity implements PayCallback {

    @Inject
    protected ApiService apiService;

    @Inject
    protected AlipayManager alipayManager;

    /**
     * The WeChat API handle that payNow uses to start payment; it is created at the start of
     * onCreate.
     */
    protected com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    @Bind(R.id.jiuyuan_type)
    protected TextView jiuyuanTypeView;

    @Bind(R.id.jiuyuan_status)
    protected TextView jiuyuanStatusView;

    @Bind(R.id.jiuyuan_name)
    protected TextView jiuyuanNameView;

    @Bind(R.id.start_address)
    protected TextView startAddressView;

    @Bind(R.id.end_address_group)
    protected View endAddressGroup;

    @Bind(R.id.end_address)
    protected TextView endAddressView;

    @Bind(R.id.fapiao)
    protected TextView fapiaoView;

    @Bind(R.id.contact_name)
    protected TextView contactNameView;

    @Bind(R.id.contact_phone_group)
    protected View contactPhoneGroup;

    @Bind(R.id.contact_phone)
    protected TextView contactPhoneView;

    @Bind(R.id.target_price)
    protected TextView targetPriceView;

    @Bind(R.id.service_fee_group)
    protected View serviceFeeGroup;

    @Bind(R.id.service_fee)
    protected TextView serviceFeeView;

    @Bind(R.id.pay_now)
    protected Button payNowButton;


    /**
     * Set once from the intent and read by onResume, payNow and updateViews.
     */
    private Jiuyuan jiuyuan;
    /**
     * Null until a fetch succeeds; updateViews treats null like a zero deposit.
     */
    private JiuyuanOrder order;
    /**
     * The running order fetch; it is replaced on each resume and cancelled on each pause.
     */
    private Subscription fetch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Injection comes before any use of apiService. setContentView must come before
        // ButterKnife.bind, because binding looks views up in the content.
        SijiApplication.getInstance().getSijiComponent().injectDetailActivity(this);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        // A missing extra gives null here.
        jiuyuan = (Jiuyuan) getIntent().getSerializableExtra("jiuyuan");
        // 空值检查。
        if (jiuyuan == null) {
            // Calling finish() inside onCreate makes Android go straight to onDestroy without
            // onStart or onResume, so onResume never dereferences a null jiuyuan.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        // 需要去获取开票信息；暂停时取消，恢复时重新获取
        fetch = apiService.getJiuyuanOrder(jiuyuan.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JiuyuanOrder>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the order cannot be fetched, the screen closes instead of showing
                        // partial data.
                        Toast.makeText(DetailActivity.this, "获取账单失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(JiuyuanOrder result) {
                        onSuccess(result);
                    }

                    public void onSuccess(JiuyuanOrder result) {
                        // The order is stored before updateViews runs because updateViews reads
                        // it.
                        order = result;
                        updateViews();
                    }
                });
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

    @OnClick(R.id.pay_now)
    public void payNow() {
        // The button stays disabled while the request is pending and is re-enabled on either
        // outcome.
        payNowButton.setEnabled(false);
        apiService.getJiuyuanWxpay(jiuyuan.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WxpayResponse>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   payNowButton.setEnabled(true);
                                   // A Snackbar needs a view from which to find its parent;
                                   // jiuyuanNameView serves as that anchor.
                                   Snackbar.make(jiuyuanNameView, "支付失败，请联系客服！", Snackbar.LENGTH_LONG).show();
                               }

                               @Override
                               public void onNext(WxpayResponse result) {
                                   onSuccess(result);
                               }

                               public void onSuccess(WxpayResponse result) {
                                   // The button is re-enabled as soon as the parameters arrive,
                                   // before WeChat opens, because the payment outcome arrives
                                   // through another path.
                                   payNowButton.setEnabled(true);
                                   com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
                                   // The server's fields are copied one to one; pkg goes into
                                   // packageValue and paySign into sign.
                                   req.appId = result.getAppId();
                                   req.partnerId = result.getPartnerId();
                                   req.prepayId = result.getPrepayId();
                                   req.nonceStr = result.getNonceStr();
                                   req.timeStamp = result.getTimeStamp();
                                   req.packageValue = result.getPkg();
                                   req.sign = result.getPaySign();

                                   // Hands the request to the WeChat app; the boolean result of
                                   // sendReq is not checked.
                                   wxApi.sendReq(req);

                               }
                           }
                );
    }

    @Override
    public void onComplete(PayResult result) {
        // 支付完成，则返回。
        SijiApplication.getInstance().setPaymentCompleted(true);
        // This is the PayCallback hook; nothing in this class calls it.
        finish();
    }

    private void updateViews() {

        //有开票信息时，显示开票信息布局
        if (order == null || order.getDeposit() == null || order.getDeposit() <= 0) {
            serviceFeeGroup.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);
        } else {
            serviceFeeView.setText(order.getDeposit().intValue() + "元");
            serviceFeeGroup.setVisibility(View.VISIBLE);
            payNowButton.setVisibility(View.VISIBLE);
        }

        // The type must be non-null here.
        jiuyuanTypeView.setText(jiuyuan.getType().getName());

        String status = "新下单";

        // Statuses not listed keep the default label. For NEW, the increase count is shown only
        // above one: increases 3 gives "加价3次", while 1 keeps "新下单".
        switch (jiuyuan.getStatus()) {
            case NEW:
                if (jiuyuan.getIncreases() > 1) {
                    status = "加价" + jiuyuan.getIncreases() + "次";
                }
                break;
            case ACCEPTED:
                status = "已接受";

                // An ACCEPTED Jiuyuan whose contact is null or has an empty phone gets the second
                // label instead of "已接受".
                if (jiuyuan.getContact() == null || TextUtils.isEmpty(jiuyuan.getContact().getPhone())) {
                    status = "已被抢";
                }
                break;
            case CANCELED:
                status = "已取消";
                break;
            case COMPLETED:
                status = "已完成";
                break;
        }

        jiuyuanStatusView.setText(status);
        jiuyuanNameView.setText(jiuyuan.getName());

        startAddressView.setText(jiuyuan.getStartAddress());

        //如果是船舶、拖车，有目的地地址
        if (JiuyuanType.SHIP.equals(jiuyuan.getType()) || JiuyuanType.TOW.equals(jiuyuan.getType())) {
            endAddressView.setText(jiuyuan.getEndAddress());
            endAddressGroup.setVisibility(View.VISIBLE);
        } else
            endAddressGroup.setVisibility(View.GONE);

        // Boolean.TRUE.equals treats a null fapiao value as false.
        fapiaoView.setText(Boolean.TRUE.equals(jiuyuan.getFapiao()) ? "需要发票" : "不需要发票");

        // A null target price leaves the view's text unchanged; the contact fields below behave
        // the same way.
        if (jiuyuan.getTargetPrice() != null) {
            targetPriceView.setText(jiuyuan.getTargetPrice().intValue() + "元");
        }

        if (jiuyuan.getContact() != null) {
            contactNameView.setText(jiuyuan.getContact().getName());
            contactPhoneView.setText(jiuyuan.getContact().getPhone());
        }
    }
}
