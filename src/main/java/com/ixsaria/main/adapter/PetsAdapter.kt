/*
 * Binds Pet items to avatar cells: the URL is loaded as a circle, and checked pets get a
 * background from SetAvatarColorUtils keyed by petColor. Taps are passed to onClickItemListener
 * with the bound pet. The adapter never changes isCheck, so the caller must update the data and
 * rebind to move the highlight.
 */
package com.ixsaria.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixsaria.common.R
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.databinding.ItemPetsLayoutBinding
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.Pet

class PetsAdapter(val context: Context) :
    BaseRecyclerViewAdapter<Pet, ItemPetsLayoutBinding>() {

    private var onClickItemListener: ((Pet) -> Unit)? = null
    fun setOnClickItemListener(listener: (Pet) -> Unit) { onClickItemListener = listener }

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPetsLayoutBinding>, item: Pet?, position: Int
    ) {
        item?.let { it ->
            holder.binding.petAvatarIv.setUrlCircle(it.petAvatarUrl)

            if (it.isCheck) {
                // A null petColor is passed as the literal "default_color", and
                // SetAvatarColorUtils decides which drawable that gives.
                holder.binding.root.background = SetAvatarColorUtils.getDrawableBg(it.petColor ?: "default_color")
            } else {
                // Both branches set the background because holders are recycled. Without this, a
                // reused cell would keep an earlier pet's highlight.
                holder.binding.root.background = context.getDrawable(R.color.transparent)
            }

            holder.binding.root.onClick {
                onClickItemListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemPetsLayoutBinding =
        ItemPetsLayoutBinding.inflate(layoutInflater, parent, false)
}
