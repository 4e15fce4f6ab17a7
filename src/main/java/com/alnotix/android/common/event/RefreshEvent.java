/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.alnotix.android.common.event;

public class RefreshEvent {
}
