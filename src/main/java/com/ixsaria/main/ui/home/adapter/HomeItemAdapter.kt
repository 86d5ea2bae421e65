/*
 * Shows a list of strings in a RecyclerView, one row per item, using the LayoutHomeItemBinding
 * layout. The base adapter gets a new row binding from getViewBinding and fills it for each
 * position through onBindDefViewHolder.
 */
package com.ixsaria.main.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.main.databinding.LayoutHomeItemBinding

class HomeItemAdapter(val context: Context) : BaseRecyclerViewAdapter<String, LayoutHomeItemBinding>() {

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LayoutHomeItemBinding {
        // attachToParent is false because the RecyclerView adds the row view itself.
        return LayoutHomeItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<LayoutHomeItemBinding>,
        item: String?,
        position: Int
    ) {
        // A null item skips binding, so tv keeps whatever text it already had.
        item?.let {
            holder.binding.tv.text = it
        }
    }
}
