/*
 * Binds a protocol row that has an on/off switch. The switch mirrors the item's isChecked flag,
 * and user toggles are copied back into the item before being forwarded to the item's own
 * listener. Holders are recycled, so every bind resets the listeners it sets.
 */
package io.meltavel.metashield.vpn.settings.protocol

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.AbstractViewHolder
import io.meltavel.metashield.vpn.utils.recycler.OptimalProtocolRecyclerItem

class OptimalProtocolViewHolder(itemView: View) : AbstractViewHolder(itemView) {

     /**
      * The !! makes a layout lacking any of these ids fail when the holder is constructed rather
      * than at bind time.
      */
     val name: TextView = itemView.findViewById(R.id.standard_recycler_item_title)!!
     private val description: TextView = itemView.findViewById(R.id.standard_recycler_item_subtitle)!!
     private val optimalSwitch: SwitchCompat = itemView.findViewById(R.id.sw_menu_toggle)!!
     private val holder: View = itemView.findViewById(R.id.standard_recycler_item_cv)!!

     override fun buildView(metadata: AbstractRecyclerItem) {

          // Throws ClassCastException if the adapter pairs this holder with another item type.
          val item = metadata as OptimalProtocolRecyclerItem

          name.text = item.protoName
          if (TextUtils.isEmpty(item.protoDesc)) {
               description.visibility = View.GONE
          } else {
               description.text = item.protoDesc
               description.visibility = View.VISIBLE
          }

          // Focus landing on the card is handed to the switch, so keyboard or D-pad focus ends on
          // the control itself.
          holder.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) optimalSwitch.requestFocus() }

          // Detached first so that setting isChecked on a recycled holder does not fire the
          // previous item's listener and write this state into the wrong item.
          optimalSwitch.setOnCheckedChangeListener(null)
          optimalSwitch.isChecked = item.isChecked
          optimalSwitch.setOnCheckedChangeListener { btn, checked ->
               item.isChecked = checked
               if (item.onCheckedChangeListener != null) item.onCheckedChangeListener.onCheckedChanged(btn, checked)
          }
          itemView.setOnClickListener(null)
     }

}
