/*
 * Lets the user edit a pet's step adjustment factor and sends it to the server. start passes the
 * pet id, avatar, colour and current factor as extras. initView reads them and pre-fills the
 * input. The confirm tap checks the text in three steps: it must not be empty, it must parse as a
 * number, and the value must lie in the range 0.0 to 10.0. It then calls updateSportGoals.
 * initData collects updateGoalsDataResult, so a successful update shows a toast and closes the
 * screen.
 */
package com.ixsaria.main.ui.health.step_correction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityStepCorrectionBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UpdateExerciseGoalsNewEntity
import kotlinx.coroutines.launch

class StepCorrectionActivity : BaseMvvmActivity<ActivityStepCorrectionBinding, HealthViewModel>(){

    /**
     * Set from the extra in initView and sent with the update request.
     */
    private var petId: String? = ""

    companion object {
        /**
         * The extra keys here must match the ones initView reads. stepAdjustment defaults to 1.0
         * when the caller omits it.
         */
        fun start(context: Context, petId: String, petAvatar: String, petColor: String, stepAdjustment: Double = 1.0) {
            val intent = Intent(context, StepCorrectionActivity::class.java).apply {
                putExtra("petId", petId)
                putExtra("petAvatar", petAvatar)
                putExtra("petColor", petColor)
                putExtra("stepAdjustment", stepAdjustment)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        petId = intent?.getStringExtra("petId")
        val mPetAvatar = intent?.getStringExtra("petAvatar")
        val mPetColor = intent?.getStringExtra("petColor")
        val stepAdjustment = intent?.getDoubleExtra("stepAdjustment", 1.0) // 默认值 1.0;
        mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(mPetColor)
        mBinding.userIconIv.setUrl(mPetAvatar)
        // The factor is shown with Double formatting, so the default appears as "1.0".
        mBinding.stepEdt.setText(stepAdjustment.toString())
    }

    override fun onResume() {
        super.onResume()

        // Both click handlers are assigned in onResume rather than in initView.
        mBinding.backIv.onClick {
            finish()
        }

        mBinding.sureTv.onClick {
            val stepCorrection = mBinding.stepEdt.text.toString()
            if (stepCorrection.isEmpty()) {
                return@onClick ToastBlackUtil.show(getString(R.string.enter_adjustment_factor_hint))
            }

            // Input that is all spaces is not empty, but it trims to nothing and fails here.
            if (getValidatedDouble(mBinding.stepEdt) == null) {
                return@onClick ToastBlackUtil.show(getString(R.string.enter_valid_number_hint))
            }
            val stepAdjustment = stepCorrection.toDouble()

            // 限制范围在 0.0 到 10.0 之间
            val range = 0.0..10.0
            // The range includes both ends: 10 is accepted and 10.5 is rejected. "NaN" parses, but
            // it is not in the range, so it is rejected too.
            if (stepAdjustment !in range) {
                return@onClick ToastBlackUtil.show(getString(R.string.adjustment_factor_range_tips))
            }

            // The request carries the raw text, not the parsed Double, so "1.50" is sent exactly
            // as typed.
            mViewModel.updateSportGoals(UpdateExerciseGoalsNewEntity(userId = MMKVManager.getUserId(), petId = petId, stepAdjustment = stepCorrection))
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // The collection is tied to lifecycleScope and ends when the activity is destroyed.
            // Errors are only logged, so the screen stays open for another try.
            mViewModel.updateGoalsDataResult.collect{ result ->
                when(result) {
                    is Result.Success -> {
                        ToastBlackUtil.show(getString(R.string.set_success_text))
                        finish()
                    }
                    is Result.Error -> {
                        Log.d("00000-点击关注", "initData: " + result.message)
                    }
                    // A null emission is ignored.
                    null -> {}
                }
            }
        }
    }

    /**
     * Trims the text and returns null when it is not a valid Double.
     */
    fun getValidatedDouble(editText: EditText): Double? {
        return editText.text.toString().trim().toDoubleOrNull()
    }

}
