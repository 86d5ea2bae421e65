/*
 * Binds each FenceBean to a row that shows an icon chosen from fenceType and fenceAlertType, the
 * fence name, and a nested horizontal strip of pet avatars taken from petInfo.userPetList. Taps on
 * the content area go to onItemDetailsListener and taps on the background view go to
 * onItemDeleteListener, each with the row's bean. The nested FenceItemAvatarAdapter only loads
 * each URL string as a circular image.
 */
package com.ixsaria.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemFenceAvatarLayoutBinding
import com.ixsaria.main.databinding.ItemFenceListBinding
import com.ixsaria.network.model.FenceBean

class FenceAdapter(val context: Context) : BaseRecyclerViewAdapter<FenceBean, ItemFenceListBinding>() {

    var onItemDeleteListener: ((FenceBean) -> Unit)? = null

    var onItemDetailsListener: ((FenceBean) -> Unit)? = null

    /**
     * Both fields hold only the most recently bound row's data, because every bind empties avatars
     * and creates a new itemAdapter.
     */
    private var itemAdapter: FenceItemAvatarAdapter? = null
    private var avatars = mutableListOf<String>()

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemFenceListBinding>,
        item: FenceBean?, position: Int
    ) {
        item?.let { it ->
            avatars.clear()
            val manager = LinearLayoutManager(context)
            manager.orientation = RecyclerView.HORIZONTAL
            itemAdapter = FenceItemAvatarAdapter(context)
            holder.binding.recycler.setLayoutManager(manager)
            holder.binding.recycler.adapter = itemAdapter
            it.petInfo?.let {
                it.userPetList?.forEach {
                    // Null pets still add an entry, so the strip has one cell per userPetList
                    // entry.
                    avatars.add(it?.petAvatarUrl ?: "")
                }
            }
            itemAdapter?.setData(avatars)

            // Example: fenceType "2" with fenceAlertType "1" gives fenc_cell_icon_bb, while "2"
            // with any other alert type, including null, gives fenc_cell_icon_bbbb. A fenceType
            // other than "1" or "2" falls to the last pair.
            val iconResId = when {
                it.fenceType == "1" -> if ("1" == it.fenceAlertType) R.mipmap.fenc_cell_icon_aaa else R.mipmap.fenc_cell_icon_aaaa
                it.fenceType == "2" -> if ("1" == it.fenceAlertType) R.mipmap.fenc_cell_icon_bb else R.mipmap.fenc_cell_icon_bbbb
                else -> if ("1" == it.fenceAlertType) R.mipmap.fenc_cell_icon_cc else R.mipmap.fenc_cell_icon_dddd
            }

            holder.binding.iconIv.setImageResource(iconResId)
            holder.binding.name.text = it?.fenceName

            // Listeners are read when the tap happens, so setting them after binding still takes
            // effect.
            holder.binding.contentRl.onClick {
                onItemDetailsListener?.invoke(item)
            }

            holder.binding.viewBackground.onClick {
                onItemDeleteListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemFenceListBinding =
        ItemFenceListBinding.inflate(layoutInflater, parent, false)

    /**
     * Renders one circular avatar per URL string. FenceAdapter builds a new instance on every row
     * bind and fills it through setData.
     */
    class FenceItemAvatarAdapter(val context: Context) :
        BaseRecyclerViewAdapter<String, ItemFenceAvatarLayoutBinding>() {

        override fun onBindDefViewHolder(
            holder: BaseBindViewHolder<ItemFenceAvatarLayoutBinding>,
            item: String?, position: Int
        ) {
            // A null entry leaves the avatar view as it was.
            item?.let { it ->
                holder.binding.avatarIv.setUrlCircleBorder(it, 0f, 0)
            }

        }

        override fun getViewBinding(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): ItemFenceAvatarLayoutBinding =
            ItemFenceAvatarLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
