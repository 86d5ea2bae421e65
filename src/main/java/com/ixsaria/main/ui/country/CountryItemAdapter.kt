/*
 * Binds each Country to a row that shows its name and a rounded flag image, and reports row taps
 * through onItemCountryClickListener, which the owning screen sets and later clears.
 */
package com.ixsaria.main.ui.country

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.helper.AppHelper
import com.ixsaria.glide.setUrlRoundRes
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ItemCountryLayoutBinding

class CountryItemAdapter : BaseRecyclerViewAdapter<Country, ItemCountryLayoutBinding>() {
    var onItemCountryClickListener: ((Country) -> Unit)? = null
    
    private val flagCache = mutableMapOf<String, Int>()

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemCountryLayoutBinding>,
        item: Country?,
        position: Int
    ) {
        // A null item leaves the recycled row as it was.
        item ?: return
        holder.binding.apply {
            countryTv.text = item.countryName
            
            try {
                // Resolved with the application context. An id of 0 means no drawable matched, so
                // the fixed fallback drawable is shown instead. Any exception is printed and does
                // not stop the click setup below.
                val flagResourceId = item.getFlagResourceId(AppHelper.getApplication())
                
                // 设置flag图片
                if (flagResourceId != 0) {
                    countryIv.setUrlRoundRes(flagResourceId)
                } else {
                    // 如果没有对应的flag资源，使用默认图片
                    countryIv.setUrlRoundRes(R.drawable.cn)
                }
                
            } catch (e: Exception) {
                e.printStackTrace()
            }
            
            // 点击回调
            root.onClick {
                // The listener is read when the click happens, not at bind time, so setting or
                // clearing it later also affects rows that are already bound.
                onItemCountryClickListener?.invoke(item)
            }
        }
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemCountryLayoutBinding {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ItemCountryLayoutBinding.inflate(inflater, parent, false)
    }


}
