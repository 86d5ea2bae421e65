/*
 * Checks the launcher's jobs: consent, language, country and region, a saved session and log-in.
 * splash() marks consent as given first, so the consent dialog appears only where a test launches
 * the launcher itself. dialog() finds a dialog fragment by the activity's simple class name;
 * savedSession() writes a Backend user and stores its token as the app does. Most tests then
 * follow the started intents from screen to screen and assert on the stored MMKV values, the HTTP
 * base URL and the Backend user rows.
 */
package com.ixsaria.main

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.ixsaria.backend.Backend
import com.ixsaria.common.utils.DelayedInitHelper
import com.ixsaria.framework.R as FR
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.country.CountryActivity
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.main.ui.mine.user_info.PersonalInfoActivity
import com.ixsaria.main.ui.mine.user_info.UserInfoActivity
import com.ixsaria.network.constant.BASE_URL_US
import com.ixsaria.network.manager.HttpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Launch jobs S1-S5: consent, language, country and region, a saved session, one-tap log-in. */
class LaunchJobsTest : AppTest() {


    /** The launcher once the consent was given (no consent dialog). */
    private fun splash(): SplashActivity { MMKVManager.saveFirstIntoApp(false); return launch() }

    /**
     * A dialog fragment counts only while it is added; otherwise null, which the tests use to
     * check that no dialog is up.
     */
    private fun dialog(activity: FragmentActivity): View? =
        (activity.supportFragmentManager.findFragmentByTag(activity.javaClass.simpleName) as? DialogFragment)?.takeIf { it.isAdded }?.view

    /**
     * Flattens the view tree depth first, the given view included, so views can be searched by
     * type or text.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun language(user: String) = synchronized(Backend) { Backend.users[user]!!["language"] }

    /** A user of the stand-in (no pets) with a session stored as the app stores it after a log-in. */
    private fun savedSession(phone: String): String {
        val login = synchronized(Backend) {
            // The user row gets its id from the phone number, e.g. 13800000001 gives u13800000001.
            Backend.users["u$phone"] = linkedMapOf("userId" to "u$phone", "mobileAccount" to phone, "name" to phone, "nickname" to phone)
            Backend.login("u$phone")
        }
        MMKVManager.saveUserId("u$phone")
        // The token is stored with the same "bearer " prefix the app's own log-in stores.
        MMKVManager.saveToken("bearer ${login["accessToken"]}")
        return "u$phone"
    }

    /** The main screen the launcher goes to with a saved session; with no pets it shows Mine. */
    private fun mainScreen(): MainActivity {
        val main = launch<MainActivity>(splash().let { nextStarted() })
        // With no pets the main screen shows Mine, so the settings row being shown marks that it
        // is ready.
        assertTrue(waitFor { main.findViewById<View>(R.id.set_rl)?.isShown == true })
        return main
    }

    /** Types [name] in the country screen's search box and taps the first row. */
    private fun pickCountry(country: CountryActivity, name: String) {
        country.findViewById<EditText>(R.id.search_edt).setText(name)
        val list = country.findViewById<RecyclerView>(R.id.country_rv)
        // The search leaves the wanted country in the first row.
        list.row(0).tap()
    }

    @Test
    fun s1_firstLaunchAsksConsentThenStartsTheSdksAndAsksForNotifications() {
        // a fresh process: the SDKs not started yet
        JCollectionAuth.setAuth(app, false)
        // Both the consent flag and the init flag are reset, so the SDKs start again in this test.
        DelayedInitHelper::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.set(DelayedInitHelper, false)
        val splash = launch<SplashActivity>()
        val consent = dialog(splash)!!
        // The SDKs stay off until consent is given.
        assertFalse(JCollectionAuth.auth)
        consent.findViewById<View>(R.id.agree_tv).tap()
        idle()
        assertTrue(JCollectionAuth.auth && JVerificationInterface.isInitSuccess())
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(splash).lastRequestedPermission.requestedPermissions)
        // Once given, consent is kept and a new launch shows no dialog.
        assertNull(dialog(launch<SplashActivity>()))
    }

    @Test
    fun s2_chosenLanguageRedrawsTheScreensAndIsKept() {
        tap(splash(), R.id.language_ll)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.jp_tv).tap()
        idle()
        // Choosing a language recreates the screen; the only screen left is the new launcher.
        val redrawn = screens.single().get() as SplashActivity
        assertEquals("日本語", redrawn.text(R.id.language_tv))
        assertEquals("ログイン", redrawn.text(R.id.login_bt))
        // kept: the main screen sends it; Mine -> settings -> language changes it there
        val user = savedSession("13800000001")
        tap(mainScreen(), R.id.set_rl)
        // Opening the main screen sends the chosen language to the user's row.
        assertEquals("ja-JP", language(user))
        val set = launch<SetActivity>(nextStarted())
        tap(set, R.id.language_charge_rl)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.de_tv).tap()
        assertTrue(waitFor { language(user) == "de-DE" })
        // A new launcher reads the language saved by the settings screen.
        assertEquals("Deutsch", launch<SplashActivity>().text(R.id.language_tv))
        // the Mine tab in the chosen language
        assertTrue(views(mainScreen().findViewById(R.id.set_rl)).any { (it as? TextView)?.text == "Einstellungen" })
    }

    @Test
    fun s3_countryPicksTheRegionAndAChangeWhileLoggedInAsksThenLogsOutAndALogInKeepsIt() {
        val splash = splash()
        tap(splash, R.id.country_ll)
        val country = launch<CountryActivity>(nextStarted())
        pickCountry(country, "Mexico")
        assertTrue(country.isFinishing)
        // The success toast is a custom view, so its text is read from that view.
        assertEquals(app.getString(FR.string.change_country_success), ShadowToast.getLatestToast().view!!.text(R.id.toast_message))
        // The launcher shows the picked country only after it is paused and resumed.
        screens.first().pause().resume()
        assertEquals("Mexico", splash.text(R.id.country_tv))
        // Mexico falls in the "us" region, which also switches the HTTP base URL.
        assertEquals("us", MMKVManager.serviceArea)
        assertEquals(BASE_URL_US, HttpManager.currentBaseUrl)
        // logged in: Mine -> user -> personal info -> country; another region asks, then logs out
        val uid = account()
        synchronized(Backend) { Backend.users[uid]!!["userArea"] = "MX" }
        signIn(uid, "MX")
        tap(mainScreen(), R.id.mine_icon_iv)
        tap(launch<UserInfoActivity>(nextStarted()), R.id.pet_info_rl)
        tap(launch<PersonalInfoActivity>(nextStarted()), R.id.kind_tv)
        val again = launch<CountryActivity>(nextStarted())
        pickCountry(again, "China")
        // The country stays unchanged until the region change is confirmed.
        assertEquals("MX", MMKVManager.getCountryCode())
        val ask = dialog(again)!!
        assertEquals(app.getString(FR.string.chose_area_tips_text), ask.text(R.id.content_tv))
        ask.findViewById<View>(R.id.confirm_tv).tap()
        assertEquals("CN", MMKVManager.getCountryCode())
        // Confirming logs out: the token is cleared and the launcher is started.
        assertEquals("", MMKVManager.getToken())
        val back = nextStarted()!!
        assertEquals(SplashActivity::class.java.name, back.component!!.className)
        // The screens left below keep the main screen's websocket, whose otherLogin on the next log-in would race that
        // log-in's own calls; they are closed here.
        closeScreens()
        // logging in again goes on (to binding: this account has no tracker), and the account holds the new country
        tap(launch<SplashActivity>(back), R.id.login_bt)
        val login = reach<LoginActivity>()
        login.type(R.id.email_login_edt, "ann@example.com")
        login.type(R.id.password_login_edt, "abc123")
        tap(login, R.id.checkbox)
        tap(login, R.id.login_tv)
        // The new account has no tracker, so the log-in goes to the bind screen.
        assertFalse(reach<BindDeviceActivity>().isFinishing)
        assertEquals("CN", synchronized(Backend) { Backend.users[uid]!!["userArea"] })
    }

    @Test
    fun s4_savedSessionGoesStraightToTheMainScreen() {
        val user = savedSession("13800000003")
        val splash = splash()
        val intent = nextStarted()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = launch<MainActivity>(intent)
        // The main screen sends the default language once it has loaded.
        assertTrue(waitFor { language(user) == "en-US" && main.findViewById<View>(R.id.set_rl)?.isShown == true })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun s5_oneTapLogInRunsTheLogInChainToTheBindScreen() {
        // The number the one-tap log-in reports is taken from this property.
        System.setProperty(JVerificationInterface.PHONE_PROPERTY, "13900000005")
        try {
            MMKVManager.saveCountryCode("CN")
            MMKVManager.saveCountryName("China")
            val splash = splash()
            tap(splash, R.id.login_bt)
            val page = views(ShadowDialog.getLatestDialog().window!!.decorView)
            // The one-tap page needs its agreement box ticked before its only plain button logs
            // in.
            page.filterIsInstance<CheckBox>().single().isChecked = true
            page.single { it is Button && it !is CheckBox }.tap()
            assertTrue(waitFor { nextStarted()?.component?.className == BindDeviceActivity::class.java.name })
            val user = synchronized(Backend) { Backend.users.values.single { it["mobileAccount"] == "13900000005" } }
            // The new account is created with the saved country's area and the default language.
            assertEquals("CN", user["userArea"])
            assertEquals("en-US", user["language"])
            assertEquals(user["userId"], MMKVManager.getUserId())
            assertTrue(MMKVManager.getToken().startsWith("bearer "))
            assertTrue(splash.isFinishing)
        } finally {
            // Cleared again so later tests get no one-tap number.
            System.clearProperty(JVerificationInterface.PHONE_PROPERTY)
        }
    }

    @Test
    fun logInAsksForACountryFirstAndFallsBackToTheFormWithoutOneTap() {
        val splash = splash()
        tap(splash, R.id.login_bt)
        val ask = dialog(splash)!!
        assertEquals(app.getString(FR.string.chose_country_tips), ask.text(R.id.content_tv))
        ask.findViewById<View>(R.id.confirm_tv).tap()
        // With no country saved, log-in first sends the user to the country screen.
        assertEquals(CountryActivity::class.java.name, nextStarted()!!.component!!.className)
        // China, but one-tap has no number (6001): the log-in form
        MMKVManager.saveCountryCode("CN")
        tap(splash(), R.id.login_bt)
        // With China set but no one-tap number, log-in opens the form.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun decliningTheConsentLeavesTheApp() {
        class Exit(val status: Int) : SecurityException()
        val splash = launch<SplashActivity>()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Every other permission check is let through, so only exit is caught.
             */
            override fun checkPermission(perm: java.security.Permission) {}
            /**
             * Turns System.exit into an Exit exception carrying the status, so the test keeps
             * running.
             */
            override fun checkExit(status: Int) = throw Exit(status)
        })
        val exit = try {
            dialog(splash)!!.findViewById<View>(R.id.cancel_tv).tap(); null
        } catch (e: Exit) { e.status } finally { System.setSecurityManager(null) }
        assertEquals(0, exit)
        // Declining does not record consent, so the next launch asks again.
        assertTrue(MMKVManager.getFirstIntoApp())
    }

    @Test
    fun regionRulesWhileLoggedIn() {
        savedSession("13800000006")
        // With a session saved and the region set to "en", the region rules for a signed-in user
        // apply.
        MMKVManager.saveServiceArea("en")
        // another region, cancelled: nothing changes
        val country = launch<CountryActivity>()
        pickCountry(country, "China")
        dialog(country)!!.findViewById<View>(R.id.cancel_tv).tap()
        // Cancelling leaves the country code as it was, here still empty.
        assertEquals("", MMKVManager.getCountryCode())
        assertFalse(country.isFinishing)
        // the same region: kept without asking, still logged in
        val same = launch<CountryActivity>()
        pickCountry(same, "Germany")
        // Germany is in the saved "en" region, so it is saved without asking and without logging
        // out.
        assertEquals("DE", MMKVManager.getCountryCode())
        assertNull(dialog(same))
        assertTrue(MMKVManager.getToken().isNotEmpty())
    }
}
