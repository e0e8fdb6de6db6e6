/*
 * Holds a PurchaseInfo together with a billing-library ProductDetails as one value.
 */
package io.meltavel.metashield.vpn.utils

import com.android.billingclient.api.ProductDetails

import io.meltavel.metashield.vpn.utils.models.PurchaseInfo

class GooglePurchaseBundle(val purchaseInfo: PurchaseInfo, val skuDetails: ProductDetails)
