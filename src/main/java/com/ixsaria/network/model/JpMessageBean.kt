/*
 * Holds one page of message records: the paging counters plus a list of RecordsDTO entries, with
 * every field nullable and defaulting to null.
 */
package com.ixsaria.network.model

data class JpMessageBean(
        val pages: Int? = null,
        val current: Int? = null,
        val size: Int? = null,
        val total: Int? = null,
        val records: List<RecordsDTO>? = null,
) {
    /**
     * One message entry, where each field, including type and status, may be null.
     */
    data class RecordsDTO(
        val id: String? = null,
        val userId: String? = null,
        val messageType: Int? = null,
        val messageStatus: String? = null,
        val messageTitle: String? = null,
        val messageContent: String? = null,
        val senderId: String? = null,
        val deviceId: String? = null,
        val createBy: String? = null,
        val createTime: String? = null,
        val updateBy: String? = null,
        val updateTime: String? = null
    )
}
