/*
 * Sends login, captcha, user-info, pet-list and language requests through LoginRepository and
 * publishes each outcome as a Result on a hot shared flow for the screen to collect. Every public
 * method launches a coroutine in viewModelScope and runs the repository call through safeApiCall.
 * It emits Result.Error from the error callback, or Result.Success when the response is non-null.
 * Password, one-tap and captcha logins all feed loginResult, and both captcha senders feed
 * sendCaptchaResult, so a collector cannot tell which request produced an event. Collectors must
 * subscribe before a request is made.
 */
package com.ixsaria.main.ui.login.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.LoginRepository
import com.ixsaria.network.model.CaptchaLogin
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.Login
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.OneTapLoginBody
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {
    // Lazy 初始化仓库，使用 0 参数构造器
    private val loginRepository: LoginRepository by lazy { LoginRepository() }

    // 使用 MutableSharedFlow 提供事件流
    private val _loginResult = MutableSharedFlow<Result<Login>>()
    /**
     * These flows have no replay and no extra buffer. An event emitted while nobody collects is
     * dropped, and emit suspends until every current collector has taken it.
     */
    val loginResult: SharedFlow<Result<Login>> get() = _loginResult

    private val _userInfoResult = MutableSharedFlow<Result<UserInfo>>()
    val userInfoResult: SharedFlow<Result<UserInfo>> get() = _userInfoResult

    private val _setLanguageResult = MutableSharedFlow<Result<Any>>()
    val setLanguageResult: SharedFlow<Result<Any>> get() = _setLanguageResult

    private val _petsListResult = MutableSharedFlow<Result<PetsList>>()
    val petsListResult: SharedFlow<Result<PetsList>> get() = _petsListResult

    private val _sendCaptchaResult = MutableSharedFlow<Result<Any>>()
    val sendCaptchaResult: SharedFlow<Result<Any>> get() = _sendCaptchaResult

    /**
     * 方法 1：登录接口
     */
    fun loginRequest(loginBody: LoginBody) {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a reply that
        // arrives after that point is never emitted.
        viewModelScope.launch {
            // A null message from the error callback is replaced by the literal "error", so every
            // Result.Error carries text.
            val response = safeApiCall(
                onError = { code, msg -> _loginResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.login(loginBody) }
            )
            // When the call yields null, nothing is emitted here, so collectors see no success
            // event on that path.
            response?.let {
                _loginResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 2：一键登录接口
     */
    fun oneLoginRequest(body: OneTapLoginBody) {
        viewModelScope.launch {
            // One-tap login shares _loginResult with the password and captcha logins, so the
            // collector handles all three results the same way.
            val response = safeApiCall(
                onError = { code, msg -> _loginResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.oneTapLogin(body) }
            )
            response?.let {
                _loginResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 3：发送 Email 验证码
     */
    fun sendEmailCaptcha(emailAddress: String) {
        viewModelScope.launch {
            val response = safeApiCall(
                onError = { code, msg -> _sendCaptchaResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.sendCaptcha2(EmailBean(emailAddress, 4)) }
            )
            // Email captcha results go to the same flow as phone captcha results below.
            response?.let {
                _sendCaptchaResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 4：发送手机验证码
     */
    fun sendPhoneCaptcha(body: SendPhoneCaptchaBody) {
        viewModelScope.launch {
            val response = safeApiCall(
                onError = { code, msg -> _sendCaptchaResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.sendPhoneCaptcha(body) }
            )
            response?.let {
                _sendCaptchaResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 5：验证码登录接口
     */
    fun captchaLogin(body: CaptchaLogin) {
        viewModelScope.launch {
            // Captcha login also reports on loginResult, so any screen collecting it reacts to
            // this request as it does to a password login.
            val response = safeApiCall(
                onError = { code, msg -> _loginResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.captchaLogin(body) }
            )
            response?.let {
                _loginResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 6：获取用户信息接口
     */
    fun getUserInfo(userId: String) {
        viewModelScope.launch {
            // User info and the pet list each have their own flow, so requesting both gives two
            // independent events in whichever order the calls finish.
            val response = safeApiCall(
                onError = { code, msg -> _userInfoResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.getUserInfo(userId) }
            )
            response?.let {
                _userInfoResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 7：获取宠物列表信息接口
     */
    fun getPetsListRequest(userId: String) {
        viewModelScope.launch {
            val response = safeApiCall(
                onError = { code, msg -> _petsListResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.getPetList(userId) }
            )
            response?.let {
                _petsListResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * 方法 8：设置手机语言接口
     */
    fun setLanguage(userId: String, language: String) {
        viewModelScope.launch {
            // The language result is typed Any, so collectors can only tell success from failure,
            // not read a typed payload.
            val response = safeApiCall(
                onError = { code, msg -> _setLanguageResult.emit(Result.Error(code, msg ?: "error")) },
                call = { loginRepository.setPhoneLanguage(userId, language) }
            )
            response?.let {
                _setLanguageResult.emit(Result.Success(it))
            }
        }
    }
}
