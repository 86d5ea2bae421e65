/*
 * Runs the second step of saving an edited pet. After the image upload succeeds, it stores the
 * returned url on the activity and sends a full pet update built from the activity's current
 * fields.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.File
import com.ixsaria.network.model.PetEntity
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PetImageUploadCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<File>?> {

    override suspend fun emit(value: Result<File>?) {
        when (value) {
            is Result.Success -> {

                activity.upLoadSuccessImgUrl = value.data.url

                // The entity reads every field from the activity now, so those fields must hold
                // the edited values before the upload finishes. The loading indicator stays up
                // until the update result closes it.
                activity.mViewModel.updatePet(
                    PetEntity(activity.petId, activity.petColor, activity.petName,
                        activity.upLoadSuccessImgUrl,
                        activity.petBreed, activity.petWeight, activity.petType,
                        activity.isNeutered, activity.petGender, activity.birthDate, activity.petAddress
                    )
                )
            }
            is Result.Error -> {
                // No update follows a failed upload, so loading must be dismissed here.
                activity.dismissLoading()
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
