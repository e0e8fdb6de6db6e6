/*
 * View holder that fills a purchase row from a PurchaseRecyclerItem: a cleaned-up product name,
 * the price string, an optional description and the item's click listener.
 */
package io.meltavel.metashield.vpn.purchase

import android.view.View
import android.widget.TextView
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.AbstractViewHolder
import io.meltavel.metashield.vpn.utils.recycler.PurchaseRecyclerItem

class PurchaseViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    val name = itemView.findViewById<TextView>(R.id.item_purchase_name)!!
    private val price = itemView.findViewById<TextView>(R.id.item_purchase_price)!!
    private val description = itemView.findViewById<TextView>(R.id.item_purchase_save)!!

    override fun buildView(metadata: AbstractRecyclerItem) {
        // Throws ClassCastException if bound to any other item type.
        val purchaseRecyclerItem = metadata as PurchaseRecyclerItem
        var name: String = purchaseRecyclerItem.purchaseBundle.purchaseInfo.name
        if (name.contains("(") && name.contains(")") ) {
            // Lazily removes each parenthesised group and one following space, e.g. "Monthly (Pro)
            // plan" becomes "Monthly plan".
            val pattern = "\\(.*?\\) ?"
            name = name.replace(pattern.toRegex(), "").trim()
        }
        this.name.text = name
        this.price.text = purchaseRecyclerItem.purchaseBundle.purchaseInfo.priceString
        // A missing description or the literal text "null" hides the description view.
        if (purchaseRecyclerItem.purchaseBundle.purchaseInfo.description == null
            || purchaseRecyclerItem.purchaseBundle.purchaseInfo.description == "null"
        ) {
            description.visibility = View.GONE
        } else {
            description.text = purchaseRecyclerItem.purchaseBundle.purchaseInfo.description
        }
        itemView.setOnClickListener(purchaseRecyclerItem.onClickListener)
    }
}
