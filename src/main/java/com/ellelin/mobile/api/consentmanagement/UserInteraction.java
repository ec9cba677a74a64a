package com.ellelin.mobile.api.consentmanagement;

/**
 * The user's answer to a consent form. Sent to native code by ordinal, so the order is part of the
 * format.
 */
public enum UserInteraction {
  ACCEPT_ALL,
  DENY_ALL,
  GRANULAR,
  NO_INTERACTION
}
