/*
 * The revenue data of one ad impression, passed on to the engine's revenue listeners.
 */
package com.ellelin.mobile.api.advertising;

/**
 * An immutable value. IronSourceSdk leaves priceAccuracy, ab and encryptedCpm null and always sets
 * currency to "USD".
 */
public final class ImpressionLevelData {
  private final String demandSource;
  private final String impressionId;
  /**
   * IronSourceSdk fills netPayout from the impression's revenue and lifetimeRevenue from the SDK's
   * own lifetimeRevenue field.
   */
  private final double netPayout;
  private final String placementType;
  private final String priceAccuracy;
  /**
   * IronSourceSdk puts the same ad network name into both renderingSDK and demandSource.
   */
  private final String renderingSDK;
  private final String countryCode;
  private final String currency;
  /**
   * IronSourceSdk builds this as the ad network, a colon, then the ad unit.
   */
  private final String instanceId;
  private final String placement;
  private final double lifetimeRevenue;
  private final String ab;
  private final String segmentName;
  private final String encryptedCpm;

  /**
   * Takes fourteen values in a fixed order, many of them adjacent Strings, so two swapped
   * arguments still compile. Check the order at every call site.
   */
  public ImpressionLevelData(String demandSource, String impressionId, double netPayout,
                             String placementType, String priceAccuracy, String renderingSDK,
                             String countryCode, String currency, String instanceId,
                             String placement, double lifetimeRevenue, String ab,
                             String segmentName, String encryptedCpm) {
    this.demandSource = demandSource;
    this.impressionId = impressionId;
    this.netPayout = netPayout;
    this.placementType = placementType;
    this.priceAccuracy = priceAccuracy;
    this.renderingSDK = renderingSDK;
    this.countryCode = countryCode;
    this.currency = currency;
    this.instanceId = instanceId;
    this.placement = placement;
    this.lifetimeRevenue = lifetimeRevenue;
    this.ab = ab;
    this.segmentName = segmentName;
    this.encryptedCpm = encryptedCpm;
  }

  public String getDemandSource() {
    return demandSource;
  }

  public String getImpressionId() {
    return impressionId;
  }

  public double getNetPayout() {
    return netPayout;
  }

  public String getPlacementType() {
    return placementType;
  }

  public String getPriceAccuracy() {
    return priceAccuracy;
  }

  public String getRenderingSDK() {
    return renderingSDK;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getCurrency() {
    return currency;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public String getPlacement() {
    return placement;
  }

  public double getLifetimeRevenue() {
    return lifetimeRevenue;
  }

  public String getAB() {
    return ab;
  }

  public String getSegmentName() {
    return segmentName;
  }

  public String getEncryptedCpm() {
    return encryptedCpm;
  }
}
