/*
 * Mutable counterpart of the notice-settings entity, with the same fields and defaults, so single
 * switches can be reassigned in place.
 */
package com.ixsaria.network.model

/**
 * As a plain class it has no generated equals or copy, so instances compare by identity.
 */
class MessageNoticeSettingsBean(
    var userId: String? = null,
    var sosNoticeEnabled: Boolean? = false,//sos消息推送提示
    var fenceNoticeEnabled: Boolean? = false,//围栏消息推送提示
    var deviceNoticeEnabled: Boolean? = false,//设备消息推送提示
    var deviceShareNoticeEnabled: Boolean? = false,//设备分享消息推送提示
    var likeNoticeEnabled: Boolean? = false,//点赞消息推送提示
    var favoriteNoticeEnabled: Boolean? = false,//收藏消息推送提示
    var commentNoticeEnabled: Boolean? = false,//评论消息推送提示
    var followNoticeEnabled: Boolean? = false//关注消息推送提示
)
