/*
 * Shows each string in the list as the text of one row, with no click handling.
 */
package com.ixsaria.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.main.databinding.ItemSocketLogLayoutBinding

class LogAdapter(val context: Context) :
    BaseRecyclerViewAdapter<String, ItemSocketLogLayoutBinding>() {

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemSocketLogLayoutBinding>, item: String?, position: Int
    ) {
        // A null item leaves the row's previous text in place.
        item?.let {
            holder.binding.textTv.text = it
        }
    }

    /**
     * Passing false leaves attaching the view to the RecyclerView.
     */
    override fun getViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemSocketLogLayoutBinding =
        ItemSocketLogLayoutBinding.inflate(layoutInflater, parent, false)

}
