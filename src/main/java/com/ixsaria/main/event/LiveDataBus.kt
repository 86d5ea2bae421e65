package com.ixsaria.main.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 应用内事件总线：每个字符串频道一个 LiveData。
 * 观察者只收到订阅之后发出的值，订阅前的旧值不会再投递（否则重建的页面会重复处理同一事件）。
 */
object LiveDataBus {
    private val bus = HashMap<String, BusLiveData<Any?>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String): MutableLiveData<T> =
        synchronized(bus) { bus.getOrPut(key) { BusLiveData() } } as MutableLiveData<T>

    /** 只发送不指定类型时使用，如 with("DeviceListChange").postValue("add") */
    @JvmName("withAny")
    fun with(key: String): MutableLiveData<Any?> = with<Any?>(key)

    private class BusLiveData<T> : MutableLiveData<T>() {
        private var version = 0
        private val wrappers = HashMap<Observer<in T>, Observer<T>>()

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, wrap(observer))
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(wrap(observer))
        }

        override fun removeObserver(observer: Observer<in T>) {
            val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
            // 随生命周期自动移除时传入的是包装对象
            wrappers.values.removeAll { it === wrapper }
            super.removeObserver(wrapper)
        }

        private fun wrap(observer: Observer<in T>): Observer<T> {
            val start = version
            return wrappers.getOrPut(observer) { Observer { if (version > start) observer.onChanged(it) } }
        }
    }
}
