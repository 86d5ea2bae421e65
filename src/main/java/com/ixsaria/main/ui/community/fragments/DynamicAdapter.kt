/*
 * Binds each community post record into a feed row: pet and user avatars, pet name, text, date,
 * favourite and like counts with their icons, and a follow button styled by follow state. The
 * post's media entries go to a fresh ImagesAdapter in a nested list, whose layout depends on how
 * many entries there are. Taps do no work here. They pass the bound record to whichever listener
 * property the host has set.
 */
package com.ixsaria.main.ui.community.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemDynamicLayoutBinding
import com.ixsaria.network.model.DynamicBean

class DynamicAdapter(val context:Context) :
    BaseRecyclerViewAdapter<DynamicBean.RecordsDTO, ItemDynamicLayoutBinding>() {
    /**
     * Replaced on every bind, so it only ever refers to the adapter of the row bound most
     * recently, not to any particular row.
     */
    lateinit var imagesAdapter: ImagesAdapter

    //收藏
    private var onCollectionListener: ((DynamicBean.RecordsDTO) -> Unit)? = null
    fun setOnCollectionListener(listener: (DynamicBean.RecordsDTO) -> Unit) { onCollectionListener = listener }

    //点赞
    private var onLikeListener: ((DynamicBean.RecordsDTO) -> Unit)? = null
    fun setOnLikeListener(listener: (DynamicBean.RecordsDTO) -> Unit) { onLikeListener = listener }

    //关注或取消关注
    private var onFollowListener: ((DynamicBean.RecordsDTO) -> Unit)? = null
    fun setOnFollowListener(listener: (DynamicBean.RecordsDTO) -> Unit) { onFollowListener = listener }

    /**
     * Fired by taps on the cover view, the pet icon area and the pet name alike.
     */
    private var onDetailsListener: ((DynamicBean.RecordsDTO) -> Unit)? = null
    fun setOnDetailsListener(listener: (DynamicBean.RecordsDTO) -> Unit) { onDetailsListener = listener }

    var onDeleteListener: ((DynamicBean.RecordsDTO) -> Unit)? = null


    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemDynamicLayoutBinding.inflate(layoutInflater, parent, false)

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemDynamicLayoutBinding>,
        item: DynamicBean.RecordsDTO?,
        position: Int
    ) {
        item?.let {
            // A new adapter per bind keeps each row's images apart even though holders are
            // recycled.
            imagesAdapter = ImagesAdapter(context)
            holder.binding.apply {
                // One entry gives a single-column list. Two give a two-column grid. Anything else,
                // including null, zero or four entries, gives three columns, so four images lay
                // out as a row of three and a row of one.
                imgRv.layoutManager = when (it.mediaData?.size) {
                    1 -> LinearLayoutManager(imgRv.context)
                    2 -> {
                        GridLayoutManager(imgRv.context, 2)
                    }
                    else -> {
                        GridLayoutManager(imgRv.context, 3)
                    }
                }
                imgRv.adapter = imagesAdapter
                // Null media entries are dropped so the nested adapter only gets real items.
                imagesAdapter.setData(it.mediaData?.filterNotNull())
                petIv.setUrlCircle(it.petInfo?.petAvatarUrl)
                userIv.setUrlCircle(it.userInfo?.userAvatarUrl)
                petName.text = it.petInfo?.petName
                // the owner of the pet cannot follow it
                if (MMKVManager.getUserId() == it.petInfo?.ownerUserId) {
                    followTv.visibility = View.GONE
                }else{
                    followTv.visibility = View.VISIBLE
                }
                // Only the value 1 counts as followed; any other value shows the unfollowed style
                // and colour.
                if (it.isFollows == 1) {
                    followTv.background = context.getDrawable(R.drawable.health_followed_bg_shape)
                    followTv.text = context.getString(com.ixsaria.framework.R.string.community_followed_text)
                    followTv.setTextColor(context.getColor(R.color.white))
                } else {
                    followTv.background = context.getDrawable(R.drawable.health_follow_bg_shape)
                    followTv.text = context.getString(com.ixsaria.framework.R.string.community_follow_text)
                    followTv.setTextColor(context.getColor(R.color.main_color))
                }
                contentTv.text = it.postsContent
                pushDateTv.text = it.createTime
                saveTv.text = it.favoriteCount.toString()
                // Like the follow button, both icons are chosen from a flag that must equal 1 to
                // show the active state.
                saveIv.setImageResource(if (it.isFavorite == 1) R.mipmap.community_cell_b_ye_icon else R.mipmap.community_cell_b_no_icon)
                likeTv.text = it.likeCount.toString()
                likeIv.setImageResource(if (it.isLiked == 1) R.mipmap.community_cell_a_ye_icon else R.mipmap.community_cell_a_no_icon)
                // Handlers are re-set on every bind and capture this row's record. The listener
                // property is read when the tap happens, so a listener assigned after binding
                // still receives it.
                saveIv.onClick {
                    onCollectionListener?.invoke(item)
                }
                likeIv.onClick {
                    onLikeListener?.invoke(item)
                }
                followTv.onClick {
                    onFollowListener?.invoke(item)
                }
                coverView.onClick {
                    onDetailsListener?.invoke(item)
                }
                petIconRl.onClick { onDetailsListener?.invoke(item) }
                petName.onClick {
                    onDetailsListener?.invoke(item)
                }
            }


        }
    }
}
