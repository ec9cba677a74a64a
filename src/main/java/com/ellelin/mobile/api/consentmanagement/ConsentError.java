/*
 * Setup failure kinds, sent to native code by ordinal, so the order of the constants is part of
 * the encoding.
 */
package com.ellelin.mobile.api.consentmanagement;

public enum ConsentError {
  UNKNOWN_ERROR,
  NO_NETWORK_CONNECTION,
  DISABLED_DUE_USER_AGE_GROUP
}
