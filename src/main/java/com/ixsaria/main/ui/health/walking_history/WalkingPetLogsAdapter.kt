/*
 * Binds each walking log to a list row. It turns the log's start and end timestamps into a
 * duration label, and shows the distance, the calories, and the date and start time split out of
 * createTime. setTextColorMethod then colours every number in the duration label.
 */
package com.ixsaria.main.ui.health.walking_history

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.R
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.main.databinding.ItemWalkingPetLogsListBinding
import com.ixsaria.network.model.WalkingPetLogsBean
import java.util.regex.Pattern

class WalkingPetLogsAdapter(val context: Context) :
    BaseRecyclerViewAdapter<WalkingPetLogsBean, ItemWalkingPetLogsListBinding>() {

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemWalkingPetLogsListBinding>,
        item: WalkingPetLogsBean?,
        position: Int
    ) {
        item?.let {
            // The difference is treated as seconds and split into hours, minutes and seconds, and
            // zero parts are left out. For 3725 it gives 1, 2 and 5, so the label becomes the base
            // text followed by 1小时2分钟5秒. For 60, only 1分钟 is added.
            val difference = it.endTimestamp - it.startTimestamp
            val hours = (difference / 3600).toInt()
            val minutes = ((difference % 3600) / 60).toInt()
            val seconds = (difference % 60).toInt()
            var walkingTime = context.getString(R.string.walking_pet_sport_text)
            walkingTime = if (hours == 0)
                walkingTime
            else
                "$walkingTime${hours}小时"

            walkingTime = if (minutes == 0)
                walkingTime
            else
                "$walkingTime${minutes}分钟"

            walkingTime = if (seconds == 0)
                walkingTime
            else
                "$walkingTime${seconds}秒"
            holder.binding.walkingTv.text = setTextColorMethod(walkingTime)
            holder.binding.itemMileTv.text = "${it.distance}公里"
            holder.binding.kllTv.text = "${it.calorie}千卡"
            // createTime is read as a date and a time separated by one space. The first part fills
            // endTv, and the second fills startTv followed by 开始.
            holder.binding.endTv.text = it.createTime?.split(" ")?.get(0).toString()
            holder.binding.startTv.text = "${it.createTime?.split(" ")?.get(1)}开始"
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemWalkingPetLogsListBinding {
        return ItemWalkingPetLogsListBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Wraps every run of digits in its own colour span. In 1小时2分钟, the 1 and the 2 are coloured
     * while the unit words stay plain.
     */
    fun setTextColorMethod(text: String): SpannableString {
        val spannableString = SpannableString(text)

        // 定义正则表达式模式，匹配数字
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(text)

        // 遍历匹配到的数字，并设置颜色
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            // A new span is made for each match because one span object can mark only one range of
            // the text.
            val color = ForegroundColorSpan(Color.parseColor("#3993D1")) // 设置数字的颜色

            // 设置颜色
            spannableString.setSpan(
                color,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
