// Stand-in for the Alipay SDK's PayTask: answers unpaid (6001, user cancelled) unless a test sets the outcome with setOutcome.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The answer has Alipay's form: resultStatus={...};memo={...};result={...}. On "9000" the result
 * is the order string followed by &success="true".
 */
public class PayTask {

    private static String resultStatus = "6001";
    private static String memo = "用户中途取消";

    public static void setOutcome(String resultStatus, String memo) {
        PayTask.resultStatus = resultStatus;
        PayTask.memo = memo;
    }

    /**
     * Ignores the activity and shows no payment screen, while the SDK's PayTask opens Alipay to
     * pay.
     */
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        String result = "9000".equals(resultStatus) ? payInfo + "&success=\"true\"" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
