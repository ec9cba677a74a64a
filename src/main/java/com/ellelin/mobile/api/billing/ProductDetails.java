/*
 * Mutable holder for a product's store listing: a price in several forms, the currency, title,
 * description, SKU, type and subscription period. Callers fill it through setters and read it
 * through getters, and nothing is validated or derived between fields. verified() gives readiness
 * from the currency code alone. ProductType holds the string constants for in-app and subscription
 * products.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.sucre.Strings;

public class ProductDetails {
    private String data;
    private String extra;
    private String localeIdentifier;
    /**
     * price is free text, while priceAmount and priceMicros are separate numbers. No setter keeps
     * these three in step, so each must be set on its own.
     */
    private String price;
    private long priceAmount;
    private String priceCurrencyCode;
    private long priceMicros;
    private String productDescription;
    private String sku;
    private int subscriptionLength;
    private String subscriptionPeriodUnit;
    private String title;
    private String type;
    /**
     * Independent of verified(). A product can have valid false and still count as verified, or
     * the reverse.
     */
    private boolean valid;

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getLocaleIdentifier() {
        return localeIdentifier;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getSku() {
        return sku;
    }

    public int getSubscriptionLength() {
        return subscriptionLength;
    }

    public String getSubscriptionPeriodUnit() {
        return subscriptionPeriodUnit;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getValid() {
        return valid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLocaleIdentifier(String localeIdentifier) {
        this.localeIdentifier = localeIdentifier;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setProductDescription(String description) {
        this.productDescription = description;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSubscriptionLength(int subscriptionLength) {
        this.subscriptionLength = subscriptionLength;
    }

    public void setSubscriptionPeriodUnit(String subscriptionPeriodUnit) {
        this.subscriptionPeriodUnit = subscriptionPeriodUnit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Details are considered verified once they carry a currency code.
     */
    public boolean verified() {
        // Only the currency code is checked. valid, sku and the price fields play no part, so
        // details with a currency code but no price still count as verified.
        return !Strings.isEmpty(getPriceCurrencyCode());
    }

    /**
     * Package-private, so only code in this package can use these constants. Interface fields are
     * implicitly public static final.
     */
    interface ProductType {
        String IN_APP = "inapp";

        String SUBSCRIPTION = "subs";
    }
}
