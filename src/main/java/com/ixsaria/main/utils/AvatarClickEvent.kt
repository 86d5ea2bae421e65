package com.ixsaria.main.utils

/**
 * 只负责“点击”这一件事
 */
data class AvatarClickEvent(val position: Int,val petId:String,val deviceId:String)
