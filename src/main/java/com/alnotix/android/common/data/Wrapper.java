package com.alnotix.android.common.data;

/**
 * Mutable holder for one String, exposed as a public field.
 */
public class Wrapper {
  public String value;

  public Wrapper(String value) {
    this.value = value;
  }
}
