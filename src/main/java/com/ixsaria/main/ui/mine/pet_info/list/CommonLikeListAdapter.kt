/*
 * Binds each like record into a list row: the pet's name, a circular avatar, a short month-day
 * label from the like time, a gender icon, and a rounded thumbnail of the liked post's first media
 * item. The base adapter calls getViewBinding to inflate each row and onBindDefViewHolder to fill
 * it. getMonthAndDayNew turns the like timestamp into the label text.
 */
package com.ixsaria.main.ui.mine.pet_info.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.glide.setUrlRound
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemPetInfoLikeLayoutBinding
import com.ixsaria.network.model.PetInfoLikeBean
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class CommonLikeListAdapter(val context: Context) :
    BaseRecyclerViewAdapter<PetInfoLikeBean.RecordsDTO, ItemPetInfoLikeLayoutBinding>() {


    @SuppressLint("SetTextI18n")
    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPetInfoLikeLayoutBinding>,
        item: PetInfoLikeBean.RecordsDTO?,
        position: Int
    ) {
        // A null item leaves the row with whatever it was bound to before.
        item?.let {
            holder.binding.nameTv.text = it.petInfo?.petName
            holder.binding.avatarSiv.setUrlCircle(it.petInfo?.petAvatarUrl)
            // timeTv is cleared when likesTime is absent.
            it.likesTime?.let {time->
                holder.binding.timeTv.text = getMonthAndDayNew(time)
            } ?: holder.binding.timeTv.setText("")
            // Only the exact string "1" picks the boy icon; any other value, null included, shows
            // the girl icon.
            holder.binding.genderIv.setImageResource(
                if ("1" == it.petInfo?.petGender) {
                    R.mipmap.boy_gender_icon
                } else {
                    R.mipmap.girl_gender_icon
                }
            )
            // Only the first media entry is shown; a null or empty list clears the thumbnail.
            it.postInfo?.mediaData?.let {
                if (it.isNotEmpty()) {
                    holder.binding.likeSiv.setUrlRound(it[0]?.url)
                } else {
                    holder.binding.likeSiv.setUrlRound(null)
                }
            } ?: holder.binding.likeSiv.setUrlRound(null)
        }
    }



    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPetInfoLikeLayoutBinding {
        return ItemPetInfoLikeLayoutBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Input must match "yyyy-MM-dd HH:mm:ss" exactly, otherwise LocalDateTime.parse throws
     * DateTimeParseException. The result has a leading space and no zero padding: month 3, day 5
     * gives " 3-5".
     */
    fun getMonthAndDayNew(dateString: String): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val dateTime = LocalDateTime.parse(dateString, formatter)
        return " " + dateTime.monthValue + "-" + dateTime.dayOfMonth
    }
}
