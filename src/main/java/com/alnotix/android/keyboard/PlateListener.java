/*
 * Callback from PlateKeyboardPopup's confirm key with the typed plate, which may be empty.
 */
package com.alnotix.android.keyboard;

/**
 * Told the plate number when the plate keyboard's confirm key is pressed.
 */
public interface PlateListener {

	void onPlateConfirmed(String plate);
}
