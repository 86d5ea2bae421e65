/*
 * Requests and submits pet health data for the UI through one shared HealthRepository: pet lists,
 * activity times, bar-chart times, activity figures, exercise goals, unfinished tasks, and walk
 * start, end and logs. Each public method launches a coroutine that runs its repository call
 * through the inherited safeApiCall. A non-null result is emitted as Result.Success on that
 * method's own flow. The UI reads the read-only SharedFlow views, and the calls share no state and
 * may run in any order.
 */
package com.ixsaria.main.ui.health.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.HealthRepository
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.ActiveTimeEntity
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.ActivityDataEntity
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.ExerciseTargetReminderEntity
import com.ixsaria.network.model.PetTaskGoal
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UnfinishedTaskBean
import com.ixsaria.network.model.UpdateExerciseGoalsEntity
import com.ixsaria.network.model.UpdateExerciseGoalsNewEntity
import com.ixsaria.network.model.WalkingPetBean
import com.ixsaria.network.model.WalkingPetEntity
import com.ixsaria.network.model.WalkingPetLogsBean
import com.ixsaria.network.model.WalkingPetLogsEntity
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch


class HealthViewModel : BaseViewModel() {
    /**
     * Built on the first request from any method, then reused by every method for the life of this
     * view model.
     */
    internal val healthRepository by lazy { HealthRepository() }


    /*
      * 宠物列表返回数据
      * */
    internal val _petsResult =
        MutableSharedFlow<Result<PetsList>>()
    /**
     * A default MutableSharedFlow has no replay and no buffer, so emit waits until every current
     * collector takes the value, and a value emitted while nothing collects is lost; every flow
     * below behaves the same way, except the walk logs, replayed as their screen asks in initView
     * before initData collects.
     */
    val petsResult: SharedFlow<Result<PetsList>> = _petsResult

    /*
 * 活动时间列表接口返回数据
 * */
    internal val _activeTimeListResult =
        MutableSharedFlow<Result<List<ActiveTimeBean>>>()
    val activeTimeListResult: SharedFlow<Result<List<ActiveTimeBean>>> = _activeTimeListResult


    /*
     * 柱状图接口返回数据
     * */
    internal val _barChartListResult =
        MutableSharedFlow<Result<List<ActiveTimeBean>>>()
    /**
     * Has the same element type as activeTimeListResult but is fed only by getBarChartTimeList, so
     * the two results never mix.
     */
    val barChartListResult: SharedFlow<Result<List<ActiveTimeBean>>> = _barChartListResult


    /*
    * 活动数据接口返回数据
    * */
    internal val _activityDataResult =
        MutableSharedFlow<Result<ActivityDataBean>>()
    val activityDataResult: SharedFlow<Result<ActivityDataBean>> = _activityDataResult


    /*
    * 运动目标设置接返回数据
    * */
    internal val _sportTargetDataResult =
        MutableSharedFlow<Result<Any>>()
    /**
     * Typed as Any, so collectors get no specific payload type and can rely only on a Success
     * arriving.
     */
    val sportTargetDataResult: SharedFlow<Result<Any>> = _sportTargetDataResult


    /*
    * 运动目标变更接口返回数据
    * */
    internal val _updateGoalsDataResult =
        MutableSharedFlow<Result<Any>>()
    /**
     * Fed only by updateSportGoals, while sportTargetDataResult is fed by updateExerciseGoals;
     * each goal update reports on its own flow.
     */
    val updateGoalsDataResult: SharedFlow<Result<Any>> = _updateGoalsDataResult


    /*
    * 未完成的任务接口返回数据
    * */
    internal val _unfinishedTaskDataResult =
        MutableSharedFlow<Result<UnfinishedTaskBean>>()
    val unfinishedTaskDataResult: SharedFlow<Result<UnfinishedTaskBean>> =
        _unfinishedTaskDataResult


    /*
    * 遛宠开始的接口返回数据
    * */
    internal val _startWalkingPetDataResult =
        MutableSharedFlow<Result<WalkingPetBean>>()
    val startWalkingPetDataResult: SharedFlow<Result<WalkingPetBean>> =
        _startWalkingPetDataResult


    /*
  * 遛宠结束的接口返回数据
  * */
    internal val _endWalkingPetDataResult =
        MutableSharedFlow<Result<Any>>()
    val endWalkingPetDataResult: SharedFlow<Result<Any>> = _endWalkingPetDataResult


    /*
   * 查询遛宠数据日志接口返回数据
   * */
    internal val _walkingPetLogsDataResult =
        MutableSharedFlow<Result<List<WalkingPetLogsBean>>>(replay = 1)
    val walkingPetLogsDataResult: SharedFlow<Result<List<WalkingPetLogsBean>>> =
        _walkingPetLogsDataResult


    fun getPetsList(userId: String) {
        viewModelScope.launch {
            // The first lambda takes two arguments and does nothing, so this class adds no failure
            // handling of its own; the second lambda runs the repository request.
            val result = safeApiCall({ _, _ -> }, { healthRepository.getPetsList(userId) })
            // Emits only on a non-null result, so when safeApiCall yields null collectors receive
            // nothing, not a failure value; every method below follows the same pattern.
            result?.let { result ->
                _petsResult.emit(Result.Success(result))
            }
        }
    }


    /**
     * The request runs in viewModelScope, so it is cancelled when this view model is cleared and
     * then nothing is emitted.
     */
    fun getActiveTimeList(activeTimeEntity: ActiveTimeEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, message -> ActiveTimeListErrorEmitter(this@HealthViewModel)(code, message) }, { healthRepository.getActiveTimeList(activeTimeEntity) })
            result?.let { result ->
                _activeTimeListResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * Takes the same ActiveTimeEntity and repository call as getActiveTimeList but reports on
     * barChartListResult.
     */
    fun getBarChartTimeList(activeTimeEntity: ActiveTimeEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, message -> BarChartTimeListErrorEmitter(this@HealthViewModel)(code, message) }, { healthRepository.getActiveTimeList(activeTimeEntity) })
            result?.let { result ->
                _barChartListResult.emit(Result.Success(result))
            }
        }
    }

    fun getActivityData(activityDataEntity: ActivityDataEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, message -> ActivityDataErrorEmitter(this@HealthViewModel)(code, message) }, { healthRepository.getActivityData(activityDataEntity) })
            result?.let { result ->
                _activityDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * Emits on sportTargetDataResult; updateSportGoals is its counterpart, taking
     * UpdateExerciseGoalsNewEntity and reporting on updateGoalsDataResult.
     */
    fun updateExerciseGoals(updateExerciseGoals: UpdateExerciseGoalsEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.updateExerciseGoals(updateExerciseGoals) })
            result?.let { result ->
                _sportTargetDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * Sets the exercise-time reminder (its time becomes targetExerciseTime) through
     * updateExerciseGoals, so the result arrives on sportTargetDataResult. Only the field being set
     * is sent; the others stay null and are left out, so the pet's other goals are kept. The tag
     * and the two flags do not change the request.
     */
    fun getSetPetInfo(tag: String, userId: String, petId: String, petTaskReminder: ExerciseTargetReminderEntity, showLoading: Boolean, isRefresh: Boolean) =
        updateExerciseGoals(UpdateExerciseGoalsEntity(userId, petId, null, null, petTaskReminder.time))

    /**
     * Sets the steps goal or the calorie goal, the same way as the reminder overload.
     */
    fun getSetPetInfo(tag: String, userId: String, petId: String, petTaskGoal: PetTaskGoal, showLoading: Boolean, isRefresh: Boolean) =
        updateExerciseGoals(UpdateExerciseGoalsEntity(userId, petId, petTaskGoal.stepsGoal, petTaskGoal.kCalGoal?.toDouble(), null))

    fun updateSportGoals(updateExerciseGoals: UpdateExerciseGoalsNewEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.updateExerciseGoalsNew(updateExerciseGoals) })
            result?.let { result ->
                _updateGoalsDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * Both ids go to the repository unchanged, userId first and petId second.
     */
    fun getUnfinishedTask(userId: String, petId: String) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.getUnfinishedTask(userId, petId) })
            result?.let { result ->
                _unfinishedTaskDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * Each call launches its own coroutine, so two quick calls send two start requests and can
     * emit two results in whichever order they finish.
     */
    fun startWalkingPet(walkingPetEntity: WalkingPetEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.startWalkingPet(walkingPetEntity) })
            result?.let { result ->
                _startWalkingPetDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * No state here links this to startWalkingPet, so the entity must carry everything the end
     * request needs.
     */
    fun endWalkingPet(endWalkingPetEntity: EndWalkingPetEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.endWalkingPet(endWalkingPetEntity) })
            result?.let { result ->
                _endWalkingPetDataResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * The whole log list is emitted as one value; an empty list is still non-null, so it is
     * emitted too.
     */
    fun getWalkingPetLogs(entity: WalkingPetLogsEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, { healthRepository.getWalkingPetLogs(entity) })
            result?.let { result ->
                _walkingPetLogsDataResult.emit(Result.Success(result))
            }
        }
    }

}
