package com.ixsaria.framework.interfaces

/** An item of a list with several row types; the type picks the row layout. */
interface MultiItemEntity {
    fun getItemType(): Int
}
