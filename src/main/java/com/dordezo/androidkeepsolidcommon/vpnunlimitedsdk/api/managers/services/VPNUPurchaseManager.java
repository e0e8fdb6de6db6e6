/*
 * Validates an in-app purchase with the server. validatePurchaseItem builds a "validate_purchase"
 * API request, adds the purchase data, id and auto-renew flag, sends it and returns whether the
 * reply reports success.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;

public class VPNUPurchaseManager {
    private final KSTransport transport;

    public VPNUPurchaseManager(KSTransport transport) {
        this.transport = transport;
    }

    /**
     * Sends the purchase to the server, which checks it and extends the signed-in account.
     */
    public boolean validatePurchaseItem(KSPurchaseItem purchaseItem) throws KSException {
        KSRequest request = transport.getRequestBuilder().buildDordeZoAPIRequest("validate_purchase");
        request.putParameterObject("purchase_data", purchaseItem.getData());
        request.putParameterObject("purchase_id", purchaseItem.getPurchaseId());
        // The flag is sent as the string "1" or "0", not as a boolean.
        request.putParameterObject("auto_renewing", purchaseItem.isAutoRenewing() ? "1" : "0");
        // A reply that arrives but is not successful gives false; anything sendRequest throws is
        // not caught here.
        return transport.sendRequest(request).isResultSuccessful();
    }
}
