package io.meltavel.metashield.vpn.utils.recycler

import android.widget.CompoundButton
import java.util.Locale

class OptimalProtocolRecyclerItem(val protoname: String, val protoDesc: String) : AbstractRecyclerItem() {

    override val viewHolderType = 5
    override var sortPriority: Int = 0
    /**
     * Lowercased with the device locale so that name ordering ignores case; sortPriority stays 0.
     */
    override var sortName: String = protoname.lowercase(Locale.getDefault())

    var isChecked = false
    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
}
