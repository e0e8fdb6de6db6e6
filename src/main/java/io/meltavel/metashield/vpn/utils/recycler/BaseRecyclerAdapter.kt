/*
 * Adapts a mutable item list to a RecyclerView: each position's view type comes from its item, the
 * provider builds a holder for that type, and binding hands the item to the holder's buildView.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerAdapter(private val items: MutableList<AbstractRecyclerItem> = mutableListOf()) :
    RecyclerView.Adapter<AbstractViewHolder>() {

    private val viewHolderTypeProvider = ViewHolderTypeProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        return viewHolderTypeProvider.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AbstractViewHolder, position: Int) {
        holder.buildView(items[position])
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewHolderType

    fun addBatch(itemList: List<AbstractRecyclerItem>, forceRefresh: Boolean) {
        // List equality compares elements in order with their equals, so an equal list returns
        // early unless forceRefresh is set; otherwise the whole list is replaced and every row is
        // redrawn.
        if (items == itemList && !forceRefresh) return
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    fun addBatch(itemList: List<AbstractRecyclerItem>) {
        addBatch(itemList, false)
    }
}
