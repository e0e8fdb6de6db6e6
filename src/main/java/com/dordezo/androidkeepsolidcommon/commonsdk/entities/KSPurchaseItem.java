package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

/**
 * A store purchase to validate: data is the JSON text with the store's purchase data and
 * signature.
 */
public class KSPurchaseItem {
    private final String data;
    private final String purchaseId;
    private final boolean autoRenewing;

    public KSPurchaseItem(String data, String purchaseId, boolean autoRenewing) {
        this.data = data;
        this.purchaseId = purchaseId;
        this.autoRenewing = autoRenewing;
    }

    public String getData() {
        return data;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
