/*
 * A plain text row whose sort priority and sort name default to 0 and empty unless the caller
 * passes them.
 */
package io.meltavel.metashield.vpn.utils.recycler

class TextContentRecyclerItem(val title: String, override var sortPriority: Int = 0, override var sortName: String = "") : AbstractRecyclerItem() {
    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_TEXT_CONTENT
}
