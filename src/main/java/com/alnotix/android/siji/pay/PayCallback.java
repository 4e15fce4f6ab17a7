package com.alnotix.android.siji.pay;

/**
 * Receives the PayResult of a payment through its single method, onComplete.
 */
public interface PayCallback {
	void onComplete(PayResult result);
}
