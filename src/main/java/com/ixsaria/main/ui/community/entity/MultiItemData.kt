/*
 * Wraps one post record so a multi-type list can choose a layout from how many media entries the
 * post holds.
 */
package com.ixsaria.main.ui.community.entity

import com.ixsaria.framework.interfaces.MultiItemEntity
import com.ixsaria.network.model.DynamicBean

data class MultiItemData(
    val images: DynamicBean.RecordsDTO? = null,
) : MultiItemEntity {

    override fun getItemType(): Int {
        // A null record, null media list, zero entries or three or more all fall to TYPE_OTHER;
        // for example, four images give 3.
        return when (images?.mediaData?.size) {
            1 -> ItemType.TYPE_ONE
            2 -> ItemType.TYPE_TWO
            else -> ItemType.TYPE_OTHER
        }
    }
}
