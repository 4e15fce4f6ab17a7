/*
 * Registers a new member from three text fields and then signs in. The send button checks only the
 * phone field and asks apiService to send a code. The register button checks all three fields in
 * order, then requests the phone-state permission through RegistPermissions, whose answer comes
 * back through onRequestPermissionsResult. register hashes the password with AppUtils.md5 and
 * posts it with the code. On success it signs in through accountService with the same phone and
 * hash, and closes with RESULT_OK only if sign-in succeeds. Network calls run on the io scheduler
 * and report on the main thread, so their callbacks can touch views.
 */
package com.alnotix.android.common.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import static butterknife.ButterKnife.findById;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.R;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.util.AppUtils;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-up with the phone number, the verify code sent to it and a password, then sign-in.
 */
public class RegistActivity extends AppCompatActivity {

    /**
     * Filled by the inject call in onCreate and null before it.
     */
    @Inject protected TelephonyManager telephonyManager;
    @Inject protected ApiService apiService;
    @Inject protected AccountService accountService;

    /**
     * Bound in onCreate, and every method below reads them, so none of those methods may run
     * before onCreate.
     */
    private TextView phoneView;
    private TextView verifyCodeView;
    private TextView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any click handler can reach apiService or accountService,
        // because it fills the three @Inject fields from the application's component.
        CommonApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_regist);

        phoneView = (TextView) findById(this, R.id.phone_number);
        verifyCodeView = (TextView) findById(this, R.id.verify_code);
        passwordView = (TextView) findById(this, R.id.password);

        findById(this, R.id.send_verify_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        findById(this, R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded whatever its request code, so RegistPermissions decides what a
        // grant or a denial leads to.
        RegistPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    public void sendVerifyCode() {
        // Clearing an earlier error first means a field that is now filled stops showing it.
        phoneView.setError(null);
        if (TextUtils.isEmpty(phoneView.getText())) {
            phoneView.setError("手机号不能为空！");
            phoneView.requestFocus();
            return;
        }
        Member member = new Member();
        member.setPhoneNumber(phoneView.getText().toString());
        // Only emptiness is checked, so any non-empty text is sent as the phone number. Either
        // outcome shows as a Snackbar anchored on the phone field.
        apiService.sendVerifyCode(Site.JIUYUAN, member)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Snackbar.make(phoneView, "发送验证码失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Snackbar.make(phoneView, "验证码已发送！", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    public void attemptRegister() {
        // All three errors are cleared first. The fields are then checked in screen order, and
        // only the first empty one gets an error and focus. For example, with a phone and an empty
        // code, the code field is flagged and the password is never looked at.
        phoneView.setError(null);
        verifyCodeView.setError(null);
        passwordView.setError(null);
        if (TextUtils.isEmpty(phoneView.getText())) {
            phoneView.setError("手机号不能为空！");
            phoneView.requestFocus();
        }
        else if (TextUtils.isEmpty(verifyCodeView.getText())) {
            verifyCodeView.setError("验证码不能为空！");
            verifyCodeView.requestFocus();
        }
        else if (TextUtils.isEmpty(passwordView.getText())) {
            passwordView.setError("密码不能为空！");
            passwordView.requestFocus();
        }
        else {
            // When all fields are filled, nothing is sent from here. The permission request is the
            // last step, and its result returns through onRequestPermissionsResult.
            RegistPermissions.requestPhoneStatePermission(this);
        }
    }

    public void register() {
        final String phoneNumber = phoneView.getText().toString();
        // The server sees the 32-character lower-case hex MD5 of the password, never the typed
        // text, and the sign-in below reuses this same value.
        final String password = AppUtils.md5(passwordView.getText().toString());
        Member member = new Member();
        member.setPhoneNumber(phoneNumber);
        member.setPassword(password);
        apiService.registerMember(verifyCodeView.getText().toString(), member)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Snackbar.make(phoneView, "注册失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Runs only after registration emits. Signing in with the just-registered
                        // phone and hash lets the caller learn of a signed-in member through
                        // RESULT_OK, while a failed sign-in leaves this screen open with a
                        // message.
                        accountService.login(phoneNumber, password, new AccountService.LoginCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else {
                                    Snackbar.make(phoneView, "登录失败！", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
    }
}
