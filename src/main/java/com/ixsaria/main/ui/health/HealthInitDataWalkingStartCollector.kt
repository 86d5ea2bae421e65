/*
 * Handles a successful start of a walk. It copies the progress id and start time into the
 * fragment, sets the playing and walking flags, swaps the start button for the pause/play and end
 * buttons, starts the timer, and records which pet is walking. Errors are only logged.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import android.view.View
import com.ixsaria.main.R
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.WalkingPetBean
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataWalkingStartCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<WalkingPetBean>?> {
    override suspend fun emit(value: Result<WalkingPetBean>?) {
        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        currentProgressId = it.data.progressId
                        // The timer started below runs from this server-supplied timestamp.
                        startTimestamp = it.data.startTimestamp!!
                        isPauseOrPlay = true
                        walkingPetStatus = true
                        // The view changes use null-safe calls, so when the binding is gone they
                        // are skipped. The walking state, the timer and the pet id are still set.
                        mBinding?.startWalkingIv?.visibility = View.GONE
                        mBinding?.startEndWalkingIv?.visibility = View.VISIBLE
                        mBinding?.startEndWalkingIv?.setImageResource(R.mipmap.health_kai_icon_bb)
                        mBinding?.endIv?.visibility = View.VISIBLE
                        startTimer()
                        // The walking pet is read from currentPet at this moment, after the timer
                        // has already started.
                        walkingPetId = currentPet?.petId!!
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
