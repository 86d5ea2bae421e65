/*
 * Fills each follows row with a liked pet's name, round avatar, age, type and gender icons and
 * breed. getViewBinding inflates the row and onBindDefViewHolder fills it. Unlike the fans list,
 * the follow button keeps the styling from its layout, and isMyPet only decides whether a tap
 * reaches onItemCancelFollowClickListener. AgeCalculator converts the birth string into a
 * years-and-months label. getMonthAndDayNew formats a timestamp string as month-day.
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
import com.ixsaria.main.databinding.ItemPetInfoFollowsLayoutBinding
import com.ixsaria.network.model.PetInfoLikeBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.GregorianCalendar

class CommonFollowsListAdapter(val context: Context, val isMyPet: Boolean) : BaseRecyclerViewAdapter<PetInfoLikeBean.RecordsDTO, ItemPetInfoFollowsLayoutBinding>() {

    /**
     * Receives the record whose row was tapped; while it is null, taps are ignored.
     */
    var onItemCancelFollowClickListener: ((PetInfoLikeBean.RecordsDTO) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPetInfoFollowsLayoutBinding>,
        item: PetInfoLikeBean.RecordsDTO?,
        position: Int
    ) {
        item?.let {
            holder.binding.nameTv.text = it.petInfo?.petName
            holder.binding.avatarSiv.setUrlCircle(it.petInfo?.petAvatarUrl)
            holder.binding.ageTv.text = AgeCalculator( it.petInfo?.birthDate)
            // Null or anything other than "1" shows the cat icon; the gender icon below follows
            // the same rule.
            holder.binding.kindIv.setImageResource(if ("1" == it.petInfo?.petType) R.mipmap.tips_dog_icon else R.mipmap.tips_cat_icon)

            holder.binding.snippet.text = it.petInfo?.petBreed
            holder.binding.genderIv.setImageResource(if ("1" == it.petInfo?.petGender) R.mipmap.boy_gender_icon else R.mipmap.girl_gender_icon)


            holder.binding.followTv.onClick {
                // When viewing another user's pet, the tap does nothing.
                if(!isMyPet){
                    return@onClick
                }
                // Passes the item captured by this bind; it is not looked up by position.
                onItemCancelFollowClickListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPetInfoFollowsLayoutBinding {
        return ItemPetInfoFollowsLayoutBinding.inflate(layoutInflater, parent, false)
    }

    fun getMonthAndDayNew(dateString: String): String {
        // Throws DateTimeParseException if the string does not match the pattern, and nothing here
        // catches it.
        val dateTime =
            LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val month = dateTime.monthValue
        val day = dateTime.dayOfMonth
        // Values are not zero-padded: month 7, day 4 gives " 7-4", leading space included.
        return " $month-$day"
    }

    fun AgeCalculator(dateTimeString: String?): String{
        if (dateTimeString == null) return ""
        // Uses the default locale and time zone, which the calendar below also uses, so the parsed
        // day is kept.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // 将字符串转换为 Date 对象
            val date = format.parse(dateTimeString)

            // 使用 Calendar 类将 Date 对象转换为 Calendar 对象
            val calendar = GregorianCalendar()
            calendar.time = date

            // Calendar months run from 0, so the +1 maps them to LocalDate's 1 to 12.
            val birthDate = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))

            // 计算年龄
            val period = Period.between(birthDate, LocalDate.now())

            // Shows only whole years and months; for example, a pet 11 months old displays 0,
            // year_text, 11, month_text.
            return period.years.toString() + context.getString(com.ixsaria.framework.R.string.year_text) + period.months + context.getString(com.ixsaria.framework.R.string.month_text)
        } catch (e: ParseException) {
            // A ParseException turns into an empty age label.
            e.printStackTrace()
            return ""
        }
    }
}
