// Stand-in for the Aliyun httpdns SDK's DegradationFilter.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostName);
}
