/*
 * Represents a selectable protocol row with name, description, enabled and checked flags and a
 * checked-change listener; because all four data fields are mutable, equals and hashCode follow
 * the item's current state.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.widget.CompoundButton
import java.util.Locale

class ProtocolRecyclerItem(
        var protoName: String, var protoDesc: String
) : AbstractRecyclerItem() {

    override val viewHolderType = ViewHolderTypeProvider.ITEM_PROTOCOL
    override var sortPriority: Int = 0
    /**
     * Computed once from the initial name, so later changes to protoName do not update it.
     */
    override var sortName: String = protoName.lowercase(Locale.getDefault())

    var isEnabled: Boolean = true
    var isChecked = false
    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener

    /**
     * This equality decides whether addBatch skips a refresh. Any change in name, description,
     * checked or enabled state, or listener counts as new content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProtocolRecyclerItem

        if (protoName != other.protoName) return false
        if (protoDesc != other.protoDesc) return false
        // Reads the lateinit listener on both items, so comparing an item whose listener was never
        // set throws.
        if (onCheckedChangeListener != other.onCheckedChangeListener) return false
        if (isChecked != other.isChecked) return false
        return isEnabled == other.isEnabled
    }

    /**
     * Leaves out the listener but stays consistent with equals, since equal items always share the
     * four hashed fields.
     */
    override fun hashCode(): Int {
        var result = protoName.hashCode()
        result = 31 * result + protoDesc.hashCode()
        result = 31 * result + isChecked.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }
}
