/*
 * Exposes account, login, user-profile, pet, device and sharing requests as suspend functions.
 * Each function hands its arguments unchanged to the matching method on ApiManager.api, inside the
 * requestResponse block inherited from BaseRepository, so all of them share one wrapping path and
 * keep no state of their own. Return types are inferred from requestResponse, so changing its
 * signature changes every function here.
 */
package com.ixsaria.main.repository

import com.ixsaria.common.model.PetRegisterEntity
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.CaptchaLogin
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.OneTapLoginBody
import com.ixsaria.network.model.RegisterBody
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.UserInfoBody
import com.ixsaria.network.repository.BaseRepository
import okhttp3.MultipartBody

class LoginRepository: BaseRepository() {
    suspend fun sendCaptcha(emailAddress: String) = requestResponse {
        ApiManager.api.sendCaptcha(emailAddress)
    }

    /**
     * Takes the address wrapped in an EmailBean body, whereas sendCaptcha passes the address as a
     * raw string.
     */
    suspend fun sendCaptcha2(emailBean:EmailBean) = requestResponse {
        ApiManager.api.sendCaptcha2(emailBean)
    }

    suspend fun register(body: RegisterBody) = requestResponse {
        ApiManager.api.register(body)
    }

    suspend fun login(body: LoginBody) = requestResponse {
        ApiManager.api.login(body)
    }

    suspend fun captchaLogin(body: CaptchaLogin) = requestResponse {
        ApiManager.api.captchaLogin(body)
    }

    suspend fun oneTapLogin(body: OneTapLoginBody) = requestResponse {
        ApiManager.api.oneTapLogin(body)
    }

    suspend fun sendPhoneCaptcha(body: SendPhoneCaptchaBody) = requestResponse {
        ApiManager.api.sendPhoneCaptcha(body)
    }

    /**
     * The caller builds the MultipartBody.Part, including its form field name and media type, and
     * nothing here inspects it.
     */
    suspend fun uploadFile(file: MultipartBody.Part) = requestResponse {
        ApiManager.api.uploadFile(file)
    }

    suspend fun updateUserInfo(body: UserInfoBody) = requestResponse {
        ApiManager.api.updateUserInfo(body)
    }

    suspend fun getUserInfo(userId: String) = requestResponse {
        ApiManager.api.getUserInfo(userId)
    }

    /**
     * Neither value is checked here, so an empty language string is passed to the API as it is.
     */
    suspend fun setPhoneLanguage(userId: String, language: String) = requestResponse {
        ApiManager.api.setPhoneLanguage(userId, language)
    }

    suspend fun petRegister(petRegisterEntity: PetRegisterEntity) = requestResponse {
        ApiManager.api.petRegister(petRegisterEntity)
    }

    suspend fun getDeviceInfo(deviceId: String) = requestResponse {
        ApiManager.api.getDeviceInfo(deviceId)
    }

    /**
     * Forwards to the API method named getPetsList, so a search for getPetList will not find the
     * endpoint.
     */
    suspend fun getPetList(userId: String) = requestResponse {
        ApiManager.api.getPetsList(userId)
    }

    /**
     * shareStatus is sent as a plain String here, while setSharingStatus sends a
     * ShareStatusEntity.
     */
    suspend fun getRecipientShareList(recipientUserId: String, shareStatus: String) = requestResponse {
        ApiManager.api.getRecipientShareList(recipientUserId, shareStatus)
    }

    suspend fun setSharingStatus(shareStatus: ShareStatusEntity) = requestResponse {
        ApiManager.api.setSharingStatus(shareStatus)
    }
}
