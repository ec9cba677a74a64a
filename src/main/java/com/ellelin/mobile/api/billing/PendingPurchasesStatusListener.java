package com.ellelin.mobile.api.billing;

import java.util.List;

/**
 * Told the current pending purchases whenever their status is updated.
 */
public interface PendingPurchasesStatusListener {
    void onStatusUpdated(List<PurchaseInfo> pendingPurchases);
}
