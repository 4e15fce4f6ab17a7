// Stand-in for the Aliyun httpdns SDK's HttpDns: the service it gives resolves through the system resolver.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    /**
     * Returns a new service on every call, whereas the SDK hands back one service per account.
     */
    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
