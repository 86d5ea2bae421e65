/*
 * Handles a successful reset of a walk. It returns the walking UI to its idle state and clears the
 * walking pet id, and on error it only logs.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataWalkingResetCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<Any?>?> {
    override suspend fun emit(value: Result<Any?>?) {
        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        resetWalkingUI()
                        // An empty string marks that no pet is walking. The start collector later
                        // sets this field to the current pet's id.
                        walkingPetId = ""
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
