/*
 * Drives the account screens end to end under Robolectric, then checks Backend's in-memory maps
 * and MMKVManager's stored values to see what the requests did. Each test seeds Backend first,
 * because the app reads that data only through requests. It then stores a country and starts from
 * SplashActivity, or goes straight through it. reach takes the next started intent of the wanted
 * class and launches it, so screens must be reached in the order the app starts them. waitFor
 * polls the main looper while background requests finish, and again leaves half a second between
 * taps on the same button.
 */
package com.ixsaria.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixsaria.backend.Backend
import com.ixsaria.common.ui.WebViewActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.ui.login.forget_password.ForgetPasswordActivity
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.main.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import com.ixsaria.framework.R as FR

/** The account jobs (A1-A5), from the launcher through the log-in, register and reset screens, against the backend stand-in. */
class AccountJobsTest : AppTest() {

    /** An account with a mobile number, as the stand-in keeps it. */
    private fun mobileAccount(mobile: String): String = synchronized(Backend) {
        // Backend is locked while the id is taken and both the user and password maps are written,
        // so a request thread never sees the user without its password. The user carries a
        // mobileAccount key and no emailAddress, so only a log-in by mobile number finds it.
        Backend.id().also { Backend.users[it] = linkedMapOf("userId" to it, "name" to "Ann", "mobileAccount" to mobile); Backend.passwords[it] = "abc123" }
    }

    /** The launcher, with consent given and [country] chosen earlier; [button] is its log-in or register button. */
    private inline fun <reified T : Activity> fromLauncher(country: String, button: Int): T {
        // Marking the first launch as done skips the consent dialog that a5 taps through when this
        // is not set.
        MMKVManager.saveFirstIntoApp(false)
        // The stored country picks the account rules: outside "CN" the account must be an email.
        MMKVManager.saveCountryCode(country)
        // reach infers the expected screen from the caller's type argument, so a button that opens
        // another screen fails the assertion inside reach.
        tap(launch<SplashActivity>(), button)
        return reach()
    }

    /**
     * Sets the agreement checkbox directly, with no click; without it the log-in and register
     * buttons stop at the agree-to-rules toast.
     */
    private fun Activity.tick() { findViewById<CheckBox>(R.id.checkbox).isChecked = true }

    @Test
    fun a1_passwordLoginSendsTheEncryptedPasswordAndEndsOnTheMapWhenThereArePets() {
        val uid = account("ann@example.com")
        // The pet's ownerUserId is the new user and its deviceId comes from Backend.device. Having
        // a pet is what sends the log-in to MainActivity instead of the binding screen that a2
        // reaches.
        Backend.pets["9"] = linkedMapOf("petId" to "9", "ownerUserId" to uid, "deviceId" to Backend.device("860000000000009").deviceId,
            "petName" to "Rex", "petColor" to "1", "petAvatarUrl" to "", "petType" to "1")
        val login = fromLauncher<LoginActivity>("DE", R.id.login_bt)
        login.type(R.id.email_login_edt, "ann@example.com")
        login.type(R.id.password_login_edt, "abc123")
        login.tick()
        tap(login, R.id.login_tv)
        val main = reach<MainActivity>()
        // single fails unless Backend issued exactly one token to this user, so this also checks
        // that one log-in request was made. The stored token is that key with a lowercase "bearer
        // " prefix.
        assertEquals("bearer " + Backend.tokens.entries.single { it.value == uid }.key, MMKVManager.token)
        // The log-in also leaves the app's language, "en-US", on the server's user record.
        assertEquals("en-US", Backend.users[uid]!!["language"])
        assertEquals("Ann", MMKVManager.getUserName())
        assertTrue(login.isFinishing)
        // The tracker's id is stored only after the main screen loads the pets, so it is polled
        // rather than read once.
        assertTrue(waitFor { MMKVManager.deviceId == "860000000000009" })
        assertFalse(main.isFinishing)
    }

    @Test
    fun a2_captchaLoginWithAChineseMobileEndsOnBindingWithoutPets() {
        mobileAccount("13812345678")
        val login = fromLauncher<LoginActivity>("CN", R.id.login_bt)
        login.type(R.id.email_login_edt, "13812345678")
        // Switches the form from password to captcha mode before the captcha button is used.
        tap(login, R.id.email_phone_change_tv)
        tap(login, R.id.captcha_tv)
        // The code is requested in the background. The test waits until Backend holds one for this
        // number, then types Backend's own code, so the value never has to be known.
        assertTrue(waitFor { Backend.captcha("13812345678") != null })
        login.type(R.id.captcha_login_edt, Backend.captcha("13812345678")!!)
        login.tick()
        tap(login, R.id.login_tv)
        // No pets exist, so a successful log-in lands on the binding screen.
        assertFalse(reach<BindDeviceActivity>().isFinishing)
        assertTrue(MMKVManager.token.startsWith("bearer "))
    }

    @Test
    fun a3_registerWithAnAvatarThenLoggedInOnBinding() {
        val register = fromLauncher<RegisterActivity>("DE", R.id.register_bt)
        register.type(R.id.ming_edt, "Ann")
        register.type(R.id.email_edt, "ann@example.com")
        tap(register, R.id.captcha_tv)
        assertTrue(waitFor { Backend.captcha("ann@example.com") != null })
        register.type(R.id.captcha_edt, Backend.captcha("ann@example.com")!!)
        register.type(R.id.password_edt, "abc123")
        register.type(R.id.do_password_edt, "abc123")
        // The avatar from the photo picker.
        tap(register, R.id.user_icon_rl)
        // The photo picker is the latest dialog; its album button starts the picker activity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.chose_album_bt).tap()
        // A real 800x600 PNG is written so the app has a decodable image to read.
        val picked = File.createTempFile("avatar", ".png").also { ImageIO.write(BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The register screen's pending request receives RESULT_OK with the temp file's Uri as
        // data, as if the picker returned it.
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The avatar's local path is filled in asynchronously after the result arrives.
        assertTrue(waitFor { register.localPathAvatarImg.isNotEmpty() })
        register.tick()
        tap(register, R.id.commit_tv)
        reach<BindDeviceActivity>()
        val user = Backend.users.values.single { it["emailAddress"] == "ann@example.com" }
        assertEquals("Ann", user["name"])
        assertEquals("abc123", Backend.passwords[user["userId"]])
        // The avatar is uploaded to Backend's /files/ path before the account is created. The same
        // URL ends up on the server's user and in MMKV.
        assertTrue(user["userAvatarUrl"].toString().startsWith(Backend.url + "/files/"))
        assertEquals(user["userAvatarUrl"], MMKVManager.getUserAvatar())
        assertEquals("bearer " + Backend.tokens.entries.single { it.value == user["userId"] }.key, MMKVManager.token)
    }

    @Test
    fun a4_resetAForgottenPasswordWithACode() {
        val uid = account("ann@example.com")
        val login = fromLauncher<LoginActivity>("DE", R.id.login_bt)
        // The reset screen is reached from the log-in screen's forgotten-password link.
        tap(login, R.id.forget_password_tv)
        val reset = reach<ForgetPasswordActivity>()
        reset.type(R.id.email_edt, "ann@example.com")
        tap(reset, R.id.code_tv)
        assertTrue(waitFor { Backend.captcha("ann@example.com") != null })
        reset.type(R.id.captcha_edt, Backend.captcha("ann@example.com")!!)
        reset.type(R.id.password_edt, "xyz789")
        reset.type(R.id.do_password_edt, "xyz789")
        tap(reset, R.id.login_tv)
        // A successful reset finishes the reset screen on its own once the response arrives.
        assertTrue(waitFor { reset.isFinishing })
        assertEquals(app.getString(FR.string.reset_password_success), toast())
        // Only the password map changes; the user id stays the same.
        assertEquals("xyz789", Backend.passwords[uid])
    }

    @Test
    fun a5_policiesOpenInTheWebScreenFromLauncherLoginRegisterAndSettings() {
        // The page's language is English; its host follows the region.
        fun opened(page: String, title: Int) {
            val web = reach<WebViewActivity>()
            // Only the path is checked, because the host part of the URL varies with the region.
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("/rule/$page"))
            assertEquals(app.getString(title), web.findViewById<TextView>(R.id.title_tv).text.toString())
        }
        // The launcher's consent dialog (first launch).
        launch<SplashActivity>()
        // MMKV was cleared before the test and first launch was not marked done, so the splash
        // shows its consent dialog. The dialog's links open the web screen.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yszc_tv).tap()
        opened("privacy_en.html", FR.string.yszc_text_1)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yhxy_tv).tap()
        opened("agreement_en.html", FR.string.yhxy_text_1)
        // The agreement lines of the log-in and register screens: user agreement, then privacy policy.
        for ((screen, line) in listOf(fromLauncher<LoginActivity>("DE", R.id.login_bt) to R.id.xy_tv, fromLauncher<RegisterActivity>("DE", R.id.register_bt) to R.id.bt_tv)) {
            val text = screen.findViewById<TextView>(line)
            // The destructuring takes the first two ClickableSpans from getSpans; the test expects
            // the agreement one first and the privacy one second. Calling onClick directly
            // bypasses touch handling on the text.
            val (agreement, privacy) = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
            agreement.onClick(text)
            opened("agreement_en.html", FR.string.yhxy_text_1)
            privacy.onClick(text)
            opened("privacy_en.html", FR.string.yszc_text_1)
        }
        // Settings, from the map's "mine" tab in a saved session.
        val uid = account("ann@example.com")
        // fromLauncher already stored first launch as done earlier in this test, so this splash
        // skips the consent dialog and goes on with the saved token and user id.
        MMKVManager.saveToken("bearer " + Backend.issue(uid)["accessToken"])
        MMKVManager.saveUserId(uid)
        launch<SplashActivity>()
        // With no tracker, the app opens on the Me page, without the bottom bar.
        val main = reach<MainActivity>()
        // The settings row exists only after the main screen has loaded, so the view may still be
        // null while polling.
        assertTrue(waitFor { main.findViewById<View>(R.id.set_rl)?.isShown == true })
        tap(main, R.id.set_rl)
        val settings = reach<SetActivity>()
        tap(settings, R.id.privacy_rule_rl)
        opened("privacy_en.html", FR.string.yszc_text_1)
        tap(settings, R.id.register_rule_rl)
        opened("agreement_en.html", FR.string.yhxy_text_1)
    }

    @Test
    fun emptyFieldsAndAnUntickedAgreementAreRefusedOnTheScreen() {
        val login = fromLauncher<LoginActivity>("DE", R.id.login_bt)
        tap(login, R.id.login_tv)
        // With every field empty, the first check is the account, and its toast is the email hint.
        assertEquals(app.getString(FR.string.register_email_hint), toast())
        login.type(R.id.email_login_edt, "ann@example.com")
        // again waits half a second first, because the app ignores a repeat tap within its guard
        // window on the wall clock.
        again(login.findViewById(R.id.login_tv))
        assertEquals(app.getString(FR.string.register_password_hint), toast())
        login.type(R.id.password_login_edt, "abc123")
        again(login.findViewById(R.id.login_tv))
        assertEquals(app.getString(FR.string.login_agree_rule_text), toast())
        // The log-in screen's no_tv opens the register screen.
        tap(login, R.id.no_tv)
        val register = reach<RegisterActivity>()
        tap(register, R.id.commit_tv)
        assertEquals(app.getString(FR.string.register_ming_hint), toast())
        tap(login, R.id.forget_password_tv)
        val reset = reach<ForgetPasswordActivity>()
        tap(reset, R.id.code_tv)
        assertEquals(app.getString(FR.string.register_email_hint), toast())
        // No validation failure reached Backend: it issued no token and no captcha.
        assertTrue(Backend.tokens.isEmpty() && Backend.captchas.isEmpty())
    }

    @Test
    fun accountAndPasswordRulesOfTheLogInAndRegisterScreens() {
        val login = fromLauncher<LoginActivity>("DE", R.id.login_bt)
        tap(login, R.id.no_tv)
        val register = reach<RegisterActivity>()
        // A mainland mobile number: 11 digits, "1" then 3-9.
        for (phone in listOf<(String) -> Boolean>(login::isValidPhoneNumber, { with(register) { it.isValidPhoneNumber() } })) {
            assertTrue(phone("13812345678") && phone("19912345678"))
            // These are rejected in turn: a second digit of 2, ten digits, twelve digits, and a
            // "+86" prefix.
            assertFalse(phone("12812345678") || phone("1381234567") || phone("138123456789") || phone("+8613812345678"))
        }
        for (email in listOf<(String) -> Boolean>(login::isValidEmail, register::isValidEmail)) {
            assertTrue(email("ann@example.com"))
            assertFalse(email("ann@example") || email("ann.example.com") || email("13812345678"))
        }
        // Outside China the account must be an email; in China an email or a mobile number.
        login.tick()
        login.type(R.id.email_login_edt, "13812345678")
        login.type(R.id.password_login_edt, "abc123")
        tap(login, R.id.login_tv)
        // The country is still "DE", so a valid mobile number is refused as not an email.
        assertEquals(app.getString(FR.string.register_right_email_hint), toast())
        // The country is changed without relaunching; the next toast shows the screen reads it
        // again on each tap.
        MMKVManager.saveCountryCode("CN")
        login.type(R.id.email_login_edt, "ann")
        again(login.findViewById(R.id.login_tv))
        assertEquals(app.getString(FR.string.pn_right_phone_email), toast())
        // Passwords: 6 to 14 letters or digits, typed the same twice on registering.
        for (bad in listOf("abc12", "abc_123", "abcdefghij12345")) {
            login.type(R.id.password_login_edt, bad)
            again(login.findViewById(R.id.login_tv))
            // The bad password is the assertion's message, so a failure names the case.
            assertEquals(bad, app.getString(FR.string.reset_password_tips_text), toast())
        }
        register.type(R.id.ming_edt, "Ann")
        register.type(R.id.email_edt, "ann@example.com")
        register.type(R.id.captcha_edt, "123456")
        register.type(R.id.password_edt, "abc123")
        // The confirmation differs by one character. The mismatch is caught on the screen before
        // any captcha check, since no code was ever requested.
        register.type(R.id.do_password_edt, "abc124")
        tap(register, R.id.commit_tv)
        assertEquals(app.getString(FR.string.again_reset_password_tips_text), toast())
    }

    @Test
    fun serverErrorsShowTheirMessageAndKeepTheScreen() {
        account("ann@example.com")
        val login = fromLauncher<LoginActivity>("DE", R.id.login_bt)
        login.type(R.id.email_login_edt, "ann@example.com")
        login.type(R.id.password_login_edt, "abc999")
        login.tick()
        tap(login, R.id.login_tv)
        // The server's message is shown as the toast text, and no token is stored.
        assertTrue(waitFor { toast() == "wrong account or password" })
        assertEquals("", MMKVManager.token)
        tap(login, R.id.forget_password_tv)
        val reset = reach<ForgetPasswordActivity>()
        reset.type(R.id.email_edt, "bob@example.com")
        tap(reset, R.id.code_tv)
        assertTrue(waitFor { toast() == "account not registered" })
        // The log-in screen stays usable behind the reset screen, so its link is tapped again.
        tap(login, R.id.no_tv)
        val register = reach<RegisterActivity>()
        register.type(R.id.ming_edt, "Bob")
        register.type(R.id.email_edt, "bob@example.com")
        // No code was requested for this address, so Backend refuses any code.
        register.type(R.id.captcha_edt, "000000")
        register.type(R.id.password_edt, "abc123")
        register.type(R.id.do_password_edt, "abc123")
        register.tick()
        tap(register, R.id.commit_tv)
        assertTrue(waitFor { toast() == "wrong captcha" })
        assertFalse(login.isFinishing || reset.isFinishing || register.isFinishing)
        // The failed registration created no user; only the seeded account exists.
        assertEquals(1, Backend.users.size)
    }
}
