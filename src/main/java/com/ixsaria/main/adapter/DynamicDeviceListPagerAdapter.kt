/*
 * Feeds a ViewPager2 with one BottomDeviceFragment per TabConfig and keeps a position-keyed map of
 * the fragments it creates, so callers can reach and update live pages. Item ids come from the
 * deviceId hash, which lets FragmentStateAdapter match existing fragments to items after the list
 * changes. refreshSelectStatus patches one item and its live fragment in place. updateData swaps
 * the whole list and re-keys the map by deviceId, dropping fragments whose device left the list.
 * removeItemByDeviceId deletes one item and shifts later map
 * keys down so they keep matching positions.
 */
package com.ixsaria.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ixsaria.main.device_fragment.BottomDeviceFragment
import com.ixsaria.network.model.TabConfig

class DynamicDeviceListPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private var items: List<TabConfig>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Holds only fragments built by createFragment, so a page the pager restores from saved state
     * without calling createFragment is absent and getFragmentAt returns null for it.
     */
    private val fragments = mutableMapOf<Int, BottomDeviceFragment>()

    private var dataChanged = false

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        val fragment = BottomDeviceFragment.newInstance(
            index = position,
            petId = item.petId,
            petColor = item.petColor,
            petAvatarUrl = item.petAvatarUrl,
            petType = item.petType,
            ownerUserId = item.ownerUserId,
            deviceId = item.deviceId,
            isChecked = item.isChecked,
        )
        // A later createFragment for the same position overwrites this entry.
        fragments[position] = fragment
        return fragment
    }

    fun refreshSelectStatus(position: Int, config: TabConfig) {
        // 更新 TabConfig 到 items 列表之中
        if (position >= 0 && position < items.size) {
            // The list is copied and reassigned rather than changed in place, so any earlier
            // reference to the old list stays unchanged.
            items = items.toMutableList().apply {
                set(position, config)
            }
        }

        // 通知对应的 Fragment 更新外观
        fragments[position]?.apply {
            // The live fragment is updated directly because notifyItemChanged keeps the same item
            // id, so the existing fragment is kept rather than rebuilt.
            updateCheckedStatus(config.isChecked)
            updateAvatar(config.petAvatarUrl, config.petColor)
        }

        // 通知 ViewPager 刷新页面
        notifyItemChanged(position)
    }

    fun updateData(newItems: List<TabConfig>) {
        // Keyed by the fragment's own deviceId argument: items may be the caller's list, already changed.
        val kept = fragments.values.mapNotNull { frag ->
            val id = frag.arguments?.getString("deviceId")
            val newPos = newItems.indexOfFirst { it.deviceId == id }
            if (id != null && newPos != -1) newPos to frag else null
        }
        items = newItems
        fragments.clear() // 数据刷新时按 deviceId 重映射仍保留的 Fragment 引用
        fragments.putAll(kept)
        dataChanged = true
        notifyDataSetChanged()
    }

    fun removeItemByDeviceId(deviceId: String) {
        // Only the first tab with this deviceId is removed; -1 means no match and nothing changes.
        val position = items.indexOfFirst { it.deviceId == deviceId }
        if (position != -1) {
            items = items.toMutableList().apply {
                removeAt(position)
            }
            fragments.remove(position)

            // 处理 fragments 中后续位置的偏移
            val newFragments = mutableMapOf<Int, BottomDeviceFragment>()
            // Example: removing position 1 from keys {0,2,3} re-keys them to {0,1,2}.
            fragments.forEach { (pos, frag) ->
                newFragments[if (pos > position) pos - 1 else pos] = frag
            }
            fragments.clear()
            fragments.putAll(newFragments)

            notifyItemRemoved(position)
        }
    }

    /**
     * containsItem must use this same formula, or the adapter would not recognise its own ids and
     * would drop fragments.
     */
    override fun getItemId(position: Int): Long {
        // 使用 deviceId 的 hashCode 作为唯一标识
        return items[position].deviceId.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // An empty list makes every item id unknown, so all held fragments are treated as stale.
        return if (items.isNullOrEmpty()) {
            false
        } else {
            // The none-then-not form is equivalent to any: it is true when some tab's deviceId
            // hash equals itemId.
            items.none { it.deviceId.hashCode().toLong() == itemId }.not()
        }
    }

    // 获取特定位置的 Fragment
    fun getFragmentAt(position: Int): BottomDeviceFragment? = fragments[position]
}
