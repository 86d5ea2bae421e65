/*
 * Gives the activity's default ViewModel factory as a no-argument function, for use where a
 * factory producer is expected.
 */
package com.ixsaria.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

/**
 * 辅助类：获取 ViewModel 工厂
 */
class ActivityDefaultFactoryProducer(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
