/*
 * View model for the home screen, holding a private LiveData of strings and a HomeRepository that
 * is only created on first access.
 */
package com.ixsaria.main.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsaria.main.repository.HomeRepository
import com.ixsaria.network.viewmodel.BaseViewModel

class HomeViewModel : BaseViewModel() {

    private val dataListLiveData = MutableLiveData<List<String>>()

    // 延迟初始化，使用的时候才会创建实例
    private val homeRepository: HomeRepository by lazy {
        HomeRepository()
    }
}
