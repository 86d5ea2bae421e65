// Stand-in for JVerification (Jiguang one-tap login): the settings of one loginAuth call.
package cn.jiguang.verifysdk.api

class LoginSettings {
    var autoFinish = true
    var timeout = 10000
    internal var eventListener: AuthPageEventListener? = null

    fun setAuthPageEventListener(listener: AuthPageEventListener) {
        eventListener = listener
    }
}
