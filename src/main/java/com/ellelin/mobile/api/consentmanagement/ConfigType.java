package com.ellelin.mobile.api.consentmanagement;

/**
 * What the ID given to setup names. Read from native code by ordinal, so the order is part of the
 * format.
 */
public enum ConfigType {
  SETTINGS_ID,
  RULESET_ID
}
