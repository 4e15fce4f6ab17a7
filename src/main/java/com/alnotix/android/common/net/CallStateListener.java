/*
 * Phone-state listener that brings the app back to the front after a call. OFFHOOK sets a flag,
 * and the next IDLE that finds the flag set stops listening and starts the app's launch activity.
 * The caller registers it with TelephonyManager.listen, and it unregisters itself after one
 * finished call.
 */
package com.alnotix.android.common.net;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {

  private Context context;
  private boolean wasRinging;

  public CallStateListener(Context context) {
    this.context = context;
    this.wasRinging = false;
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber) {
    if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
      // 手机处于通话状态
      wasRinging = true;
    }

    // IDLE without an earlier OFFHOOK does nothing; this covers the current state that the system
    // reports when the listener is registered and a ringing call that was never answered.
    if (TelephonyManager.CALL_STATE_IDLE == state && wasRinging) {
      // 通话结束，回到应用
      wasRinging = false;
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService
          (Context.TELEPHONY_SERVICE);
      // 停止监听通话状态
      telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

      // getLaunchIntentForPackage gives the launcher entry, and the flags make the system reuse
      // the existing task and clear the activities above that entry rather than stack a new copy.
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      context.startActivity(intent);
    }
  }
}
