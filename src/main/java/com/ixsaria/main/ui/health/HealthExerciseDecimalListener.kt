/*
 * Receives the text entered in the distance-goal dialog and, if the value lies between 50 and
 * 5000, sends it as the distance goal for the current pet. Otherwise it shows a toast naming the
 * limit.
 */
package com.ixsaria.main.ui.health

import android.app.Dialog
import android.text.TextUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.dialog.InPutDialogBuilderUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.UpdateExerciseGoalsEntity

class HealthExerciseDecimalListener(private val healthFragment: HealthFragment) :
    InPutDialogBuilderUtils.getEditTextContentListener {
    override fun getContent(dialog: Dialog, content: String?) {
        if (!TextUtils.isEmpty(content)) {
            val distance = content!!.toDoubleOrNull() ?: return
            // Both bounds are inclusive. For example, 49.9 shows the minimum toast, 5000 is
            // accepted, and 5000.1 shows the maximum toast.
            if (distance < 50) {
                ToastBlackUtil.show(
                    healthFragment.getString(R.string.last_set) + " 50"
                )
            } else if (distance > 5000) {
                ToastBlackUtil.show(
                    healthFragment.getString(R.string.most_set) + " 5000"
                )
            } else {
                // A value inside the range is sent with only the distance field set.
                healthFragment.mViewModel.updateExerciseGoals(
                    UpdateExerciseGoalsEntity(
                        userId = MMKVManager.userId,
                        petId = healthFragment.currentPet?.petId,
                        targetCalorie = distance
                    )
                )
            }
        }
    }
}
