package com.alnotix.android.common.data;

/**
 * Empty class with no fields, constructors or methods.
 */
public class ReservedB {
}
