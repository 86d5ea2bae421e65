/*
 * Drives the health screen: it renders the day's activity figures from an ActivityDataBean and
 * manages the pet-walking session controls. updateActivityData fills the exercise-time progress
 * bar, the step, distance and calorie counters, their target labels and the remaining time.
 * checkHasUnfinishedTask handles a walk the server reports as unfinished. A walk older than an
 * hour is ended through the view model using cached distance and calories. A walk for the current
 * pet restores the session fields, switches the buttons to their running state and calls
 * startTimer. resetWalkingUI returns the counters and buttons to idle, clearing the shared session
 * flags.
 */
package com.ixsaria.main.ui.health

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.View
import com.luck.picture.lib.thread.PictureThreadUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.TimeAccumulator
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.UnfinishedTaskBean

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>(false) {

    /**
     * Targets copied from the latest activity data; step and calorie targets are only overwritten
     * when the bean reports a positive value, so a zero keeps the previous one.
     */
    private var targetStepCount = 0
    private var targetCalorie = 0.0
    private var targetExerciseTime = 0

    /**
     * Multiplier applied to the device step count before display, e.g. 1.2 with 1000 device steps
     * shows 1200.
     */
    private var stepAdjustment = 0.0


    /**
     * Must be initialised before resetWalkingUI runs, since that calls stop on it and a lateinit
     * read before assignment throws.
     */
    private lateinit var timeAccumulator: TimeAccumulator

    var currentPet: Pet? = null
    var walkingPetStatus = false
    var isPauseOrPlay = false

    /**
     * Text forms of the walk distance and calories, set to "0.00" on reset or to the values cached
     * in MMKVManager when a walk is restored.
     */
    private var mileText = ""

    private var caloriesText = ""

    var currentProgressId: String? = ""
    var walkingPetId: String? = ""
    var startTimestamp = 0L

    /**
     * 初始化遛宠UI
     */
    private fun resetWalkingUI() {
        mileText = "0.00"
        caloriesText = "0.00"
        mBinding?.qiankaTv?.text = caloriesText
        mBinding?.mileTv?.text = mileText
        mBinding?.hourTv?.text = "00"
        mBinding?.minuteTv?.text = "00"
        mBinding?.secondTv?.text = "00"
        walkingPetStatus = false
        // Stopping the timer together with clearing walkingPetStatus leaves the session idle; the
        // start button is then the only walking control shown.
        timeAccumulator.stop()
        mBinding?.startWalkingIv?.visibility = View.VISIBLE
        mBinding?.startEndWalkingIv?.visibility = View.GONE
        mBinding?.endIv?.visibility = View.GONE
    }


    /**
     * 是否存在未完成的遛宠任务
     */
    private fun checkHasUnfinishedTask(it: UnfinishedTaskBean) {
        // Only status "0" is handled; any other status leaves every field and view unchanged.
        if (it.taskProgressStatus == "0") {
            // 判断遛宠任务的开始时间和当前时间是否大于一小时
            val currentTime = System.currentTimeMillis() / 1000
            // Times are compared in seconds, hence the division by 1000; e.g. start 1000 and now
            // 4700 gives 3700, which is at least 3600, so the walk is closed.
            if (currentTime - it.startTimestamp!! >= 3600) {
                ToastBlackUtil.show(getString(R.string.walking_pet_is_end_tips_text))
                // The end time and the duration are fixed at one hour after the start, however
                // long ago the walk began.
                val endTimeStamp = it.startTimestamp!! + 3600
                // Distance and calories are looked up by the current pet's id, not the task's
                // petId.
                val kilometers =
                    MMKVManager.getWalkingKilometers(currentPet?.petId!!)
                val calories =
                    MMKVManager.getWalkingCalories(currentPet?.petId!!)
                mViewModel.endWalkingPet(
                    EndWalkingPetEntity(
                        it.progressId!!,
                        it.userId,
                        it.petId,
                        it.startTimestamp!!,
                        endTimeStamp,
                        kilometers,
                        calories,
                        3600
                    )
                )
                // Returning here skips the restore branch and the walkingPetId assignment below.
                return
            }
            // A walk for another pet does not switch the UI to the running state, but its pet id
            // is still recorded below.
            if (it.petId == currentPet?.petId) {
                val kilometers =
                    MMKVManager.getWalkingKilometers(currentPet?.petId!!)
                val calories =
                    MMKVManager.getWalkingCalories(currentPet?.petId!!)
                mileText = kilometers.toString()
                caloriesText = calories.toString()

                currentProgressId = it.progressId
                startTimestamp = it.startTimestamp!!
                // Restored session is marked as running and walking, matching the running-state
                // icon set on the start/end button.
                isPauseOrPlay = true
                walkingPetStatus = true
                mBinding?.startWalkingIv?.visibility = View.GONE
                mBinding?.startEndWalkingIv?.visibility = View.VISIBLE
                mBinding?.startEndWalkingIv?.setImageResource(com.ixsaria.main.R.mipmap.health_kai_icon_bb)
                mBinding?.endIv?.visibility = View.VISIBLE

                startTimer()
            }
            walkingPetId = it.petId
        }
    }


    /**
     * 更新活动数据
     */
    @SuppressLint("SetTextI18n")
    private fun updateActivityData(activityData: ActivityDataBean?) {
        // A null bean leaves the screen untouched.
        activityData ?: return
        targetExerciseTime = activityData.targetExerciseTime

        val dailyWalkingTime = activityData.exerciseTime


        // Without a target the bar's maximum falls back to 720, the same cap used for the progress
        // below.
        mBinding?.progressBar?.setMaxProgress(if (targetExerciseTime == 0) 720 else targetExerciseTime)



        //判断是否设置过运动时间目标值
        if (targetExerciseTime > 0) {
            mBinding?.noSetSportTimeLl?.visibility = View.GONE
            mBinding?.settedSportTimeLl?.visibility = View.VISIBLE
            mBinding?.settedTimeTv?.text = formatMinutesAsTime(targetExerciseTime)
        } else {
            mBinding?.noSetSportTimeLl?.visibility = View.VISIBLE
            mBinding?.settedSportTimeLl?.visibility = View.GONE
        }


        // The progress animation runs on the UI thread over 1500 ms.
        PictureThreadUtils.runOnUiThread {
            Log.d(TAG, "updateActivityData: exerciseTime=${activityData.exerciseTime}")
            Log.d(TAG, "updateActivityData: targetExerciseTime=${targetExerciseTime}")

            // Progress is clamped to the bar's maximum: target 30 with 45 minutes shows 30, and no
            // target with 800 minutes shows 720.
            if (activityData.exerciseTime == 0) {
                mBinding?.progressBar?.setProgressWithAnimation(0, 1500)
            } else {
                if (targetExerciseTime == 0) {
                    if (activityData.exerciseTime > 720) {
                        mBinding?.progressBar?.setProgressWithAnimation(720, 1500)
                    } else {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            activityData.exerciseTime,
                            1500
                        )
                    }
                } else {
                    if (activityData.exerciseTime < targetExerciseTime) {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            activityData.exerciseTime,
                            1500
                        )
                    } else {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            targetExerciseTime,
                            1500
                        )
                    }
                }
            }
        }


        mBinding?.walkingCountTv?.text = activityData.petWalksCount.toString()
        mBinding?.minTv?.text = activityData.exerciseTime.toString()
        stepAdjustment = activityData.stepAdjustment
        // Displayed steps are the device count scaled by stepAdjustment and truncated by toInt.
        mBinding?.bushuNumberTv?.text =
            (stepAdjustment * activityData.deviceStepCounting).toInt().toString()


        if (activityData.targetStepCount > 0) {
            targetStepCount = activityData.targetStepCount
            mBinding?.targetStepTv?.text = "${getString(R.string.set_target_text)}${activityData.targetStepCount}${getString(R.string.set_target_step_text)}" //目标步数
            // The first color is used only when the count strictly exceeds the target; reaching it
            // exactly keeps the other color.
            if (activityData.deviceStepCounting > activityData.targetStepCount) {
                mBinding?.targetStepTv?.setTextColor(Color.parseColor("#49E2CF"))
            } else {
                mBinding?.targetStepTv?.setTextColor(Color.parseColor("#868686"))
            }
        } else {
            mBinding?.targetStepTv?.text = getString(R.string.set_step_text) //设置目标步数
            mBinding?.targetStepTv?.setTextColor(Color.parseColor("#868686"))
        }
        mBinding?.juliNumberTv?.text = activityData.exerciseDistance.toString()
        mBinding?.kNumberTv?.text = activityData.caloriesBurned.toString()
        if (activityData.targetCalorie > 0) {
            targetCalorie = activityData.targetCalorie
            mBinding?.targetCalorieTv?.text = "${getString(R.string.set_target_text)}${activityData.targetCalorie}${getString(R.string.set_target_calorie_text)}" //目标热量
            // Same strict comparison as for steps: calories equal to the target keep the second
            // color.
            if (activityData.caloriesBurned > activityData.targetCalorie) {
                mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#49E2CF"))
            } else {
                mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#868686"))
            }
        } else {
            mBinding?.targetCalorieTv?.text = getString(R.string.set_calorie_text) //设置目标热量
            mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#868686"))
        }

        // 拆分剩余时间并显示
        val remainingTimeStr = activityData.restTime
        // restTime is split into whole minutes and leftover seconds, e.g. 125 gives 2 and 5; zero
        // hides the minute fields and shows "0".
        if (remainingTimeStr == 0) {
            mBinding?.rNumberTv?.visibility = View.GONE
            mBinding?.rHh?.visibility = View.GONE
            mBinding?.rNumberTvM?.text = "0"
        } else {
            val remainingMinutes = remainingTimeStr / 60
            val remainingSeconds = remainingTimeStr % 60


            // Under 60 the minute fields are hidden, so only the seconds value is visible.
            if (remainingMinutes == 0) {
                mBinding?.rNumberTv?.visibility = View.GONE
                mBinding?.rHh?.visibility = View.GONE
            } else {
                mBinding?.rNumberTv?.visibility = View.VISIBLE
                mBinding?.rHh?.visibility = View.VISIBLE
            }

            mBinding?.rNumberTv?.text = remainingMinutes.toString()
            mBinding?.rNumberTvM?.text = remainingSeconds.toString()
        }
    }
}
