/*
 * Fills each friends row with a pet's name, round avatar, age, type and gender icons and breed,
 * following the same inflate-then-bind path as the fans and follows lists. Only the
 * followFriendsTv button reacts to taps, and only when isMyPet is true; the tap then hands the
 * row's record to onItemCancelFriendsClickListener. AgeCalculator derives a years-and-months label
 * from the birth string, and getMonthAndDayNew gives an unpadded month-day.
 */
package com.ixsaria.main.ui.mine.pet_info.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemPetInfoFriendsLayoutBinding
import com.ixsaria.network.model.PetInfoLikeBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.GregorianCalendar

class CommonFriendsListAdapter(val context: Context, val isMyPet: Boolean) : BaseRecyclerViewAdapter<PetInfoLikeBean.RecordsDTO, ItemPetInfoFriendsLayoutBinding>() {

    /**
     * Set by the owning screen; a null value makes the button inert.
     */
    var onItemCancelFriendsClickListener: ((PetInfoLikeBean.RecordsDTO) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPetInfoFriendsLayoutBinding>,
        item: PetInfoLikeBean.RecordsDTO?,
        position: Int
    ) {
        // Rows with a null item are left as the recycled view last showed them.
        item?.let {
            holder.binding.nameTv.text = it.petInfo?.petName
            holder.binding.avatarSiv.setUrlCircle(it.petInfo?.petAvatarUrl)
            holder.binding.ageTv.text = AgeCalculator( it.petInfo?.birthDate)
            // The string "1" means the dog icon; anything else, null included, means the cat icon.
            holder.binding.snippetIv.setImageResource(if ("1" == it.petInfo?.petType) R.mipmap.tips_dog_icon else R.mipmap.tips_cat_icon)

            holder.binding.snippet.text = it.petInfo?.petBreed
            holder.binding.genderIv.setImageResource(if ("1" == it.petInfo?.petGender) R.mipmap.boy_gender_icon else R.mipmap.girl_gender_icon)


            holder.binding.followFriendsTv.onClick {
                // Not the user's own pet, so the tap returns early.
                if(!isMyPet){
                    return@onClick
                }
                // Invokes the listener with the record captured by this bind.
                onItemCancelFriendsClickListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPetInfoFriendsLayoutBinding {
        return ItemPetInfoFriendsLayoutBinding.inflate(layoutInflater, parent, false)
    }

    fun getMonthAndDayNew(dateString: String): String {
        val dateTime =
            LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val month = dateTime.monthValue
        val day = dateTime.dayOfMonth
        // For month 12, day 1 the result is " 12-1", with a leading space and no zero padding.
        return " $month-$day"
    }

    fun AgeCalculator(dateTimeString: String?): String{
        // A missing birth date shows as an empty age.
        if (dateTimeString == null) return ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // 将字符串转换为 Date 对象
            val date = format.parse(dateTimeString)

            // 使用 Calendar 类将 Date 对象转换为 Calendar 对象
            val calendar = GregorianCalendar()
            calendar.time = date

            // Adds 1 because Calendar.MONTH is zero-based while LocalDate expects 1 to 12.
            val birthDate = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))

            // 计算年龄
            val period = Period.between(birthDate, LocalDate.now())

            // The days part of the period is discarded; 3 years, 0 months and 15 days shows 3,
            // year_text, 0, month_text.
            return period.years.toString() + context.getString(com.ixsaria.framework.R.string.year_text) + period.months + context.getString(com.ixsaria.framework.R.string.month_text)
        } catch (e: ParseException) {
            // An unparseable date yields an empty label instead of an error.
            e.printStackTrace()
            return ""
        }
    }
}
