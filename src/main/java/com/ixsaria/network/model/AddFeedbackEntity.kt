/*
 * Carries a user's feedback submission: its type, text and image URLs.
 */
package com.ixsaria.network.model

data class AddFeedbackEntity(
    var userId: String? = null,
    var feedbackType: String? = null,
    var feedbackContent: String? = null,
    var feedbackImageUrl: List<String>? = null,
)
