package com.alnotix.android.common.net;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alnotix.android.common.model.Credentials;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Response;

/**
 * apiService is field-injected, so an instance must go through injection before
 * getFederationToken is called.
 */
@Singleton
public class OssCredentialProvider extends OSSFederationCredentialProvider {

    @Inject
    protected ApiService apiService;

    @Inject
    public OssCredentialProvider() {
    }

    @Override
    public OSSFederationToken getFederationToken() {
        // execute() blocks the calling thread until the token request finishes.
        Call<Credentials> call = apiService.getStsToken();
        try {
            Response<Credentials> resp = call.execute();
            if (resp != null && resp.isSuccessful()) {
                Credentials token = resp.body();
                return new OSSFederationToken(
                        token.getAccessKeyId(),
                        token.getAccessKeySecret(),
                        token.getSecurityToken(),
                        token.getExpiration());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached on an IOException or a null or failed response, and the caller then gets
        // no token.
        return null;
    }

}
