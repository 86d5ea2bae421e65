/*
 * Binds pet leaderboard rows and treats the row whose petId equals currentPetId differently from
 * all others. That row shows its rank in black and hides the follow and like controls. Other rows
 * show a grey rank, a medal for ranks 1 to 3, and follow and like controls drawn from isFollows and
 * isLiked. Taps on those controls go to the onFollowListener and onLikeListener callbacks, which
 * the owner assigns and which are read only when a tap happens.
 */
package com.ixsaria.main.ui.health.rink

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrl
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemRinkLayoutBinding
import com.ixsaria.network.model.PetTopListBean

/**
 * context is used for drawables and strings while binding. currentPetId is the id compared
 * against each row's petId.
 */
class RinkAdapter(
    val context: Context,
    val currentPetId: String,
) : BaseRecyclerViewAdapter<PetTopListBean.TopListDTO, ItemRinkLayoutBinding>() {
    override fun onBindDefViewHolder(holder: BaseBindViewHolder<ItemRinkLayoutBinding>, item: PetTopListBean.TopListDTO?, position: Int) {
        // A null item leaves the recycled row exactly as it was last bound.
        item?.let {
            holder.binding.run {
                numberTv.text = item.rank.toString()
                if (currentPetId == item.petId){
                    numberTv.setTextColor(Color.parseColor("#000000"))
                }else{
                    numberTv.setTextColor(Color.parseColor("#A9A9A9"))
                }

                iconSiv.setUrl(item.petInfo?.petAvatarUrl)
                titleTv.text = item.petInfo?.petName
                // Ranks 1, 2 and 3 map to three medal icons; any other rank gives null. For
                // example, rank 4 gets no medal.
                var headId = when(item.rank){
                    1->{ R.mipmap.health_m_icon_aa }
                    2->{ R.mipmap.health_m_icon_bb }
                    3 -> { R.mipmap.health_m_icon_cc }
                    else ->{ null }
                }
                // The medal is applied only when the row is not currentPetId's and the rank is 1
                // to 3.
                if (!currentPetId.equals(item.petId) && headId != null) {
                    crownIv.setImageResource(headId)
                } else {
                    crownIv.setImageDrawable(null)
                }

                numberAa.text = item.deviceStepCounting.toString()

                if (currentPetId == item.petId){
                    followTv.visibility = View.GONE
                }else{
                    followTv.visibility = View.VISIBLE
                }
                // Any value other than 1, such as 0, counts as not following and shows the follow
                // style. Exactly 1 shows the followed style.
                if (item.isFollows != 1){
                    followTv.background = context.getDrawable(R.drawable.health_follow_bg_shape)
                    followTv.text = context.getString(com.ixsaria.framework.R.string.community_follow_text)
                    followTv.setTextColor(Color.parseColor("#49E2CF"))
                }else{
                    followTv.background = context.getDrawable(R.drawable.health_followed_bg_shape)
                    followTv!!.text = context.getString(com.ixsaria.framework.R.string.community_followed_text)
                    followTv.setTextColor(Color.parseColor("#FFFFFF"))
                }

                if (currentPetId == item.petId){
                    likeIv.visibility = View.GONE
                }else{
                    likeIv.visibility = View.VISIBLE
                }
                // As with following, only isLiked equal to 1 shows the filled like icon.
                if (item.isLiked != 1){
                    likeIv.setImageResource(R.mipmap.community_cell_a_no_icon)
                }else{
                    likeIv.setImageResource(R.mipmap.community_cell_a_ye_icon)
                }

                // The listener is looked up on each tap, so a callback assigned after binding
                // still fires. If the callback is null, the tap does nothing.
                likeIv.onClick {
                    onLikeListener?.let { listener -> listener(item) }
                }
                followTv.onClick {
                    onFollowListener?.let { listener -> listener(item) }
                }
            }

        }
    }

    /**
     * Both callbacks receive the bound row item. The owner uses it to send the follow or like
     * request.
     */
    var onFollowListener: ((PetTopListBean.TopListDTO) -> Unit)? = null
    var onLikeListener: ((PetTopListBean.TopListDTO) -> Unit)? = null


    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemRinkLayoutBinding {
        return ItemRinkLayoutBinding.inflate(layoutInflater, parent, false)
    }

}
