/*
 * Receives the text entered in the exercise-count dialog and sends it to the view model as the
 * count goal for the current user and pet. Empty or null input sends nothing.
 */
package com.ixsaria.main.ui.health

import android.app.Dialog
import android.text.TextUtils
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.dialog.InPutDialogBuilderUtils
import com.ixsaria.network.model.UpdateExerciseGoalsEntity

class HealthExerciseCountListener(private val healthFragment: HealthFragment) :
    InPutDialogBuilderUtils.getEditTextContentListener {
    override fun getContent(dialog: Dialog, content: String?) {
        if (!TextUtils.isEmpty(content)) {
            // Only the count field is filled. For example, input "12" sends targetStepCount =
            // 12, and the user id comes from MMKVManager.
            healthFragment.mViewModel.updateExerciseGoals(
                UpdateExerciseGoalsEntity(
                    userId = MMKVManager.userId,
                    petId = healthFragment.currentPet?.petId,
                    targetStepCount = content?.let { Integer.parseInt(it) }
                )
            )
        }
    }
}
