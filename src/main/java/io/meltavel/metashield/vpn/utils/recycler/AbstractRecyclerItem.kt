/*
 * Defines the shared contract for list rows: each item reports the holder type that renders it, a
 * sort priority and sort name, and a click listener. Priority groups reuse numbers: purchase,
 * favorite and search groups all start at 1, while the all-server group runs from 5 to 8.
 */
package io.meltavel.metashield.vpn.utils.recycler

import android.view.View

abstract class AbstractRecyclerItem {

    companion object {
        const val PRIORITY_PURCHASE_ITEM = 1
        const val PRIORITY_PURCHASE_DESCRIPTIONS = 2

        const val PRIORITY_FAVORITE_TITLE = 1
        const val PRIORITY_FAVORITE_OPTIMAL = 2
        const val PRIORITY_FAVORITE_STREAMING = 3
        const val PRIORITY_FAVORITE_USUAL = 4

        const val PRIORITY_ALL_TITLE = 5
        const val PRIORITY_ALL_OPTIMAL = 6
        const val PRIORITY_ALL_STREAMING = 7
        const val PRIORITY_ALL_USUAL = 8

        const val PRIORITY_SEARCH_TITLE = 1
    }

    abstract val viewHolderType: Int
    abstract var sortPriority: Int
    abstract var sortName: String

    /**
     * Being lateinit, reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClickListener: View.OnClickListener
}
