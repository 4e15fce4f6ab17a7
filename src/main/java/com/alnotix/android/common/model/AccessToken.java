/*
 * The fields carry the snake_case names themselves, while the getters and setters use camelCase.
 * Anything that reads the fields directly therefore sees the names as they arrive, and Java
 * callers use the accessors.
 */
package com.alnotix.android.common.model;

/**
 * The OAuth token response; its JSON names are snake_case.
 */
public class AccessToken {

    private String access_token;
    private String token_type;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getTokenType() {
        return token_type;
    }

    public void setTokenType(String tokenType) {
        this.token_type = tokenType;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }
}
