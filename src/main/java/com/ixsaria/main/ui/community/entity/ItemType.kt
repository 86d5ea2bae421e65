/*
 * Integer view-type codes that MultiItemData picks by media count.
 */
package com.ixsaria.main.ui.community.entity

object ItemType {
    const val TYPE_ONE = 1
    const val TYPE_TWO = 2
    const val TYPE_OTHER = 3
}
