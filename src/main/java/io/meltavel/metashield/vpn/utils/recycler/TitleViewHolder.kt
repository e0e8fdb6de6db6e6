/*
 * Renders a title row by setting the item's title on the looked-up text view; passing any
 * non-title item to buildView fails the cast.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.view.View
import android.widget.TextView

import io.meltavel.metashield.vpn.R

class TitleViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.item_server_tv_title)!!

    override fun buildView(metadata: AbstractRecyclerItem) {
        (metadata as TitleRecyclerItem).apply {
            name.text = title
        }
    }
}
