/*
 * Base holder that fills its row view from whichever item the adapter binds to it.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun buildView(metadata: AbstractRecyclerItem)
}
