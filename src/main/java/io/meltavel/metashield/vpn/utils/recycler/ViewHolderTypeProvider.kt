package io.meltavel.metashield.vpn.utils.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.purchase.PurchaseViewHolder
import io.meltavel.metashield.vpn.servers.ServerViewHolder
import io.meltavel.metashield.vpn.settings.protocol.OptimalProtocolViewHolder
import io.meltavel.metashield.vpn.settings.protocol.ProtocolViewHolder

/**
 * Providing viewHolders for different screens
 * depending on the data type
 */
class ViewHolderTypeProvider {

    /**
     * Each constant is both a key in layoutByViewType and a branch in createViewHolder, so a new
     * type needs an entry in both places.
     */
    companion object {
        const val ITEM_TITLE = 0
        const val ITEM_SERVER = 1
        const val ITEM_PURCHASE = 2
        const val ITEM_TEXT_CONTENT = 3
        const val ITEM_PROTOCOL = 4
        const val ITEM_PROTOCOL_OPTIMAL = 5

    }

    private val layoutByViewType = HashMap<Int, Int>()

    init {
        layoutByViewType[ITEM_TITLE] = R.layout.item_server_title
        layoutByViewType[ITEM_SERVER] = R.layout.item_server
        layoutByViewType[ITEM_PURCHASE] = R.layout.item_purchase
        layoutByViewType[ITEM_TEXT_CONTENT] = R.layout.item_text_content
        layoutByViewType[ITEM_PROTOCOL] = R.layout.radio_settings_recycler_item
        layoutByViewType[ITEM_PROTOCOL_OPTIMAL] = R.layout.optimal_protocol_settings_recycler_item

    }

    /**
     * create ViewHolder for special form of data
     */
    fun createViewHolder(parent: ViewGroup, itemType: Int): AbstractViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // An unmapped itemType falls back to layout id 0, so inflate fails before the when below
        // is reached.
        val view = inflater.inflate(layoutByViewType[itemType] ?: 0, parent, false)
        // Each type pairs with its holder class; a type missing here but present in the map
        // reaches else, and the !! then throws.
        return when (itemType) {
            ITEM_TITLE -> TitleViewHolder(view)
            ITEM_SERVER -> ServerViewHolder(view)
            ITEM_PURCHASE -> PurchaseViewHolder(view)
            ITEM_TEXT_CONTENT -> TextContentViewHolder(view)
            ITEM_PROTOCOL -> ProtocolViewHolder(view)
            ITEM_PROTOCOL_OPTIMAL -> OptimalProtocolViewHolder(view)
            else -> null  // don't know how it can be
        }!!
    }

}
