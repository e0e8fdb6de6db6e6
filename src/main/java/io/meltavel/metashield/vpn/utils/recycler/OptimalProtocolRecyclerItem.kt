/*
 * Holds one optimal-type protocol row with name, description, checked flag and a checked-change
 * listener that must be set before it is read; the sort name is the lowercased name.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.widget.CompoundButton
import java.util.Locale

class OptimalProtocolRecyclerItem(val protoName: String, val protoDesc: String) : AbstractRecyclerItem() {

    override val viewHolderType = ViewHolderTypeProvider.ITEM_PROTOCOL_OPTIMAL
    override var sortPriority: Int = 0
    override var sortName: String = protoName.lowercase(Locale.getDefault())

    var isChecked = false
    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
}
