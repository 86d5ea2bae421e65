/*
 * Binds message records to list rows. The title and content are JSON strings that hold an "i18n"
 * object. parseSimpleJson turns each one into the text for the language stored in MMKVManager.
 * Each row also gets the creation time, a red dot for unread status and a visible seeTv for type
 * 3.
 */
package com.ixsaria.main.ui.mine.message

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixsaria.framework.adapter.BaseBindViewHolder
import com.ixsaria.framework.adapter.BaseRecyclerViewAdapter
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.ItemMessageLayoutBinding
import com.ixsaria.network.model.JpMessageBean
import org.json.JSONException
import org.json.JSONObject

class MessagesAdapter(val context: Context) :
    BaseRecyclerViewAdapter<JpMessageBean.RecordsDTO, ItemMessageLayoutBinding>() {
    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemMessageLayoutBinding>,
        item: JpMessageBean.RecordsDTO?,
        position: Int
    ) {
        item?.let {
            Log.d("1212121", "onBindDefViewHolder: aaa=" + it.messageTitle)

            val language = MMKVManager.getLanguage()
            // 解析后的对象
            val title = parseSimpleJson(it.messageTitle!!, language)
            val content = parseSimpleJson(it.messageContent!!, language)

            holder.binding.titleTv.text = title
            holder.binding.contentTv.text = content
            holder.binding.timeTv.text = it.createTime
            // A messageStatus of "0" shows the dot, and any other value, including null, hides it.
            // Both branches set visibility because row views are reused.
            if("0"==(it.messageStatus)){
                holder.binding.redPointV.visibility = View.VISIBLE
            }else{
                holder.binding.redPointV.visibility = View.GONE
            }
            if(it.messageType==3){
                holder.binding.seeTv.visibility = View.VISIBLE
            }else{
                holder.binding.seeTv.visibility = View.GONE
            }

        }
    }

    // Picks the "i18n" entry whose language prefix matches key, falling back to "en-US"
     fun parseSimpleJson(jsonString: String,key:String): String {
        try {
            // Input that is not JSON, or that has no "i18n" object, throws JSONException, which
            // the catch turns into "".
            val i18nObj = JSONObject(jsonString).getJSONObject("i18n")
            var value = ""
            // 遍历i18nObj中的所有key
            val keys = i18nObj.keys()
            while (keys.hasNext()) {
                val i18nKey = keys.next()
                // The key is split on "-", so "zh-CN" gives ["zh","CN"], and only the first part
                // is compared. The first match in iteration order wins.
                val parts = i18nKey.split(Regex("-")).dropLastWhile { k -> k.isEmpty() }.toTypedArray()
                if(parts.isNotEmpty()&& key==parts[0]){
                    value = i18nObj.get(i18nKey).toString()
                    break
                }
            }
            // This falls back to "en-US" when no prefix matched or the matched text is empty. If
            // "en-US" is missing too, get throws and the result is "".
            if (value.isEmpty()) {
                return i18nObj.get("en-US").toString()
            }
            return value
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemMessageLayoutBinding {
        // The row is inflated with attachToParent false, because the RecyclerView attaches it
        // itself.
        return ItemMessageLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
