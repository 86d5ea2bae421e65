/*
 * Builds one styled SpannableString from an optional reply prefix with the replied-to name, the
 * content, and a space plus the date. Each part's start and end are recorded while the text is
 * joined, with -1 meaning the part is absent. Spans are then applied only to parts that exist.
 */
package com.ixsaria.main.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

object CommentTextHandler {
    fun getCommentText(replyName: String?, content: String?, date: String?): SpannableString {
        var replyText = ""
        var content_text = ""
        var dateText = ""

        var replyTextStart = -1
        var replyTextEnd = -1
        var start3 = -1
        var end3 = -1
        var date_start4 = -1
        var date_end4 = -1

        // TextUtils.isEmpty treats null and "" alike, so either skips the prefix. The name starts
        // at index 3, after the two-character prefix and a space: for "Tom" it spans 3..6, and ":
        // " follows it.
        if (!TextUtils.isEmpty(replyName)) {
            replyText = "回复" + " " + replyName + ": "
            replyTextStart = 3
            replyTextEnd = replyTextStart + replyName!!.length
        }

        content_text = replyText

        if (!TextUtils.isEmpty(content)) {
            content_text += content!!

            // With a reply, the content span starts at the name's end, so it also covers ": ". For
            // name "Tom" and content "hi" it is 6..10 of the 10-character text.
            if (replyTextEnd != -1) {
                start3 = replyTextEnd
            } else {
                start3 = content_text.length - content.length
            }
            end3 = content_text.length
        }

        if (!TextUtils.isEmpty(date)) {
            dateText = date!!
            content_text += " $dateText"
            // The date start is measured back from the end, so the separating space stays outside
            // the date spans.
            date_start4 = content_text.length - dateText.length
            date_end4 = content_text.length
        }

        val content_spannableString = SpannableString(content_text)

        // Both branches apply the same content and date spans; they differ only in the black span
        // over the prefix and the gray span over the name. If every input is empty, the result has
        // no text and no spans.
        if (replyTextStart != -1) {
            content_spannableString.setSpan(
                ForegroundColorSpan(Color.BLACK),
                0,
                2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content_spannableString.setSpan(
                ForegroundColorSpan(Color.GRAY),
                replyTextStart,
                replyTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (start3 != -1 && end3 > start3) {
                content_spannableString.setSpan(
                    ForegroundColorSpan(Color.BLACK),
                    start3,
                    end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (date_start4 != -1 && date_end4 > date_start4) {
                // The date is drawn at three-quarter size and also gets a NonBreakingSpan built
                // with Color.GRAY.
                content_spannableString.setSpan(
                    RelativeSizeSpan(0.75f),
                    date_start4,
                    date_end4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content_spannableString.setSpan(
                    NonBreakingSpan(Color.GRAY),
                    date_start4,
                    date_end4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {

            if (start3 != -1 && end3 > start3) {
                content_spannableString.setSpan(
                    ForegroundColorSpan(Color.BLACK),
                    start3,
                    end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (date_start4 != -1 && date_end4 > date_start4) {
                content_spannableString.setSpan(
                    RelativeSizeSpan(0.75f),
                    date_start4,
                    date_end4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content_spannableString.setSpan(
                    NonBreakingSpan(Color.GRAY),
                    date_start4,
                    date_end4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return content_spannableString
    }
}
