package io.meltavel.metashield.vpn.utils.models

import org.json.JSONObject

/**
 * One product of the backend's purchases_by_services list. priceType, cost and priceString are
 * replaced by the store's price once the product details are joined.
 */
class PurchaseInfo(json: JSONObject?) {
    val identifier: String = json?.optString("identifier") ?: ""
    val name: String = json?.optString("name") ?: ""
    val description: String? = json?.optString("description")
    var priceType: String = json?.optString("price_type") ?: ""
    var cost: Int = json?.optInt("cost") ?: 0
    var priceString: String? = null
    var hasTrial: Boolean = false
}
