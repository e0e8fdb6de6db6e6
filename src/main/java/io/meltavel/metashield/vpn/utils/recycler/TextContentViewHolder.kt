/*
 * Renders a text content row by copying the item's title into its text view; binding any other
 * item type throws ClassCastException.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.view.View
import android.widget.TextView

import io.meltavel.metashield.vpn.R

class TextContentViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.tv_content)!!

    override fun buildView(metadata: AbstractRecyclerItem) {
        (metadata as TextContentRecyclerItem).apply {
            name.text = title
        }
    }
}
