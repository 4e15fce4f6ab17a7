/*
 * Callbacks order rows fire to accept, complete, call, assign a driver, or report busy mode.
 */
package com.alnotix.android.siji.widget;

import com.alnotix.android.common.model.Jiuyuan;

public interface OrderActionListener {

    void acceptOrder(Jiuyuan jiuyuan);

    void completeOrder(Jiuyuan jiuyuan);

    void onDriverModeChanged(boolean isBusy);

    void callPhone(String phone);

    void assignDriver(Long jiuyuanId);
}
