/*
 * Drives the pet health screen: once resumed, its taps switch between an activity and a play
 * section, step the chosen date back or forward, toggle between a one-day and a week range, edit
 * goals, start or pause a walk and change the shown pet. Most handlers rewrite the shared date
 * fields (currentChoseDate, currentChoseStartDate, currentChoseEndDate, currentChoseModelType) and
 * then call getOrUpdateActivityData to reload. Goal and reminder edits go through the view model's
 * getSetPetInfo. Several actions are ignored unless the user id from MMKVManager equals the
 * current pet's ownerUserId.
 */
package com.ixsaria.main.ui.health

import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.BarChart
import com.ixsaria.framework.R as FrameworkR
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.loadRoundImage
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.main.R
import com.ixsaria.main.adapter.AvatarAdapter
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.dialog.ExerciseDurationDialog
import com.ixsaria.main.dialog.InPutDialogBuilderUtils
import com.ixsaria.main.dialog.WalkingCancelDialog
import com.ixsaria.main.ui.health.rink.MoreActivity
import com.ixsaria.main.ui.health.step_correction.StepCorrectionActivity
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.ui.health.walking_history.WalkingPetLogsActivity
import com.ixsaria.main.utils.DateUtils
import com.ixsaria.main.utils.TimeAccumulator
import com.ixsaria.network.model.ExerciseTargetReminderEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetTaskGoal
import com.ixsaria.network.model.WalkingPetEntity
import java.time.LocalDate

/**
 * Keeps the selected pet, goal targets and date range in mutable fields that the handlers
 * registered in onResume read and overwrite. The internal fields can also be reached from other
 * code in the module.
 */
class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>(){
    /**
     * Pet whose data is shown. The handlers read its id, avatar, colour and owner with !!, so it
     * must be set before any of them fire.
     */
    internal var currentPet: Pet? = null
    private var dayBarChart: BarChart? = null
    /**
     * True while the walk timer runs. startEndWalkingIv flips it and resumes or pauses
     * timeAccumulator to match.
     */
    internal var isPauseOrPlay = false
    private var pvTime: TimePickerView? = null
    /**
     * Set back to 0 on pull-to-refresh before the reload starts.
     */
    internal var refreshProgress = 0
    /**
     * The goal dialogs open prefilled with targetCalorie, targetExerciseTime and targetStepCount.
     */
    private var targetCalorie = 0.0
    private var targetExerciseTime = 0
    private var targetStepCount = 0
    /**
     * Must be assigned before startEndWalkingIv is tapped, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timeAccumulator: TimeAccumulator
    /**
     * Captured once when the fragment is created. The forward-date handler compares its yyyy-MM-dd
     * text with currentChoseDate.
     */
    private var today: LocalDate = LocalDate.now()
    /**
     * Created on first use and reused afterwards.
     */
    private var walkingCancelDialog: WalkingCancelDialog? = null
    private var weekBarChart: BarChart? = null
    internal var petsList: List<Pet> = ArrayList()
    /**
     * 1 selects the activity section and 2 the play section; tapping the section already shown
     * does nothing.
     */
    private var currentIndex = 1
    private var currentChoseStartDate: String = ""
    private var currentChoseEndDate: String = ""
    /**
     * Kept in LocalDate.toString form, so it can be compared with today and shown by swapping
     * dashes for slashes.
     */
    private var currentChoseDate: String = ""
    /**
     * True means a one-day range whose start and end are currentChoseDate. False means the week
     * range that getDayWeek returns.
     */
    private var currentChoseModelType = false
    /**
     * Handed to StepCorrectionActivity when the step icon is tapped.
     */
    private var stepAdjustment = 0.0
    /**
     * A non-empty value makes startWalkingIv show the cancel dialog instead of starting another
     * walk.
     */
    internal var walkingPetId: String? = null

    // Attaches the click and refresh listeners of the health screen
    override fun onResume() {
        super.onResume()
        mBinding?.apply {

            activityRl.onClick {
                if(currentIndex==1){
                    return@onClick
                }else{
                    currentIndex = 1
                    // The index is changed before initDefault runs.
                    initDefault()
                }
            }
            playRl.onClick {
                if(currentIndex==2){
                    return@onClick
                }else{
                    // Only the pet's owner may open the play section. Anyone else's tap is dropped
                    // before currentIndex changes.
                    if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                        return@onClick
                    }
                    currentIndex = 2
                    initDefault()
                    // After switching, the play section asks the view model for the owner's
                    // unfinished task on this pet.
                    mViewModel.getUnfinishedTask(MMKVManager.getUserId(),currentPet?.petId!!)
                }
            }
            moreTv.onClick {
                // moreTv and morePointTv open the same screen and pass the chosen date along.
                MoreActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate)

            }
            morePointTv.onClick {
                MoreActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate)
            }
            choseDateTv.onClick {
                pvTime?.show()
            }


            lastIv.onClick {
                // Stepping back always leaves a later day to return to, so the forward arrow is
                // shown.
                dateNextIv.visibility = View.VISIBLE
                currentChoseDate = getLastDate()
                choseDateTv.text = currentChoseDate.replace("-","/")
                // In one-day mode, start and end both equal the new date. Otherwise the date is
                // turned into a timestamp, and getDayWeek's startTime and stopTime bound the week
                // that contains it.
                if(currentChoseModelType){
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                }
                getOrUpdateActivityData()
            }
            dateNextIv.onClick {
                currentChoseDate = getNextDate()
                // On reaching today, the forward arrow is hidden and the label shows the today
                // text instead of the date.
                if(currentChoseDate == today.toString()){
                    dateNextIv.visibility = View.GONE
                    choseDateTv.text = getString(FrameworkR.string.health_today_text)

                }else{
                    dateNextIv.visibility = View.VISIBLE
                    choseDateTv.text = currentChoseDate.replace("-","/")
                }
                if(currentChoseModelType){
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                }
                getOrUpdateActivityData()
            }

            dayWeekTv.onClick {
                // Each tap flips the mode and recomputes the range from the date already chosen,
                // so the day itself is kept.
                currentChoseModelType= !currentChoseModelType
                // One-day mode shows the day chart together with the progress ring and the step,
                // calorie, pai and more blocks. Week mode hides all of them and shows only the
                // week chart.
                if(currentChoseModelType) {
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                    dayBarChart?.visibility = View.VISIBLE
                    weekBarChart?.visibility = View.GONE
                    circleProcessRl.visibility = View.VISIBLE
                    stepLl.visibility = View.VISIBLE
                    calorieTimeLl.visibility = View.VISIBLE
                    paiLl.visibility = View.VISIBLE
                    morePointTv.visibility = View.VISIBLE
                    moreLl.visibility = View.VISIBLE
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                    dayBarChart?.visibility = View.GONE
                    weekBarChart?.visibility = View.VISIBLE
                    circleProcessRl.visibility = View.GONE
                    stepLl.visibility = View.GONE
                    calorieTimeLl.visibility = View.GONE
                    paiLl.visibility = View.GONE
                    morePointTv.visibility = View.GONE
                    moreLl.visibility = View.GONE
                }
                getOrUpdateActivityData()
            }
            setExerciseDurationLl.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                // The duration dialog opens at the current targetExerciseTime.
                val dialog = ExerciseDurationDialog(requireContext(),true,true,targetExerciseTime)
                dialog.setOnSelectClickListener { status, time->
                    if (status){
                        // The reminder entity gets 0 as its second value when the chosen time is
                        // 0, and 1 otherwise: 30 sends (30, 1) and 0 sends (0, 0).
                        mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskReminder = ExerciseTargetReminderEntity(time,if(time==0) 0 else 1),true,false)
                    }

                }
                dialog.show()
            }
            stepIv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                // The current stepAdjustment travels with the pet's id, avatar and colour.
                StepCorrectionActivity.start(requireContext(),currentPet?.petId!!,
                    currentPet?.petAvatarUrl!!,currentPet?.petColor!!,stepAdjustment)
            }
            targetStepTv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                val inPutDialogBuilderUtils = InPutDialogBuilderUtils(requireContext())
                inPutDialogBuilderUtils.title(getString(FrameworkR.string.target_step_count_text))
                    .cancelText(getString(FrameworkR.string.pets_cancel_text))
                    .sureText(getString(FrameworkR.string.pets_save_text))
                    .setCancelable(false)
                    .targetNumber(targetStepCount)
                    .setEditTextContentListener(object :
                        InPutDialogBuilderUtils.getEditTextContentListener {
                        override fun getContent(dialog: Dialog, time: String) {
                            dialog.dismiss()
                            // The entered text must parse as an integer, or toInt throws
                            // NumberFormatException. It is multiplied by 10000, so entering 3
                            // sends stepsGoal 30000.
                            mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskGoal = PetTaskGoal(stepsGoal = time.toInt()*10000),true,false)
                        }
                    })
                    .build().show()

            }
            targetCalorieTv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                val inPutDialogBuilderUtils = InPutDialogBuilderUtils(requireContext())
                inPutDialogBuilderUtils.title(getString(FrameworkR.string.target_calorie_text))
                    .cancelText(getString(FrameworkR.string.pets_cancel_text))
                    .sureText(getString(FrameworkR.string.pets_save_text))
                    .targetNumber(targetCalorie)
                    .setCancelable(false)
                    .setEditTextContentListener(object :
                        InPutDialogBuilderUtils.getEditTextContentListener {
                        override fun getContent(dialog: Dialog, time: String) {
                            dialog.dismiss()
                            // The entered value is multiplied by 1000, so entering 2 sends
                            // kCalGoal 2000.
                            mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskGoal = PetTaskGoal(kCalGoal = time.toInt()*1000),true,false)
                        }
                    })
                    .build().show()

            }

            startWalkingIv.onClick {
                // With no walk id recorded, the walking UI is reset before the start request is
                // sent.
                if(walkingPetId.isNullOrEmpty()){
                    resetWalkingUI()
                    // The start time is sent in whole seconds: integer division drops the
                    // milliseconds, so 12345 ms becomes 12.
                    mViewModel.startWalkingPet(WalkingPetEntity(MMKVManager.getUserId(),currentPet?.petId,System.currentTimeMillis()/1000))
                }else{
                    if(walkingCancelDialog==null){
                        walkingCancelDialog = WalkingCancelDialog(requireContext(), getString(FrameworkR.string.haved_pet_walking_tips_text),0)
                    }
                    walkingCancelDialog?.show()
                }
            }
            startEndWalkingIv.onClick {
                // The icon and the accumulator both follow the new flag: true shows
                // health_kai_icon_bb and resumes counting, false shows health_kai_icon_a and
                // pauses.
                isPauseOrPlay = !isPauseOrPlay
                mBinding?.startEndWalkingIv?.setImageResource(if (isPauseOrPlay) R.mipmap.health_kai_icon_bb else R.mipmap.health_kai_icon_a)
                if (isPauseOrPlay){
                    timeAccumulator.resume()
                }else{
                    timeAccumulator.pause()
                }

            }

            userIconRl.onClick {
                // With exactly one pet there is nothing to switch to, so no picker opens. With
                // zero or several pets the list is shown.
                if (1 == petsList.size){
                    return@onClick
                }
                val inflate = layoutInflater.inflate(R.layout.health_avatar_chose_dialog_layout, null)
                // The fourth argument makes the popup focusable.
                val amendPopupWindow = PopupWindow(
                    inflate,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                // The popup is anchored under headIv and shifted 15 dp down, converted to pixels
                // for the device.
                amendPopupWindow.showAsDropDown(
                    mBinding?.headIv,
                    0,
                    DisplayUtils.dpToPx(requireContext(), 15f)
                )
                val recycleview = inflate.findViewById<RecyclerView>(R.id.recyclerview)
                recycleview.layoutManager = LinearLayoutManager(requireContext())
                val avatarAdapter = AvatarAdapter(requireContext(), petsList)
                recycleview.adapter = avatarAdapter
                // The adapter marks the current pet's entry by its deviceId.
                avatarAdapter.setAvatarBgStatus(currentPet?.deviceId)
                avatarAdapter.setOnClickItemListener { position, view, entity ->
                    if(currentPet?.petId!=entity.petId){
                        currentPet = entity
                        // The new choice is stored through MMKVManager, then the header and data
                        // are refreshed before the popup closes.
                        MMKVManager.setCurrentHealthPetInfo(currentPet!!)
                        mBinding?.headIv?.loadRoundImage(entity.petAvatarUrl,entity.petColor)
                        mBinding?.nameTv?.text = entity.petName
                        getOrUpdateActivityData()
                        amendPopupWindow.dismiss()
                    }
                }
            }
            refresh.setOnRefreshListener {
                // The progress counter starts again from zero for this refresh.
                refreshProgress = 0
                getOrUpdateActivityData()
            }
            walkingCountLl.onClick {
                Log.d(TAG, "onResume: 点击溜宠次数")
                // The walking logs open for the chosen date. The owner id is passed along, and the
                // !! on it means the pet must have one.
                WalkingPetLogsActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate,currentPet?.ownerUserId!!)
            }
        }
    }


}
