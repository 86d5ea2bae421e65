/*
 * Holds a user's message push-notification switches, one nullable flag per notice category; any
 * flag omitted at construction defaults to false.
 */
package com.ixsaria.network.model

/**
 * As a data class, instances with equal fields compare equal and can be copied with one switch
 * changed.
 */
data class MessageNoticeSettingEntity(
    val userId: String? = null,
    val sosNoticeEnabled: Boolean? = false,//sos消息推送提示
    val fenceNoticeEnabled: Boolean? = false,//围栏消息推送提示
    val deviceNoticeEnabled: Boolean? = false,//设备消息推送提示
    val deviceShareNoticeEnabled: Boolean? = false,//设备分享消息推送提示
    val likeNoticeEnabled: Boolean? = false,//点赞消息推送提示
    val favoriteNoticeEnabled: Boolean? = false,//收藏消息推送提示
    val commentNoticeEnabled: Boolean? = false,//评论消息推送提示
    val followNoticeEnabled: Boolean? = false//关注消息推送提示
)
