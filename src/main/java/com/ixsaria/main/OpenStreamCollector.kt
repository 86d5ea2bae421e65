/*
 * Receives the result of requesting stream connection parameters. Success hands the data to the
 * activity's connect handler. Failure dismisses the loading indicator, shows the error message in
 * a toast and logs it.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class OpenStreamCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<OpenStream>?> {
    override suspend fun emit(result: Result<OpenStream>?) {
        when (result) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "联特tutk连接参数成功: ${result.data}")
                mainActivity.handleConnectTutkSuccess(result.data)
            }

            is Result.Error -> {
                // Only the failure branch touches loading here; on success the indicator is left
                // as it is.
                mainActivity.dismissLoading()

                ToastBlackUtil.show("2222222->${result.message}")
                Log.e(mainActivity.TAG, "联特tutk连接参数失败: ${result.message}")
            }

            null -> {}
        }
    }
}
