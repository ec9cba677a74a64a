package com.ellelin.mobile.api.billing.server;

import com.ellelin.mobile.api.billing.PurchaseInfo;

/**
 * A pending purchase tracked by the server, turned into a PurchaseInfo for the billing code.
 */
public interface ServerPendingPurchase {
    PurchaseInfo convertToPurchaseInfo();
}
