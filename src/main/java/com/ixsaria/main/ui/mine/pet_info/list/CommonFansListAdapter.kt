/*
 * Fills each fans row with a liked pet's name, round avatar, age, gender and dog-or-cat icons and
 * breed. The base adapter calls getViewBinding to inflate a row and onBindDefViewHolder to fill
 * it. AgeCalculator turns the birth-date string into a years-and-months label using the Context.
 * isMyPet is fixed at construction and decides both how the follow button looks and whether a tap
 * on it reaches onItemFollowClickListener.
 */
package com.ixsaria.main.ui.mine.pet_info.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemPetInfoFansLayoutBinding
import com.ixsaria.network.model.PetInfoLikeBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.GregorianCalendar

class CommonFansListAdapter(val context: Context, val isMyPet: Boolean) : BaseRecyclerViewAdapter<PetInfoLikeBean.RecordsDTO, ItemPetInfoFansLayoutBinding>() {

    /**
     * Set by the owning screen; while it is null, taps do nothing.
     */
    var onItemFollowClickListener: ((PetInfoLikeBean.RecordsDTO) -> Unit)? = null

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPetInfoFansLayoutBinding>,
        item: PetInfoLikeBean.RecordsDTO?,
        position: Int
    ) {
        // A null item skips binding, so the recycled row keeps whatever it showed last.
        item?.let {
            holder.binding.nameTv.text = it.petInfo?.petName
            holder.binding.avatarSiv.setUrlCircle(it.petInfo?.petAvatarUrl)
            holder.binding.ageTv.text = AgeCalculator( it.petInfo?.birthDate)
            // Only the exact string "1" picks the boy icon, and on the next line the dog icon;
            // null or any other value gives the girl or cat icon.
            holder.binding.genderIv.setImageResource(if ("1" == it.petInfo?.petGender) R.mipmap.boy_gender_icon else R.mipmap.girl_gender_icon)
            holder.binding.snippetIiv.setImageResource(if ("1" == it.petInfo?.petType) R.mipmap.tips_dog_icon else R.mipmap.tips_cat_icon)
            holder.binding.snippet.text = it.petInfo?.petBreed

            // Both branches set the background and the text color, so a recycled row never keeps
            // the other style.
            if(!isMyPet){
                holder.binding.followTv.background = context.getDrawable(R.drawable.pet_info_follow_bg_shape)
                holder.binding.followTv.setTextColor(Color.parseColor("#666666"))
            }else{
                holder.binding.followTv.background = context.getDrawable(R.drawable.health_follow_bg_shape)
                holder.binding.followTv.setTextColor(Color.parseColor("#49E2CF"))
            }

            holder.binding.followTv.onClick {
                // For someone else's pet, taps are swallowed and the listener is never called.
                if(!isMyPet){
                    return@onClick
                }
                onItemFollowClickListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPetInfoFansLayoutBinding {
        // attachToParent is false because RecyclerView adds the row to its parent itself.
        return ItemPetInfoFansLayoutBinding.inflate(layoutInflater, parent, false)
    }

    fun AgeCalculator(dateTimeString: String?): String{
        if (dateTimeString == null) return ""
        // Input must match this pattern; the time part is parsed, but only the date fields are
        // used afterwards.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // 将字符串转换为 Date 对象
            val date = format.parse(dateTimeString)

            // 使用 Calendar 类将 Date 对象转换为 Calendar 对象
            val calendar = GregorianCalendar()
            calendar.setTime(date)

            // Calendar.MONTH counts from 0, hence the +1. The parser and the calendar both use the
            // default time zone, so the day matches the string.
            val birthDate = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))

            // 计算年龄
            val period = Period.between(birthDate, LocalDate.now())

            // Days are dropped: a pet born 2 years, 5 months and 20 days ago shows 2, year_text,
            // 5, month_text.
            return period.years.toString() + context.getString(com.ixsaria.framework.R.string.year_text) + period.months + context.getString(com.ixsaria.framework.R.string.month_text)
        } catch (e: ParseException) {
            // An unparseable string yields an empty age instead of failing the bind.
            e.printStackTrace()
            return ""
        }
    }
}
