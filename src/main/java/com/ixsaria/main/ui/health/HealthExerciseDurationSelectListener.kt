/*
 * Turns the hours and minutes chosen in the duration dialog into one minute count and sends it as
 * the duration goal for the current pet. Cancelling does nothing.
 */
package com.ixsaria.main.ui.health

import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.dialog.ExerciseDurationDialog
import com.ixsaria.network.model.UpdateExerciseGoalsEntity

class HealthExerciseDurationSelectListener(private val healthFragment: HealthFragment) :
    ExerciseDurationDialog.OnSelectListener {
    override fun onAgree(hour: String, minutes: String) {
        // The parts are joined as "hour:minutes". For example, "1" and "30" become "1:30" before
        // conversion.
        val totalMinutes = healthFragment.convertTimeToMinutes("$hour:$minutes")
        healthFragment.mViewModel.updateExerciseGoals(
            UpdateExerciseGoalsEntity(
                userId = MMKVManager.userId,
                petId = healthFragment.currentPet?.petId,
                targetExerciseTime = totalMinutes
            )
        )
    }

    override fun onCancel() {
    }
}
