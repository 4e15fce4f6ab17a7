/*
 * Pre-fills the account field from the saved account name and checks that both fields are
 * non-empty. It then passes the account and the md5 of the password to AccountService.login. On
 * success it stores whether a password change is required for the JIUYUAN site and finishes; on
 * failure the screen stays open with an error message. Registration runs in RegistActivity for a
 * result, and an OK result closes this screen as well.
 */
package com.alnotix.android.common.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import static butterknife.ButterKnife.findById;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.util.AppUtils;

import javax.inject.Inject;

/**
 * Account and password sign-in. The password is sent md5-hashed, as PasswordDialog's new
 * passwords are, so the saved one also serves autoLogin.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Only read here, for the saved account name; this activity never writes to it.
     */
    @Inject protected SharedPreferences preferences;
    @Inject protected AccountService accountService;
    @Inject protected ApiService apiService;

    private TextView accountView;
    private TextView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_login);

        accountView = (TextView) findById(this, R.id.account);
        passwordView = (TextView) findById(this, R.id.password);

        // Shows an empty field when no account name has been saved.
        accountView.setText(preferences.getString(DriverState.PrefKeys.ACCOUNT_NAME, ""));

        findById(this, R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findById(this, R.id.regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can close login once registration
                // returns OK. Request code 0 is never checked there.
                startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegistActivity has signed the new member in.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Clears old errors first, so only the current problem is flagged. An empty account is
     * reported before an empty password, and only one error shows per attempt.
     */
    public void attemptLogin() {
        accountView.setError(null);
        passwordView.setError(null);
        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountView.setError("账号不能为空！");
            accountView.requestFocus();
        }
        else if (TextUtils.isEmpty(password)) {
            passwordView.setError("密码不能为空！");
            passwordView.requestFocus();
        }
        else {
            // The plain password is never passed on; only AppUtils.md5 of it reaches login.
            accountService.login(account, AppUtils.md5(password), new AccountService.LoginCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // The password-change flag is recorded before finish, so it is already set
                        // when this activity closes.
                        accountService.setChangingPassword(accountService.isPasswordChangeRequired(Site.JIUYUAN));
                        finish();
                    }
                    else {
                        // Every failure gets the same message, and both fields keep their contents
                        // for another try.
                        Snackbar.make(passwordView, "账号或密码错误！", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
