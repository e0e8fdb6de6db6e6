/*
 * A section title row carrying only display text, with optional sort priority and sort name.
 */
package io.meltavel.metashield.vpn.utils.recycler

class TitleRecyclerItem(val title: String, override var sortPriority: Int = 0, override var sortName: String = "") : AbstractRecyclerItem() {

    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_TITLE
}
