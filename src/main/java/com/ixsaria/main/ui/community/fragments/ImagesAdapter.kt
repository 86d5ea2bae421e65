/*
 * Shows a post's media entries one image per row, loading each entry's url into the row's picture
 * view. A tap on a row hands that row's position to onClickItemListener.
 */
package com.ixsaria.main.ui.community.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ItemOnePictureLayoutBinding
import com.ixsaria.network.model.DynamicBean

class ImagesAdapter(val context:Context) :
    BaseRecyclerViewAdapter<DynamicBean.RecordsDTO.MediaDataDTO, ItemOnePictureLayoutBinding>() {

    /**
     * It is read at tap time, so setting it after binding still works, and taps do nothing while
     * it is null.
     */
    var onClickItemListener: ((Int) -> Unit)? = null

    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemOnePictureLayoutBinding.inflate(layoutInflater, parent, false)

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemOnePictureLayoutBinding>,
        item: DynamicBean.RecordsDTO.MediaDataDTO?,
        position: Int
    ) {
        // A null entry skips binding, so a recycled row keeps the image and click handler it had
        // before.
        item?.let {
            holder.binding.apply {
                itemDynamicPicture.setUrl(it.url)
                // The position is captured when the row is bound, not looked up when it is tapped.
                root.onClick {
                    onClickItemListener?.invoke(position)
                }
            }
        }
    }
}
