/*
 * Immutable post payload carrying user, pet, text, a visibility value kept as a string, an
 * optional media list and coordinates.
 */
package com.ixsaria.network.model

data class CommitDynamicEntity(
    val userId: String? = null,
    val petId: String? = null,
    val postsContent: String? = null,
    val isVisible: String? = null,
    val mediaData: List<MediaDataDTO>? = null,
    val localLongitude: Double = 0.0,
    val localLatitude: Double = 0.0,
    val locationInfo: String? = null
) {
    /**
     * One media entry; every field may be null, so readers must handle a missing type or sort.
     */
    data class MediaDataDTO(
        val type: Int? = null, //媒体文件类型
        val url: String? = null, //URL地址
        val sort: Int? = null  //排序
    )
}
