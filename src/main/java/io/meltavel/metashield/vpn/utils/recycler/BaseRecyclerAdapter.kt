package io.meltavel.metashield.vpn.utils.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerAdapter(private val viewHolders: MutableList<AbstractRecyclerItem> = mutableListOf()) :
    RecyclerView.Adapter<AbstractViewHolder>() {

    private val viewHolderTypeProvider = ViewHolderTypeProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        return viewHolderTypeProvider.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AbstractViewHolder, position: Int) {
        holder.buildView(viewHolders[position])
    }

    override fun getItemCount() = viewHolders.size

    /**
     * The item supplies its own view type, which onCreateViewHolder passes to the provider to pick
     * the holder.
     */
    override fun getItemViewType(position: Int) = viewHolders[position].viewHolderType

    fun addButch(itemList: List<AbstractRecyclerItem>, forceRefresh: Boolean) {
        // Skips the rebuild when the lists compare equal element by element through each item's
        // equals, unless forceRefresh is set.
        if (viewHolders == itemList && !forceRefresh) return
        viewHolders.clear()
        viewHolders.addAll(itemList)
        notifyDataSetChanged()
    }

    fun addButch(itemList: List<AbstractRecyclerItem>) {
        addButch(itemList, false)
    }
}
