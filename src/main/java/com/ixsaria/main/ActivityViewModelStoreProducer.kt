/*
 * Gives the activity's ViewModelStore as a no-argument function, for use where a store producer is
 * expected.
 */
package com.ixsaria.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

/**
 * 辅助类：获取 ViewModel Store
 */
class ActivityViewModelStoreProducer(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
