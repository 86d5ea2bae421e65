/*
 * Binds a list of picture URL strings into item views, where the "add_logo" entry shows an
 * add-picture cell instead of an image. Each bind toggles the image, empty and delete views, loads
 * the URL, and wires clicks to nullable callbacks set by the owner, which receive the bound URL.
 */
package com.ixsaria.main.ui.community.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ItemChosePictureLayoutBinding

class PublishImagesAdapter(val context: Context) :
    BaseRecyclerViewAdapter<String, ItemChosePictureLayoutBinding>() {
    /**
     * Only the placeholder's empty cell triggers this; a null listener makes taps do nothing.
     */
    var onAddImageListener: (() -> Unit)? = null
    var onDeleteImageListener: ((imgUrl: String) -> Unit)? = null
    var onSeeImageDetailsListener: ((imgUrl: String) -> Unit)? = null

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemChosePictureLayoutBinding {
        return ItemChosePictureLayoutBinding.inflate(layoutInflater, parent, false)
    }

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemChosePictureLayoutBinding>,
        item: String?,
        position: Int
    ) {
        // A null item binds nothing, so a recycled holder keeps its previous visibility and click
        // handlers.
        item?.let { imgUrl ->
            // "add_logo" marks the placeholder cell used to add a new picture
            if (imgUrl == "add_logo") {
                holder.binding.imgSl.visibility = View.GONE
                holder.binding.emptySl.visibility = View.VISIBLE
                holder.binding.deleteIv.visibility = View.GONE
            } else {
                holder.binding.imgSl.visibility = View.VISIBLE
                holder.binding.emptySl.visibility = View.GONE
                holder.binding.deleteIv.visibility = View.VISIBLE
                holder.binding.itemDynamicPicture.setUrl(imgUrl)
            }
            // Handlers are reattached on every bind so recycled views report the current imgUrl,
            // not a stale one.
            holder.binding.emptySl.onClick { onAddImageListener?.invoke() }
            holder.binding.deleteIv.onClick { onDeleteImageListener?.invoke(imgUrl) }
            holder.binding.imgSl.onClick { onSeeImageDetailsListener?.invoke(imgUrl) }
        }

    }
}
