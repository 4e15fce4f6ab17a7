// Stand-in for the Aliyun httpdns SDK's HttpDnsService: resolves through the system resolver (InetAddress).
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HttpDnsService {

    private DegradationFilter degradationFilter;

    /**
     * Nothing is cached ahead: each lookup asks the system resolver.
     */
    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public void setExpiredIPEnabled(boolean enabled) {
    }

    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * Null when the filter degrades the host or it does not resolve.
     */
    public String getIpByHostAsync(String host) {
        if (degradationFilter.shouldDegradeHttpDNS(host)) {
            return null;
        }
        // Looks the host up synchronously and can block, while the SDK answers from its cache and
        // gives null until the host is cached.
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
