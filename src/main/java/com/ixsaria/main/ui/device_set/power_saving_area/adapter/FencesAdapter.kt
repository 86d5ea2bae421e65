/*
 * Binds each WifiFenceList row to an item view that shows its name and one of two icons. Taps go
 * to two optional callbacks that the owning screen assigns: a tap on the whole row reports the
 * item for details, and a tap on viewBackground reports it for deletion.
 */
package com.ixsaria.main.ui.device_set.power_saving_area.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemWifiFenceLayoutBinding
import com.ixsaria.network.model.WifiFenceList

class FencesAdapter(val context: Context) :
    BaseRecyclerViewAdapter<WifiFenceList, ItemWifiFenceLayoutBinding>() {

    /**
     * Read when the tap happens, not when the row is bound, so it can be assigned after binding;
     * while it is null, taps on viewBackground do nothing.
     */
    var onItemDeleteListener: ((WifiFenceList) -> Unit)? = null
    var onItemDetailsListener: ((WifiFenceList) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemWifiFenceLayoutBinding>,
        item: WifiFenceList?,
        position: Int
    ) {
        // A null item leaves the recycled view with whatever the previous binding set.
        item?.run {
            holder.binding.apply {
                fenceName.text = this@run.fenceName
                // Only a fenceIcon of exactly "1" gets home_yes_icon; any other value, null
                // included, gets company_yes_icon.
                icon.setImageResource(if ("1"==this@run.fenceIcon) R.mipmap.home_yes_icon else R.mipmap.company_yes_icon)
                root.onClick {
                    onItemDetailsListener?.invoke(this@run)
                }
                viewBackground.onClick {
                    onItemDeleteListener?.invoke(this@run)
                }
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemWifiFenceLayoutBinding {
        return ItemWifiFenceLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
