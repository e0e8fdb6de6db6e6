package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: the next purchase flow delivers a purchase. */
public final class BillingForTests {
    private BillingForTests() {
    }

    public static void payNextFlow() {
        BillingClient.payNextFlowForTest = true;
    }
}
