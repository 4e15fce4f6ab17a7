/*
 * Empty class with no fields or methods, so instances carry only their type.
 */
package com.alnotix.android.common.model;

public class Bid {
}
