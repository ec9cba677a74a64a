/*
 * The engine's settings for the offerwall SDK, decoded by AndroidOfferwallProtocol.
 */
package com.ellelin.mobile.api.advertising.offerwall;

import java.util.List;

/**
 * Mutable holder: each field keeps its default (null strings and list, false flags) until its
 * setter runs.
 */
public final class OfferwallConfig {
  private String sdkKey;
  private String userId;
  private boolean childDirected;
  /**
   * Set independently of childDirected; neither setter changes the other flag.
   */
  private boolean childOrAgeUnknown;
  /**
   * Stored and returned as the same list object, so later changes the caller makes to that list
   * show through getPlacements.
   */
  private List<String> placements;

  public String getSdkKey() {
    return sdkKey;
  }

  public void setSdkKey(String sdkKey) {
    this.sdkKey = sdkKey;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public boolean isChildDirected() {
    return childDirected;
  }

  public void setChildDirected(boolean childDirected) {
    this.childDirected = childDirected;
  }

  public boolean isChildOrAgeUnknown() {
    return childOrAgeUnknown;
  }

  public void setChildOrAgeUnknown(boolean childOrAgeUnknown) {
    this.childOrAgeUnknown = childOrAgeUnknown;
  }

  public List<String> getPlacements() {
    return placements;
  }

  public void setPlacements(List<String> placements) {
    this.placements = placements;
  }
}
