/*
 * Sends email or phone verification-code requests and a password-reset request through ApiManager,
 * and reports each outcome through LiveData. Each method starts its request in a coroutine
 * launched in viewModelScope. It returns its LiveData at once, before the request finishes, and
 * the value arrives later. The three code-sending methods share sendCaptchaLiveData, so an
 * observer sees results from any of them. When calls overlap, the value set last stays.
 */
package com.ixsaria.main.ui.login.forget_password.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.ForgetPasswordEntity
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class ForgetPasswordViewModel: BaseViewModel() {

    /**
     * Holds the latest code-sending result, or null when the error callback reports a failure.
     */
    val sendCaptchaLiveData = MutableLiveData<Any>()
    val forgetPasswordLiveData = MutableLiveData<Any>()

    /**
     * Returns the same instance on every call, so each call's result lands in the one stream
     * already being observed.
     */
    fun sendCaptcha(email: String): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                { _: Int, errorMessage: String? ->
                    ToastBlackUtil.show(errorMessage ?: "Error")
                    sendCaptchaLiveData.value = null
                },
                {
                    ApiManager.api.sendCaptcha(email)
                }
            )
            sendCaptchaLiveData.value = result
        }
        return sendCaptchaLiveData
    }

    /**
     * Differs from sendCaptcha only in the request sent; the outcome goes to the same shared
     * LiveData.
     */
    fun sendCaptcha2(emailBean: EmailBean): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                { _: Int, errorMessage: String? ->
                    ToastBlackUtil.show(errorMessage ?: "Error")
                    sendCaptchaLiveData.value = null
                },
                {
                    ApiManager.api.sendCaptcha2(emailBean)
                }
            )
            sendCaptchaLiveData.value = result
        }
        return sendCaptchaLiveData
    }

    fun sendPhoneCaptcha(body: SendPhoneCaptchaBody): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                { _: Int, errorMessage: String? ->
                    ToastBlackUtil.show(errorMessage ?: "Error")
                    sendCaptchaLiveData.value = null
                },
                {
                    ApiManager.api.sendPhoneCaptcha(body)
                }
            )
            sendCaptchaLiveData.value = result
        }
        return sendCaptchaLiveData
    }
    /**
     * Uses its own LiveData, so reset results never mix with code-sending results.
     */
    fun forgetPassword(forgetPassword: ForgetPasswordEntity): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                { _: Int, errorMessage: String? ->
                    ToastBlackUtil.show(errorMessage ?: "Error")
                    forgetPasswordLiveData.value = null
                },
                {
                    ApiManager.api.forgetPassword(forgetPassword)
                }
            )
            forgetPasswordLiveData.value = result
        }
        return forgetPasswordLiveData
    }
}
