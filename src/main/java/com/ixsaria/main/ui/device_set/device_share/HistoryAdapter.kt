/*
 * Binds share history records into list rows. Each row shows the pet's avatar on a background
 * tinted by its color, the pet's name, and a text for the share status. Taps are not handled here
 * but passed to two nullable callbacks that the owning screen sets: one for the row content and
 * one for the delete area. If a callback is unset, the tap does nothing.
 */
package com.ixsaria.main.ui.device_set.device_share

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.R
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ItemShareRecordLayoutBinding
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.ShareDeviceHistoryBean

class HistoryAdapter(  val context: Context ): BaseRecyclerViewAdapter<ShareDeviceHistoryBean, ItemShareRecordLayoutBinding>() {
    var onItemDeleteClickListener: ((item: ShareDeviceHistoryBean) -> Unit)? = null
    var onItemSeeDetailsClickListener: ((item: ShareDeviceHistoryBean) -> Unit)? = null
    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemShareRecordLayoutBinding>,
        item: ShareDeviceHistoryBean?,
        position: Int
    ) {
        // A null item skips all binding, so the row keeps whatever its views held before.
        if (item != null) {
            holder.binding.sivRl.background = SetAvatarColorUtils.getDrawableBg(item.petInfo?.petColor)
            val url = item.petInfo?.petAvatarUrl
            Log.d("aaa", "onBindDefViewHolder: ${url}")
            holder.binding.siv.setUrl(url)
            holder.binding.countryTv.text =item.petInfo?.petName
            // shareStatus is a string code. Only "1" through "4" map to texts, and any other
            // value, including null, clears the label.
            holder.binding.shareStatusTv.text=when (item.shareStatus) {
                "1" -> {
                    context.getString(R.string.share_waitting_text_1)
                }
                "2" -> {
                    context.getString(R.string.share_waitting_text_2)

                }
                "3" -> {
                    context.getString(R.string.share_waitting_text_3)

                }
                "4" -> {
                    context.getString(R.string.share_waitting_text_4)
                }
                else -> {""}
            }
            // The callbacks are looked up at tap time, so a callback set after binding still
            // applies.
            holder.binding.contentLl.onClick {
                onItemSeeDetailsClickListener?.invoke(item)
            }
            holder.binding.viewBackground.onClick {
                onItemDeleteClickListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemShareRecordLayoutBinding {
        return ItemShareRecordLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
