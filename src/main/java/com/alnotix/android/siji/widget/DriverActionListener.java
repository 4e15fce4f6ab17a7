/*
 * Callbacks a driver list row fires to toggle suspension, send a code, or verify an entered code.
 */
package com.alnotix.android.siji.widget;

import com.alnotix.android.common.model.Driver;

public interface DriverActionListener {

    void toggleSuspend(Driver driver);

    void verifyDriverCode(String code);

    void sendDriverCode(Driver driver);

}
