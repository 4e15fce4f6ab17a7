/*
 * Splits Alipay's raw answer on ";" and keeps the text inside key={...} for its three known keys;
 * other segments are skipped and a missing key leaves its field null.
 */
package com.alnotix.android.siji.pay;

/**
 * Alipay's answer, of the form resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            } else if (param.startsWith("memo")) {
                memo = getValue(param, "memo");
            }
        }
    }

    private String getValue(String param, String key) {
        String prefix = key + "={";
        // Takes the text from just after "key={" up to the segment's last "}", so "memo={ok}"
        // gives "ok".
        return param.substring(param.indexOf(prefix) + prefix.length(), param.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
