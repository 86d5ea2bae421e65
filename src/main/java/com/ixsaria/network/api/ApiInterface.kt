/*
 * Declares the Retrofit service through which the app reaches its backend: accounts and login,
 * trackers and their location modes, map and Wi-Fi fences, pets and their social posts, walks,
 * firmware updates and data plans. Retrofit builds the implementation at runtime from the
 * annotations alone, so each method's path, annotations and parameter types make up the whole
 * request. Every call is a POST to a path relative to the base URL of the Retrofit instance.
 * Arguments travel as form fields, as a body serialized by that instance's converter, or as one
 * multipart part. Payloads come back wrapped in BaseResponse, and all methods are suspend
 * functions, so callers must run them from a coroutine.
 */
package com.ixsaria.network.api

import com.ixsaria.common.model.PetRegisterEntity
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.ActiveTimeEntity
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.ActivityDataEntity
import com.ixsaria.network.model.AddFeedbackEntity
import com.ixsaria.network.model.AppVersionInfo
import com.ixsaria.network.model.BluetoothTrajectoryDataEntity
import com.ixsaria.network.model.CaptchaLogin
import com.ixsaria.network.model.CheckAppVersionEntity
import com.ixsaria.network.model.CheckOtaBean
import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.CreateFence
import com.ixsaria.network.model.DeviceCheckValid
import com.ixsaria.network.model.DeviceDataTopUpEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DevicePositionMode
import com.ixsaria.network.model.DevicePowerSaving
import com.ixsaria.network.model.DeviceShareEntity
import com.ixsaria.network.model.DeviceSoundIedBean
import com.ixsaria.network.model.DeviceSoundIedEntity
import com.ixsaria.network.model.DeviceStatusDataEntity
import com.ixsaria.network.model.DevicesDataTopUpBean
import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.DevicesTrafficPackagesEntity
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.File
import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.ForgetPasswordEntity
import com.ixsaria.network.model.HistoryTrack
import com.ixsaria.network.model.HistoryTrackBody
import com.ixsaria.network.model.JpMessageBean
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.Login
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.MessageNoticeSettingEntity
import com.ixsaria.network.model.MessageNoticeSettingsBean
import com.ixsaria.network.model.ModifyPasswordEntity
import com.ixsaria.network.model.OneTapLoginBody
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.PetEntity
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.PositioningMode
import com.ixsaria.network.model.RefreshToken
import com.ixsaria.network.model.Register
import com.ixsaria.network.model.RegisterAccountEntity
import com.ixsaria.network.model.RegisterBody
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.model.SetMode
import com.ixsaria.network.model.SetModeNormal
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareDeviceHistoryBean
import com.ixsaria.network.model.ShareDeviceHistoryEntity
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.SwitchPositioningMode
import com.ixsaria.network.model.UnfinishedTaskBean
import com.ixsaria.network.model.UpDateWifiStatusEntity
import com.ixsaria.network.model.UpdateBleChargingStatusEntity
import com.ixsaria.network.model.UpdateExerciseGoalsEntity
import com.ixsaria.network.model.UpdateExerciseGoalsNewEntity
import com.ixsaria.network.model.UpdateFences
import com.ixsaria.network.model.UpdateTheVersionEntity
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import com.ixsaria.network.model.WalkingPetBean
import com.ixsaria.network.model.WalkingPetEntity
import com.ixsaria.network.model.WalkingPetLogsBean
import com.ixsaria.network.model.WalkingPetLogsEntity
import com.ixsaria.network.model.WiFiBean
import com.ixsaria.network.model.WifiFenceEntity
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.network.model.WuXingCardChargeBean
import com.ixsaria.network.model.WuXingCardChargeEntity
import com.ixsaria.network.model.WuXingCradEntity
import com.ixsaria.network.response.BaseResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiInterface {

    //发送邮箱验证码
    @FormUrlEncoded
    @POST("trax-user/sendCaptcha")
    suspend fun sendCaptcha(@Field("emailAddress") emailAddress: String): BaseResponse<*>?

    //发送邮箱验证码(请求体)
    @POST("trax-user/sendCaptcha2")
    suspend fun sendCaptcha2(@Body emailBean: EmailBean): BaseResponse<*>?

    @POST("trax-user/sendPhoneCaptcha")
    suspend fun sendPhoneCaptcha(@Body body: SendPhoneCaptchaBody): BaseResponse<*>?

    //忘记密码
    @POST("trax-user/passwordReset")
    suspend fun forgetPassword(@Body forgetPasswordEntity: ForgetPasswordEntity?): BaseResponse<*>?

    //修改密码
    @POST("trax-user/updatePassword")
    suspend fun updatePassword(@Body modifyPasswordEntity: ModifyPasswordEntity?): BaseResponse<*>?

    //公共: 上传文件
    @Multipart
    @POST("sys-file/uploadFile")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponse<File>?

    //登录
    @POST("trax-user/login")
    suspend fun login(@Body body: LoginBody): BaseResponse<Login>?

    //首页:  获取用户信息
    @FormUrlEncoded
    @POST("trax-user/getByUserId")
    suspend fun getUserInfo(@Field("userId") userId: String): BaseResponse<UserInfo>?

    //用户: 更新个人信息
    @POST("trax-user/updateUser")
    suspend fun updateUserInfo(@Body userInfoBody: UserInfoBody): BaseResponse<*>?

    //用户: 退出登录
    @FormUrlEncoded
    @POST("trax-user/logout")
    suspend fun logoutApi(@Field("token") token: String): BaseResponse<*>?

    //开始实时定位
    @FormUrlEncoded
    @POST("trax-device/onRealTimeLocation")
    suspend fun startTimeLocation(@Field("deviceId") deviceId: String, @Field("time") time: Int):
            BaseResponse<*>?

    //停止实时定位
    @FormUrlEncoded
    @POST("trax-device/offRealTimeLocation")
    suspend fun stopTimeLocation(@Field("deviceId") deviceId:  String):
            BaseResponse<*>?

    //手动获取设备位置
    @FormUrlEncoded
    @POST("trax-device/updateLocationInfo")
    suspend fun updateLocationInfo(@Field("deviceId") deviceId:  String): BaseResponse<*>?

    //轨迹回放(运动轨迹)
    @POST("trax-device/getTheDeviceMotionTrack")
    suspend fun getHistoryTrack(@Body historyTrackBody: HistoryTrackBody): BaseResponse<List<HistoryTrack>>?

    //获取电子围栏列表
    @FormUrlEncoded
    @POST("trax-fence/getUserFences")
    suspend fun getFenceList(@Field("userId") userId: String?): BaseResponse<List<FenceBean>>?

    //创建地图围栏
    @POST("trax-fence/createFences")
    suspend fun createFences(@Body fencesEntity: CreateFence?): BaseResponse<*>?

    //创建地图多个围栏
    @POST("trax-fence/updateFences")
    suspend fun updateFences(@Body updateFencesEntity: UpdateFences?): BaseResponse<*>?

    //删除地图围栏
    @FormUrlEncoded
    @POST("trax-fence/deleteFence")
    suspend fun deleteFence(@Field("fenceId") fenceId: String?): BaseResponse<*>?



    //开关机
    @FormUrlEncoded
    @POST("trax-device/restartOrShutDown")
    suspend fun restartOrShutDown(
            @Field("deviceId") deviceId: String,
            @Field("status") status: String,
    ): BaseResponse<*>?

    //开启点灯查找
    @FormUrlEncoded
    @POST("trax-device/searchDevice")
    suspend fun searchDevice(
            @Field("deviceId") deviceId: String,
            @Field("status") status: Int,
    ): BaseResponse<*>?

    //设备灯光打开/关闭
    @FormUrlEncoded
    @POST("trax-device/setDeviceLedStatus")
    suspend fun setDeviceLedStatus(
            @Field("deviceId") deviceId: String,
            @Field("status") status: Int,
    ): BaseResponse<*>?

    //设备定位模式-获取设备定位模式
    @FormUrlEncoded
    @POST("trax-device/getPositioningMode")
    suspend fun getPositioningMode(@Field("deviceId") deviceId: String): BaseResponse<DevicePositionMode>?

    //设备定位模式-设备定位模式设置
    @POST("trax-device/setPositioningMode")
    suspend fun setPositioningMode(@Body positioningMode: PositioningMode?): BaseResponse<*>?

    //刷新令牌
    @FormUrlEncoded
    @POST("trax-user/refreshToken")
    suspend fun refreshToken(@Field("refreshToken") refreshToken: String): BaseResponse<RefreshToken>?

    //获取设备休眠状态
    @FormUrlEncoded
    @POST("trax-device/getDevicePowerSavingStatus")
    suspend fun getDevicePowerSavingStatus(@Field("deviceId") deviceId: String): BaseResponse<DevicePowerSaving>?

    //查询设备
    @FormUrlEncoded
    @POST("trax-device/getDeviceInfo")
    suspend fun getDeviceInfo(@Field("deviceId") deviceId: String?): BaseResponse<DeviceInfo>?

    //获取用户宠物列表数据
    @FormUrlEncoded
    @POST("trax-pet/getPetsByUserId")
    suspend fun getPetsList(@Field("userId") userId: String?): BaseResponse<PetsList>?

    //宠物通过ID查询宠物信息
    @FormUrlEncoded
    @POST("trax-pet/getPetsById")
    suspend fun getPetsId(@Field("petId") petId: String): BaseResponse<PetMessageBean>?

    //散步获取宠物参数(设备占用查询)
    @FormUrlEncoded
    @POST("trax-walking-pet/getUnfinishedTask")
    suspend fun getUnfinishedTask(
            @Field("userId") userId: String,
            @Field("petId") petId: String,
    ): BaseResponse<UnfinishedTaskBean>?

    //添加宠物
    @POST("trax-pet/bindDevice")
    suspend fun petRegister(@Body petRegisterEntity: PetRegisterEntity?): BaseResponse<*>?

    //更新宠物信息
    @POST("trax-pet/updatePet")
    suspend fun updatePet(@Body pet: PetEntity?): BaseResponse<*>?

    //删除宠物
    @FormUrlEncoded
    @POST("trax-pet/deletePet")
    suspend fun deletePet(
            @Field("petId") petId: String,
            @Field("userId") userId: String,
    ): BaseResponse<*>?

    //通过经纬度查询附近宠物和用户信息
    @POST("trax-pet/findPetsAndUsersByLocation")
    suspend fun findPetsAndUsersByLocation(@Body findPetsAndUsersByLocationBody: FindPetsAndUsersByLocationBody): BaseResponse<List<FindPetsList>>?

    //获取动态
    @FormUrlEncoded
    @POST("trax-post/getPetPostList")
    suspend fun getPetPostList(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
            @Field("flag") flag: Int,
    ): BaseResponse<DynamicBean>?

    //删除动态
    @FormUrlEncoded
    @POST("trax-post/deletePost")
    suspend fun deletePostDynamic(
            @Field("userId") userId: String,
            @Field("postId") postId: String,
    ): BaseResponse<*>?

    //获取粉丝列表
    @FormUrlEncoded
    @POST("trax-follow/getPetFollowers")
    suspend fun getPetFansList(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
    ): BaseResponse<PetInfoLikeBean>?

    //获取关注列表  主动去那些宠物甩了脸的
    @FormUrlEncoded
    @POST("trax-follow/getPetFollowings")
    suspend fun getPetFollowsList(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
    ): BaseResponse<PetInfoLikeBean>?

    //获取宠物好友列表  宠物粉和关注的宠物之间，相互关注 自己查自己
    @FormUrlEncoded
    @POST("trax-follow/getPetFollowEachOther")
    suspend fun getPetFriendsList(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
    ): BaseResponse<PetInfoLikeBean>?

    //获取点赞列表
    @FormUrlEncoded
    @POST("trax-follow/getPetLikesList")
    suspend fun getPetLikesList(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
    ): BaseResponse<PetInfoLikeBean>?

    //获取点赞收藏列表  自己查自己
    @FormUrlEncoded
    @POST("trax-post/getPetLikesAndFavorites")
    suspend fun getPetLikesAndFavorites(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
            @Field("flag") flag: Int,
    ): BaseResponse<DynamicBean>?

    //获取根据pet获取动态列表
    @FormUrlEncoded
    @POST("trax-post/getPostListByPetId")
    suspend fun getPostListByPetId(
            @Field("size") size: Int,
            @Field("current") current: Int,
            @Field("petId") petId: String,
            @Field("userId") userId: String,
            @Field("byPetId") byPetId: String,
            @Field("byUserId") byUserId: String,
    ): BaseResponse<DynamicBean>?

    //增加一个关注
    @POST("trax-follow/addFollow")
    suspend fun addFollow(@Body followEntity: FollowEntity?): BaseResponse<*>?

    //取消关注
    @POST("trax-follow/deleteFollow")
    suspend fun cancelFollow(@Body followEntity: FollowEntity?): BaseResponse<*>?

    //评论点赞
    @POST("trax-task/addActivitiesLike")
    suspend fun addLike(@Body likeEntity: LikeEntity?): BaseResponse<*>?

    //取消评论点赞
    @POST("trax-task/deleteActivitiesLike")
    suspend fun cancelLike(@Body likeEntity: LikeEntity?): BaseResponse<*>?

    //动态点赞
    @POST("trax-post/addPostLike")
    suspend fun addPostLike(@Body favoriteEntity: FavoriteEntity?): BaseResponse<*>?

    //动态取消点赞
    @POST("trax-post/deletePostLike")
    suspend fun deletePostLike(@Body favoriteEntity: FavoriteEntity?): BaseResponse<*>?

    //动态收藏
    @POST("trax-post/addFavorite")
    suspend fun addFavorite(@Body favoriteEntity: FavoriteEntity?): BaseResponse<*>?

    //删除收藏
    @POST("trax-post/deleteFavorite")
    suspend fun deleteFavorite(@Body favoriteEntity: FavoriteEntity?): BaseResponse<*>?

    //获取设备分享记录
    @POST("trax-device-share/getDeviceShareRecord")
    suspend fun getDeviceShareRecord(@Body shareDeviceHistoryEntity: ShareDeviceHistoryEntity?): BaseResponse<List<ShareDeviceHistoryBean>>?

    //获取设备蜂鸣
    @FormUrlEncoded
    @POST("trax-device/getStatusSwitch")
    suspend fun getSoundStatus(@Field("deviceId") deviceId: String): BaseResponse<DeviceSoundIedBean>?

    //设置设备蜂鸣
    @POST("trax-device/setStatusSwitch")
    suspend fun setSoundStatus(@Body deviceSoundIedEntity: DeviceSoundIedEntity?): BaseResponse<*>?

    //获取被分享的分享记录
    @FormUrlEncoded
    @POST("trax-device-share/getRecipientShareList")
    suspend fun getRecipientShareList(
            @Field("recipientUserId") recipientUserId: String,
            @Field("shareStatus") shareStatus: String,
    ): BaseResponse<List<ShareDeviceBean>>?

    //设置设备分享状态
    @POST("trax-device-share/setSharingStatus")
    suspend fun setSharingStatus(@Body shareStatus: ShareStatusEntity?): BaseResponse<*>?

    //设备分享
    @POST("trax-device-share/addDeviceShare")
    suspend fun addDeviceShare(@Body deviceShare: DeviceShareEntity?): BaseResponse<*>?

    //取消分享设备
    @FormUrlEncoded
    @POST("trax-device-share/deleteDeviceShare")
    suspend fun deleteDeviceShare(@Field("shareId") shareId: String): BaseResponse<*>?

    @FormUrlEncoded
    @POST("trax-device/deviceCheckValid")
    suspend fun deviceCheckValid(@Field("deviceId") deviceId: String): BaseResponse<DeviceCheckValid>?

    @POST("trax-user/register")
    suspend fun register(@Body body: RegisterBody): BaseResponse<Register>

    @POST("trax-user/cancelsAccount")
    suspend fun registerAccount(@Body registerAccountEntity: RegisterAccountEntity?): BaseResponse<*>?

    //版本更新
    @POST("trax-appversion/getLastVersion")
    suspend fun checkLastVersion(@Body entity: CheckAppVersionEntity?): BaseResponse<AppVersionInfo>?
    
    //获取配网列表
    @FormUrlEncoded
    @POST("trax-wifi-fence/getWiFiFenceList")
    suspend fun getWiFiFenceList(@Field("deviceId") deviceId: String?): BaseResponse<List<WifiFenceList>>

    /**
     * createDeviceWifiFence and createWifiFence accept the same WifiFenceEntity, as does
     * modifyWifiFence. The method chosen, not the entity, decides which path the body goes to, so
     * the same object can be sent to any of the three endpoints. modifyWifiFence declares a
     * non-null BaseResponse<*>, while the two create calls and both deletes are nullable. The
     * deletes post a single form field, fenceId. Because that parameter is nullable, a null id is
     * dropped from the form instead of being sent.
     */
    @POST("trax-wifi-fence/createDeviceWifiFence")
    suspend fun createDeviceWifiFence(@Body wifiFenceEntity: WifiFenceEntity?): BaseResponse<*>?

    @POST("trax-wifi-fence/createWiFiFence")
    suspend fun createWifiFence(@Body wifiFenceEntity: WifiFenceEntity?): BaseResponse<*>?

    @FormUrlEncoded
    @POST("trax-wifi-fence/deleteWiFiFence")
    suspend fun deleteWiFiFence(@Field("fenceId") fenceId: String?): BaseResponse<*>?

    @FormUrlEncoded
    @POST("trax-wifi-fence/deleteDeviceWifiFence")
    suspend fun deleteDeviceWifiFence(@Field("fenceId") fenceId: String?): BaseResponse<*>?

    @POST("trax-wifi-fence/updateWiFiFence")
    suspend fun modifyWifiFence(@Body wifiFenceEntity: WifiFenceEntity?): BaseResponse<*>

    /**
     * The notification pair is keyed differently: notificationsCreateWiFiFence posts deviceId,
     * while notificationsDeleteWiFiFence posts fenceId, and a null id is left out of the form.
     * Further down, some method pairs share one path but declare different body classes.
     * updateExerciseGoals and updateExerciseGoalsNew both post to trax-task/updateExerciseGoals,
     * and switchBluePositioningMode and switchBluePositioningNormalMode both post to
     * trax-device/switchBluePositioningMode. Which body is sent is chosen only by which method a
     * caller invokes. The two data-plan lookups use separate paths under trax-wuxing and
     * trax-cloudCard, but both decode into DevicesTrafficPackagesBean.
     */
    @FormUrlEncoded
    @POST("trax-wifi-fence/notificationsCreateWiFiFence")
    suspend fun notificationsCreateWiFiFence(@Field("deviceId") deviceId: String?): BaseResponse<*>?

    @FormUrlEncoded
    @POST("trax-wifi-fence/notificationsDeleteWiFiFence")
    suspend fun notificationsDeleteWiFiFence(@Field("fenceId") fenceId: String?): BaseResponse<*>?

    @FormUrlEncoded
    @POST("trax-wifi-fence/queryDeviceWifiList")
    suspend fun queryDeviceWifiList(@Field("deviceId") deviceId: String?): BaseResponse<List<WiFiBean>>?

    @POST("trax-wifi-fence/updateWifiFenceStatus")
    suspend fun updateWifiFenceStatus(@Body entity: UpDateWifiStatusEntity?): BaseResponse<*>?

    @POST("trax-device/switchPositioningMode")
    suspend fun switchPositioningMode(@Body entity: SwitchPositioningMode?): BaseResponse<*>?

    @POST("trax-bluetooth/powerAlarm")
    suspend fun setPowerAlarm(@Body entity: UpdateBleChargingStatusEntity?): BaseResponse<*>?

    @POST("trax-task/updateExerciseGoals")
    suspend fun updateExerciseGoals(@Body updateExerciseGoals: UpdateExerciseGoalsEntity?):
            BaseResponse<*>?

    @POST("trax-task/updateExerciseGoals")
    suspend fun updateExerciseGoalsNew(@Body updateExerciseGoals: UpdateExerciseGoalsNewEntity?):
            BaseResponse<*>?

    @POST("trax-task/getActivityData")
    suspend fun getActivityData(@Body activityDataEntity: ActivityDataEntity?): BaseResponse<ActivityDataBean>?

    @POST("trax-task/getLastDaysActiveTime")
    suspend fun getActiveTimeList(@Body activeTimeEntity: ActiveTimeEntity?): BaseResponse<List<ActiveTimeBean>>?

    @FormUrlEncoded
    @POST("trax-video-stream/openStream")
    suspend fun getVideoConfigMessage(@Field("deviceId") deviceId: String?): BaseResponse<OpenStream>?

    @FormUrlEncoded
    @POST("trax-video-stream/closeStream")
    suspend fun closeVideo(@Field("deviceId") deviceId: String): BaseResponse<*>?

    //添加反馈
    @POST("trax-feedback/addFeedback")
    suspend fun addFeedback(@Body addFeedbackEntity: AddFeedbackEntity?): BaseResponse<*>?

    //获取活力榜
    @POST("trax-task/getPetTopList")
    suspend fun getPetTopList(@Body petTopListEntity: PetTopListEntity?): BaseResponse<PetTopListBean>?

    //分享动态
    @POST("trax-post/addPost")
    suspend fun addPost(@Body commitDynamicEntity: CommitDynamicEntity?): BaseResponse<*>?

    //获取消息列表
    @FormUrlEncoded
    @POST("trax-notice/getMessagePage")
    suspend fun getMessagePage(@Field("size") size: Int, @Field("current") current: Int, @Field("userId") userId: String): BaseResponse<JpMessageBean>

    //绑定用户ID和极光注册ID
    @FormUrlEncoded
    @POST("trax-notice/bindAliasAndDevice")
    suspend fun bindAliasAndDevice(@Field("userId") userId: String,
                                   @Field("registrationId") registrationId: String): BaseResponse<*>?

    //修改用户语言
    @FormUrlEncoded
    @POST("trax-user/setPhoneLanguage")
    suspend fun setPhoneLanguage(@Field("userId") userId: String, @Field("language") language: String): BaseResponse<*>?

    //获取消息通知推送设置
    @FormUrlEncoded
    @POST("trax-notice/getMessageNoticeSettings")
    suspend fun getMessageNoticeSettings(@Field("userId") userId: String): BaseResponse<MessageNoticeSettingsBean>?

    //设置消息通知推送设置
    @POST("trax-notice/messageNoticeSettings")
    suspend fun messageNoticeSettings(@Body entity: MessageNoticeSettingEntity?): BaseResponse<*>?

    // 手机验证码登录
    @POST("trax-user/userCaptchaLogin")
    suspend fun captchaLogin(@Body body: CaptchaLogin): BaseResponse<Login>?

    @POST("trax-walking-pet/startWalkingPet")
    suspend fun startWalkingPet(@Body walkingPetEntity: WalkingPetEntity): BaseResponse<WalkingPetBean>?

    @POST("trax-walking-pet/endWalkingPet")
    suspend fun endWalkingPet(@Body endWalkingPetEntity: EndWalkingPetEntity): BaseResponse<*>?

    //设备OTA 检查最新版本，是否需要更新
    @FormUrlEncoded
    @POST("ota/checkLatestVersion")
    suspend fun checkLatestVersion(@Field("deviceId") deviceId: String): BaseResponse<CheckOtaBean>?

    //上传OTA升级
    @POST("ota/updateTheVersion")
    suspend fun updateTheVersion(@Body entity: UpdateTheVersionEntity): BaseResponse<*>?

    //一键登录接口
    @POST("trax-user/oneTapLogin")
    suspend fun oneTapLogin(@Body body: OneTapLoginBody): BaseResponse<Login>?

    @POST("trax-walking-pet/getWalkingPetLogs")
    suspend fun getWalkingPetLogs(@Body entity: WalkingPetLogsEntity): BaseResponse<List<WalkingPetLogsBean>>

    //运动轨迹模式：开启/关闭   switchBluePositioningMode
    @POST("trax-device/switchBluePositioningMode")
    suspend fun switchBluePositioningMode(@Body entity: SetMode?): BaseResponse<*>?

    //查询流量包
    @POST("trax-wuxing/queryTrafficPackages")
    suspend fun queryTrafficPackagesNewZhongXun(@Body entity: WuXingCradEntity?): BaseResponse<DevicesTrafficPackagesBean>?

    //购买流量包
    @POST("trax-wuxing/deviceDataTopUp")
    suspend fun queryDeviceDataTopUp(@Body entity: WuXingCardChargeEntity?): BaseResponse<WuXingCardChargeBean>?

    //添加蓝牙模式下的位置信息
    @POST("trax-wifi-fence/setBluetoothTrajectoryData")
    suspend fun setBluetoothTrajectoryData(@Body entity: BluetoothTrajectoryDataEntity?): BaseResponse<*>?

    //提交设备状态
    @POST("trax-wifi-fence/setDeviceStatusData")
    suspend fun setDeviceStatusData(@Body entity: DeviceStatusDataEntity?): BaseResponse<*>?


    //运动轨迹模式：开启/关闭   switchBluePositioningMode
    @POST("trax-device/switchBluePositioningMode")
    suspend fun switchBluePositioningNormalMode(@Body entity: SetModeNormal?): BaseResponse<*>?

    //设备购买流量包
    @POST("trax-cloudCard/deviceDataTopUp")
    suspend fun deviceDataTopUp(@Body deviceDataTopUpEntity: DeviceDataTopUpEntity?): BaseResponse<DevicesDataTopUpBean>?

    //根据物联卡号查询流量包
    @POST("trax-cloudCard/queryTrafficPackages")
    suspend fun getDevicesTrafficPackages(@Body devicesTrafficPackagesEntity: DevicesTrafficPackagesEntity?): BaseResponse<DevicesTrafficPackagesBean>?

}
