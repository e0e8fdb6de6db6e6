/*
 * Binds a selectable protocol row whose radio button only displays the item's isChecked state;
 * selection is driven by the item's click listener, attached to the card. A disabled item gets a
 * non-clickable, non-focusable card, a disabled radio and a gray title. An enabled item gets the
 * opposite, plus a black title.
 */
package io.meltavel.metashield.vpn.settings.protocol

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.AbstractViewHolder
import io.meltavel.metashield.vpn.utils.recycler.ProtocolRecyclerItem

class ProtocolViewHolder(itemView: View) : AbstractViewHolder(itemView) {

     val name: TextView = itemView.findViewById(R.id.standard_recycler_item_title)!!
     private val description: TextView = itemView.findViewById(R.id.standard_recycler_item_subtitle)!!
     private val radio: AppCompatRadioButton = itemView.findViewById(R.id.rb_radio_button)!!
     private val holder: View = itemView.findViewById(R.id.standard_recycler_item_cv)!!

     override fun buildView(metadata: AbstractRecyclerItem) {

          val item = metadata as ProtocolRecyclerItem

          name.text = item.protoName
          // The radio's listener is cleared and the radio made non-clickable, so taps reach the
          // card and setting isChecked on a recycled holder triggers no stale callback.
          radio.setOnCheckedChangeListener(null)
          radio.isClickable = false
          radio.isChecked = item.isChecked

          if (TextUtils.isEmpty(item.protoDesc)) {
               description.visibility = View.GONE
          } else {
               description.text = item.protoDesc
               description.visibility = View.VISIBLE
          }

          // Focus moves the opposite way from the switch row: a focused radio hands focus to the
          // card, which owns the click listener.
          radio.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) holder.requestFocus() }

          // If protocol is enabled, allow clicks
          if (item.isEnabled) {
               // Both branches set every flag and the listener explicitly, because a recycled
               // holder may still carry the opposite state from its last item.
               radio.isEnabled = true
               holder.isClickable = true
               holder.isFocusable = true
               itemView.isClickable = true
               holder.setOnClickListener(item.onClickListener)

               // Colors are resolved with a null theme, so the plain resource value is used.
               name.setTextColor(
                    ResourcesCompat.getColor(
                         name.resources, R.color.colorTextBlack,
                         null
                    )
               )

          } else {
               holder.isClickable = false
               holder.isFocusable = false
               radio.isEnabled = false
               itemView.isClickable = false
               holder.setOnClickListener(null)

               name.setTextColor(
                    ResourcesCompat.getColor(
                         name.resources, R.color.colorTextGray,
                         null
                    )
               )
          }
     }

}
