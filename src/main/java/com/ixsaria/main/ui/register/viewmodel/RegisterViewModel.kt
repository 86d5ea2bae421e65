/*
 * A view model for the register and login screens that runs account network requests through
 * LoginRepository and reports each outcome on its own SharedFlow. Each public method launches a
 * coroutine in viewModelScope and passes a repository call to safeApiCall from BaseViewModel. The
 * error callback emits Result.Error, using "error" when the message is null. A non-null return
 * from safeApiCall emits Result.Success on the same flow. Because the flows keep no replay, a
 * screen must be collecting a flow before it calls the matching method, or it misses the result.
 */
package com.ixsaria.main.ui.register.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.LoginRepository
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.Login
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.Register
import com.ixsaria.network.model.RegisterBody
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class RegisterViewModel:BaseViewModel() {

    /**
     * Built on first use, so the repository is created only when the first request runs, and that
     * one instance serves every later request.
     */
    private val loginRepository by lazy {
        LoginRepository()
    }

    /**
     * Created with no replay and no buffer. emit suspends until every current collector has taken
     * the value, and a value emitted while nothing is collecting is lost.
     */
    private val _captchaResult = MutableSharedFlow<Result<Boolean>>()
    val captchaResult: SharedFlow<Result<Boolean>> = _captchaResult
    /**
     * Typed Any because sendPhoneCaptcha passes on whatever the repository returns without reading
     * it.
     */
    private val _captchaPhoneResult = MutableSharedFlow<Result<Any>>()
    val captchaPhoneResult: SharedFlow<Result<Any>> = _captchaPhoneResult


    private val _registerResult = MutableSharedFlow<Result<Register>>()
    val registerResult: SharedFlow<Result<Register>> = _registerResult

    private val _loginResult = MutableSharedFlow<Result<Login>>()
    val loginResult: SharedFlow<Result<Login>> = _loginResult
    /**
     * Uses the full name because the upload result is the network model File type, which is not
     * imported.
     */
    private val _loadFileResult = MutableSharedFlow<Result<com.ixsaria.network.model.File>>()
    val loadFileResult: SharedFlow<Result<com.ixsaria.network.model.File>> = _loadFileResult
    private val _updateUserInfoResult = MutableSharedFlow<Result<Boolean>>()
    val updateUserInfoResult: SharedFlow<Result<Boolean>> = _updateUserInfoResult

    private val _userInfoResult = MutableSharedFlow<Result<UserInfo>>()
    val userInfoResult: SharedFlow<Result<UserInfo>> = _userInfoResult

    private val _setLanguageResult = MutableSharedFlow<Result<Boolean>>()
    val setLanguageResult: SharedFlow<Result<Boolean>> = _setLanguageResult
    /**
     * Sends an EmailBean built from the address and the fixed value 1. Results go to
     * captchaResult.
     */
    fun sendCaptchaRequest(emailAddress: String) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _captchaResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                    loginRepository.sendCaptcha2(EmailBean(emailAddress,1))
                }
            )?.let {
                // The response body is dropped, and success is reported only as true.
                _captchaResult.emit(Result.Success(true))
            }
        }
    }
    /**
     * Unlike the email captcha, this passes the repository's response through unchanged on
     * captchaPhoneResult.
     */
    fun sendPhoneCaptcha(body: SendPhoneCaptchaBody) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _captchaPhoneResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                    loginRepository.sendPhoneCaptcha(body)
                }
            )?.let {
                _captchaPhoneResult.emit(Result.Success(it))
            }
        }
    }
    /**
     * Each call launches its own coroutine. Two quick taps send two register requests and emit two
     * results, in whatever order they finish.
     */
    fun registerRequest(registerBody: RegisterBody) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _registerResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                    loginRepository.register(registerBody)
                }
            )?.let {
                _registerResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Emits the Login object returned by the repository, so collectors read the session data from
     * Result.Success.
     */
    fun loginRequest(loginBody: LoginBody) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _loginResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                    loginRepository.login(loginBody)
                }
            )?.let {
                _loginResult.emit(Result.Success(it))
            }
        }
    }
    /**
     * The caller must build the multipart part before calling. The File returned by the server
     * goes out on loadFileResult.
     */
    fun uploadFile(file: MultipartBody.Part) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _loadFileResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                   loginRepository.uploadFile(file)
                }
            )?.let {
                _loadFileResult.emit(Result.Success(it))
            }
        }
    }
    /**
     * Results go to updateUserInfoResult, not to userInfoResult, so collectors of getUserInfo do
     * not see this update.
     */
    fun updateUserInfo(userInfoBody: UserInfoBody) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _updateUserInfoResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                   loginRepository.updateUserInfo(userInfoBody)
                }
            )?.let {
                // As with the email captcha, the response content is dropped and only true is
                // reported.
                _updateUserInfoResult.emit(Result.Success(true))
            }
        }
    }

    /**
     * Passes the id string to the repository unchanged and emits the returned UserInfo.
     */
    fun getUserInfo(userId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _userInfoResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                   loginRepository.getUserInfo(userId)
                }
            )?.let {
                _userInfoResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Sends both strings unchanged to setPhoneLanguage and reports the outcome on
     * setLanguageResult.
     */
    fun setLanguage(userId: String,language: String) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, message ->
                    _setLanguageResult.emit(Result.Error(code, message ?: "error"))
                },
                call = {
                    loginRepository.setPhoneLanguage(userId,language)
                }
            )?.let {
                // A non-null reply from safeApiCall counts as success, and its content is not
                // checked.
                _setLanguageResult.emit(Result.Success(true))
            }
        }
    }

}
