/*
 * Receives the result of closing the stream connection. Success clears the activity's
 * isConnectTuTk flag and closes audio. Failure dismisses loading, toasts and logs the message, and
 * leaves the flag unchanged.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class CloseVideoCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<*>?> {
    override suspend fun emit(result: Result<*>?) {
        when (result) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "联特tutk连接关闭成功: ${result.data}")
                Log.d("对讲", "receiveSessionInfo: failed")
                // The flag is cleared before closeAudio runs, so that call already sees the
                // connection as closed.
                mainActivity.isConnectTuTk = false
                mainActivity.closeAudio()
            }

            is Result.Error -> {
                mainActivity.dismissLoading()
                ToastBlackUtil.show("111111111->${result.message}")
                Log.e(mainActivity.TAG, "联特tutk连接关闭失败: ${result.message}")
            }

            null -> {}
        }
    }
}
