/*
 * Receives the pet-list result from a flow and stores it as the fragment's current device info. A
 * null emission is ignored, and an error is only logged.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataPetsCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<PetsList>?> {
    override suspend fun emit(value: Result<PetsList>?) {
        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        Log.d(TAG, "initData: result=${it.data}")
                        // The whole PetsList payload replaces the previous value, with no merging.
                        setCurrentDeviceInfo(it.data)
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
