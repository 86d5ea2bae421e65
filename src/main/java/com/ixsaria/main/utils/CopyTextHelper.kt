package com.ixsaria.main.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * 复制文本到剪贴板并提示
 */
object CopyTextHelper {
    fun copyText(context: Context, text: String?, toast: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
        ToastBlackUtil.show(toast)
    }
}
