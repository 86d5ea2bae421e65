/*
 * Binds Pet items to rows showing a coloured circle background matched to petColor, a circular
 * avatar and the pet name. A tap on the row reports the pet through onItemListener. Background
 * drawables come from colorBgMap, which maps six exact hex strings to shape drawables.
 */
package com.ixsaria.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemMinePetLayoutBinding
import com.ixsaria.network.model.Pet

class MineDeviceListAdapter(val context: Context) :
    BaseRecyclerViewAdapter<Pet, ItemMinePetLayoutBinding>() {

    var onItemListener: ((Pet) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemMinePetLayoutBinding>, item: Pet?, position: Int
    ) {

        item?.let {
            // petColor is matched against the colorBgMap keys, including the leading '#', ignoring
            // letter case. Any other value, or null, leaves the row without a background.
            val bgRes = colorBgMap[it.petColor?.uppercase()]
            holder.binding.userIconRl.background = bgRes?.let { res -> context.getDrawable(res) }

            holder.binding.headIv.setUrlCircleBorder(item.petAvatarUrl, 0f, 0) // 圆形带边框头像

            holder.binding.petName.text = it.petName
            // The listener is read when the tap happens, so one set after binding still receives
            // clicks.
            holder.binding.root.onClick {
                onItemListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemMinePetLayoutBinding =
        ItemMinePetLayoutBinding.inflate(layoutInflater, parent, false)

    /**
     * Although declared after the methods, it is initialised in the constructor with the other
     * properties, so it is ready before any bind.
     */
    private val colorBgMap = mapOf(
        "#24E459" to R.drawable.pets_info_color1_shape,  // Green color
        "#009FFD" to R.drawable.pets_info_color2_shape,  // Blue color
        "#EFC71B" to R.drawable.pets_info_color3_shape,  // Yellow gold color
        "#F7344D" to R.drawable.pets_info_color4_shape,  // Red color
        "#B930C4" to R.drawable.pets_info_color5_shape,  // Purple color

        "#E54DB1" to R.drawable.pets_info_color6_shape // Pink color
    )
}
