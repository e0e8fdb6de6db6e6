/*
 * Fills one server row from a ServerRecyclerItem, showing the name, description, flag image,
 * favorite checkbox and connected marker, and wires the item's click and checked listeners. An
 * optimal server gets a fixed icon, a hidden favorite box and a short description that replaces
 * the server's own.
 */
package io.meltavel.metashield.vpn.servers

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.AbstractViewHolder
import io.meltavel.metashield.vpn.utils.recycler.ServerRecyclerItem

class ServerViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    /**
     * Each view is looked up once when the holder is created, and `!!` makes construction fail at
     * once if the row layout lacks one of these ids.
     */
    val name: TextView = itemView.findViewById(R.id.item_server_name)!!
    private val region: TextView = itemView.findViewById(R.id.item_server_region)!!
    private val flag: ImageView = itemView.findViewById(R.id.item_server_flag)!!
    private val favorite: CheckBox = itemView.findViewById(R.id.item_server_favorite)!!
    private val ivConnected: ImageView = itemView.findViewById(R.id.item_server_connected)!!

    override fun buildView(metadata: AbstractRecyclerItem) {
        // The cast throws if the adapter binds this holder to any other item type.
        val item = metadata as ServerRecyclerItem
        val server = item.server

        name.text = item.server.name
        region.text = item.server.description

        if (server.isOptimal) {
            Glide.with(itemView)
                .load(R.drawable.ic_optimal_server)
                .centerCrop()
                .fitCenter()
                .into(flag)
            favorite.visibility = View.GONE
            // This overwrites the description set above, so optimal rows never show the server's
            // own description.
            region.text = region.resources.getText(R.string.S_OPTIMAL_SERVER_SHORT_DESC)
        } else {
            Glide.with(itemView)
                .load(server.iconUrl)
                .centerCrop()
                .fitCenter()
                .into(flag)
            favorite.visibility = View.VISIBLE
        }

        // The old listener is removed first because holders are reused. Otherwise setting
        // isChecked for the new item would call the listener of the item previously bound to this
        // row.
        favorite.setOnCheckedChangeListener(null)
        favorite.isChecked = item.isFavorite
        favorite.setOnCheckedChangeListener(item.onCheckedChangeListener)

        // Both branches set visibility explicitly, so a reused row does not keep the marker from
        // an earlier item.
        if (item.isConnected) {
            ivConnected.visibility = View.VISIBLE
        } else {
            ivConnected.visibility = View.GONE
        }

        itemView.setOnClickListener(item.onClickListener)
    }
}
