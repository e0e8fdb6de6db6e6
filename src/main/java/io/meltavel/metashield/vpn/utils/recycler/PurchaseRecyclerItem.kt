/*
 * Wraps a purchase bundle as a row for the purchase holder type, placed at the purchase-item
 * priority with an empty sort name.
 */
package io.meltavel.metashield.vpn.utils.recycler

import io.meltavel.metashield.vpn.utils.GooglePurchaseBundle

class PurchaseRecyclerItem(var purchaseBundle: GooglePurchaseBundle) : AbstractRecyclerItem() {
    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_PURCHASE
    override var sortPriority: Int = AbstractRecyclerItem.PRIORITY_PURCHASE_ITEM
    override var sortName: String = ""
}
