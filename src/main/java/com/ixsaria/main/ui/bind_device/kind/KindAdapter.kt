/*
 * Binds each breed string to an ItemKindLayoutBinding row and reports taps through onItemListener.
 * KindActivity sets that callback to save the chosen name.
 */
package com.ixsaria.main.ui.bind_device.kind

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.main.databinding.ItemKindLayoutBinding

class KindAdapter(val context: Context):
    BaseRecyclerViewAdapter<String, ItemKindLayoutBinding>() {
    /**
     * Stays null until the owner sets it; taps before then do nothing.
     */
    var onItemListener: ((String) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemKindLayoutBinding>,
        item: String?,
        position: Int
    ) {
        // A null item is skipped, so that row gets no text and no click handler from this bind.
        item?.let { kind ->
            holder.getBinding().countryTv.text = kind
            holder.getBinding().root.onClick {
                onItemListener?.invoke(kind)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemKindLayoutBinding {
       // Passing false leaves attaching the row to the RecyclerView.
       return ItemKindLayoutBinding.inflate(layoutInflater, parent, false)
    }

}
