/*
 * Represents one server row with its connection state, favorite flag and checked-change listener;
 * assigning the favorite flag recomputes the sort priority from the server's own priority value.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.widget.CompoundButton

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import java.util.Locale

class ServerRecyclerItem(val server: VPNUServer, var isConnected: Boolean) : AbstractRecyclerItem() {

    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_SERVER
    /**
     * Stays 0 until isFavorite is assigned, because the initializer false sets the backing field
     * without running the setter.
     */
    override var sortPriority: Int = 0
    override var sortName: String = server.name.lowercase(Locale.getDefault())

    var isFavorite: Boolean = false
        get() = field
        set(value) {
            field = value
            // Example: a server with priority 14 gets 3 when marked favorite and 7 when not; any
            // value other than 100 or 14 falls to the usual group.
            sortPriority = if (value) {
                when (server.priority) {
                    100 -> { PRIORITY_FAVORITE_OPTIMAL }
                    14 -> { PRIORITY_FAVORITE_STREAMING }
                    else -> { PRIORITY_FAVORITE_USUAL }
                }
            } else {
                when (server.priority) {
                    100 ->  { PRIORITY_ALL_OPTIMAL }
                    14 ->   { PRIORITY_ALL_STREAMING }
                    else -> { PRIORITY_ALL_USUAL }
                }
            }
        }

    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
}
