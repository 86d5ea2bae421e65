/*
 * Drives the "mine" tab and the screens reached from it: profile, upgrades, binding, account
 * editing, deletion, logout, messages, settings, FAQ and feedback. Each test seeds the Backend
 * object, signs in, launches the splash screen and follows the started intents with reach to the
 * screen under test. It then taps and types through that screen and checks both what is shown and
 * what Backend recorded. mine() is the usual entry and leaves Ann on the tab with her name loaded;
 * changePassword is shared by the success and wrong-password tests. Toasts, dialogs and started
 * intents are read through Robolectric shadows.
 */
package com.ixsaria.main

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsaria.backend.Backend
import com.ixsaria.common.ui.WebViewActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.mine.common_problem.CommonProblemActivity
import com.ixsaria.main.ui.mine.feedback.FeedBackActivity
import com.ixsaria.main.ui.mine.message.MessagesActivity
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.main.ui.mine.set.about_us.AboutUsActivity
import com.ixsaria.main.ui.mine.set.message_set.MessageSetActivity
import com.ixsaria.main.ui.mine.set.permission_set.PermissionSetActivity
import com.ixsaria.main.ui.mine.user_info.AccountNumberActivity
import com.ixsaria.main.ui.mine.user_info.ModifyPasswordActivity
import com.ixsaria.main.ui.mine.user_info.PersonalInfoActivity
import com.ixsaria.main.ui.mine.user_info.RegisterAccountActivity
import com.ixsaria.main.ui.mine.user_info.UserInfoActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import com.ixsaria.framework.R as FR

/** The mine jobs (P1-P15), from a saved session through the map's "mine" tab, against the backend stand-in. */
class MineJobsTest : AppTest() {


    /** A pet as the bind form makes it, with one of the form's six colours. */
    private fun bound(uid: String, deviceId: String, name: String): String =
        pet(uid, deviceId, name).also { synchronized(Backend) { Backend.pets[it]!!["petColor"] = "#24E459" } }

    /** Ann, logged in with [pets] own pets, on the map's "mine" tab as the launcher reaches it. */
    private fun mine(pets: Int = 1): Pair<String, MainActivity> {
        // The account created here is the default one, whose name is Ann; the wait below depends
        // on that.
        val uid = account()
        // Each pet's tracker id is made unique by appending the pet's index.
        repeat(pets) { bound(uid, "86000000000001$it", "Pet$it") }
        signIn(uid)
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        tap(main, R.id.tab_my)
        // The profile name loads asynchronously; waiting for it means the tab has its data before
        // the caller acts.
        assertTrue(waitFor { main.findViewById<TextView>(R.id.mine_name_tv)?.text?.toString() == "Ann" })
        return uid to main
    }

    /** A picture file as the camera or gallery leaves it. */
    private fun picture(): File = File.createTempFile("pic", ".png").also { ImageIO.write(BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", it) }

    @Test
    fun p1_profileSummaryWithOwnAndSharedPetsAndTheUnreadCount() {
        val bob = account("bob@example.com")
        // Bob's pet, which the share below makes visible on Ann's tab.
        val shared = bound(bob, "860000000000020", "Bella")
        val ann = account()
        bound(ann, "860000000000010", "Rex")
        synchronized(Backend) {
            Backend.shares["s1"] = linkedMapOf("shareId" to "s1", "deviceId" to Backend.pets[shared]!!["deviceId"], "ownerUserId" to bob,
                "recipientUserId" to ann, "shareStatus" to "2")
            // One notice for Ann, which should show as an unread count of 1.
            Backend.notify(ann, 1, "sosNoticeEnabled", "SOS")
        }
        signIn(ann)
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        tap(main, R.id.tab_my)
        assertTrue(waitFor { main.text(R.id.mine_name_tv) == "Ann" })
        val list = main.findViewById<RecyclerView>(R.id.add_rv)
        assertTrue(waitFor { list.adapter?.itemCount == 2 })
        val names = (0..1).map { list.row(it).text(R.id.pet_name) }
        // Own pets are listed before shared ones.
        assertEquals(listOf("Rex", "Bella"), names)
        assertEquals("1", main.text(R.id.unread_tv))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.unread_tv).visibility)
    }

    @Test
    fun aPetWhoseColourIsStoredInLowerCaseIsListed() {
        val uid = account()
        // The colour is stored in lower case, unlike the upper-case value bound() stores; the pet
        // must still be listed.
        pet(uid, "860000000000010", "Rex").also { synchronized(Backend) { Backend.pets[it]!!["petColor"] = "#24e459" } }
        signIn(uid)
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        tap(main, R.id.tab_my)
        val list = main.findViewById<RecyclerView>(R.id.add_rv)
        assertTrue(waitFor { list.adapter?.itemCount == 1 })
        assertEquals("Rex", list.row(0).text(R.id.pet_name))
    }

    @Test
    fun p2_aNewerAppVersionShowsTheUpgradeDialogAndTheBadgeAndOpensTheDownloadPage() {
        synchronized(Backend) {
            // A newer version marked as a forced update; its release notes are JSON keyed by
            // language, and the English text is expected in the dialog.
            Backend.appVersion.putAll(mapOf("versionName" to "9.0", "versionCode" to 900, "releaseNotes" to "{\"en\":\"Faster maps\"}", "isForceUpdate" to true))
        }
        // A browser on the phone.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers an activity that handles https VIEW intents, so that opening the download page
        // resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val (_, main) = mine()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.new_version_tv)?.text?.endsWith("9.0") == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Faster maps", dialog.findViewById<TextView>(R.id.upgrade_content_tv).text.toString())
        // A forced update can't be put off.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel_tv).visibility)
        // The badge on the tab marks that an update is available.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.updating_logo).visibility)
        dialog.findViewById<View>(R.id.upgrade_rl).tap()
        val opened = generateSequence { nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        // The page of the region, China here.
        assertEquals("https://cn.app-download.example/app/d?t=g", opened.dataString)
    }

    @Test
    fun p3_addAPetOpensTheBindFormUpToFourOwnPets() {
        val (uid, main) = mine(1)
        tap(main, R.id.add_rl)
        reach<BindDeviceActivity>()
        // Three more pets are bound directly in Backend, bringing Ann to four own pets.
        repeat(3) { bound(uid, "86000000000003$it", "More$it") }
        Thread.sleep(500)
        // Leaving the tab and coming back makes it fetch the pet list again.
        tap(main, R.id.tab_location)
        tap(main, R.id.tab_my)
        assertTrue(waitFor { main.findViewById<RecyclerView>(R.id.add_rv).adapter?.itemCount == 4 })
        Thread.sleep(500)
        // With four own pets, the add button shows a tip instead of opening the bind form.
        tap(main, R.id.add_rl)
        assertEquals(app.getString(FR.string.best_add_pet_tips), toast())
        // Confirms that no bind screen was started by the second tap.
        assertNull(generateSequence { nextStarted() }.firstOrNull { it.component?.className == BindDeviceActivity::class.java.name })
    }

    @Test
    fun p4_changeTheAvatarFromTheAlbum() {
        val (uid, main) = mine()
        tap(main, R.id.mine_icon_iv)
        val info = reach<UserInfoActivity>()
        tap(info, R.id.user_icon_rl)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.chose_album_bt).tap()
        // Answers the album picker's pending activity-for-result call with a generated picture, as
        // a gallery would.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        // The avatar is uploaded to Backend's file store, and the user's avatar URL points there.
        assertTrue(waitFor { Backend.users[uid]!!["userAvatarUrl"]?.toString()?.startsWith(Backend.url + "/files/") == true })
    }

    @Test
    fun p5_p6_editPersonalInfoAndSeeTheBoundAccount() {
        val (uid, main) = mine()
        // The area is set in Backend before the edit, to check that saving keeps it.
        synchronized(Backend) { Backend.users[uid]!!["userArea"] = "CN" }
        tap(main, R.id.mine_icon_iv)
        val info = reach<UserInfoActivity>()
        assertTrue(waitFor { info.text(R.id.pet_name) == "Ann" })
        tap(info, R.id.account_number_RL)
        assertEquals("ann@example.com", reach<AccountNumberActivity>().text(R.id.email_tv))
        tap(info, R.id.pet_info_rl)
        val personal = reach<PersonalInfoActivity>()
        assertTrue(waitFor { personal.text(R.id.user_name_edt) == "Ann" })
        personal.type(R.id.user_name_edt, "Anna")
        personal.type(R.id.phone_edt, "555-0101")
        personal.type(R.id.address_edt, "1 Main St")
        tap(personal, R.id.save_tv)
        assertTrue(waitFor { toast() == app.getString(FR.string.modify_success_text) })
        val user = Backend.users[uid]!!
        // Name, phone and address are changed, and the area is sent back unchanged.
        assertEquals(listOf("Anna", "555-0101", "1 Main St", "CN"), listOf(user["name"], user["phone"], user["userAddress"], user["userArea"]))
    }

    /** From the profile's password row, [old] and xyz789 twice entered and sent. */
    private fun changePassword(main: MainActivity, old: String): ModifyPasswordActivity {
        // From the main screen to the password form through the profile screen; the caller
        // supplies the old password.
        tap(main, R.id.mine_icon_iv)
        tap(reach<UserInfoActivity>(), R.id.update_password_rl)
        val change = reach<ModifyPasswordActivity>()
        change.type(R.id.old_edt, old)
        change.type(R.id.new_edt, "xyz789")
        change.type(R.id.again_new_edt, "xyz789")
        tap(change, R.id.modify_btn)
        return change
    }

    @Test
    fun p7_changeThePassword() {
        val (uid, main) = mine()
        val change = changePassword(main, "abc123")
        // The form closes itself after a successful change.
        assertTrue(waitFor { change.isFinishing })
        assertEquals("xyz789", Backend.passwords[uid])
        assertEquals(app.getString(FR.string.modify_success_text), toast())
    }

    @Test
    fun p8_deleteTheAccountWithAReason() {
        val (uid, main) = mine()
        tap(main, R.id.mine_icon_iv)
        tap(reach<UserInfoActivity>(), R.id.register_tv)
        val delete = reach<RegisterAccountActivity>()
        // Picks the second preset reason; its text is what the backend should store.
        delete.findViewById<RadioButton>(R.id.rb2).isChecked = true
        tap(delete, R.id.confirm_tv)
        // The deletion is confirmed in a dialog before it is sent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        reach<SplashActivity>()
        assertFalse(uid in Backend.users)
        assertEquals(app.getString(FR.string.account_register_reason2_text), Backend.feedback.single()["cancellationReason"])
        // The saved token is cleared along with the account.
        assertEquals("", MMKVManager.getToken())
    }

    @Test
    fun p9_logOut() {
        val (uid, main) = mine()
        tap(main, R.id.set4)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        reach<SplashActivity>()
        // Logging out removes the token on the backend side; waitFor is needed because the request
        // runs asynchronously.
        assertTrue(waitFor { synchronized(Backend) { uid !in Backend.tokens.values } })
        // the session is gone (a pet-list answer still in flight may store the device again)
        assertEquals(listOf("", ""), listOf(MMKVManager.getToken(), MMKVManager.getRefreshToken()))
    }

    @Test
    fun p10_messagesArePagedAndShownInMyLanguage() {
        val uid = account()
        synchronized(Backend) {
            repeat(12) {
                // Title and content are JSON maps of texts per language; the screen must pick the
                // one for the app's language.
                val text = Backend.gson.toJson(mapOf("i18n" to mapOf("en-US" to "Fence $it", "de-DE" to "Zaun $it")))
                Backend.notices["n$it"] = linkedMapOf("id" to "n$it", "userId" to uid, "messageType" to 2, "messageStatus" to "0",
                    "messageTitle" to text, "messageContent" to text, "createTime" to "2026-01-01 10:00:00")
            }
        }
        // German is selected, so the rows should show the de-DE texts.
        MMKVManager.saveLanguage("de")
        bound(uid, "860000000000010", "Rex")
        signIn(uid)
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        tap(main, R.id.tab_my)
        assertTrue(waitFor { main.text(R.id.unread_tv) == "12" })
        tap(main, R.id.message_rl)
        val messages = reach<MessagesActivity>()
        val adapter = messages.messagesAdapter
        // The first page holds 10 of the 12 messages.
        assertTrue(waitFor { adapter.itemCount == 10 })
        val row = messages.findViewById<RecyclerView>(R.id.rv).row(0)
        // The newest message comes first, and its red dot marks it as unread.
        assertEquals("Zaun 11", row.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.red_point_v).visibility)
        // Loading more fetches the remaining two messages.
        messages.onLoadMore(messages.findViewById(R.id.refreshLayout))
        assertTrue(waitFor { adapter.itemCount == 12 })
    }

    @Test
    fun p11_chooseTheNotificationsToReceive() {
        val (uid, main) = mine()
        tap(main, R.id.set_rl)
        tap(reach<SetActivity>(), R.id.message_set_rl)
        val settings = reach<MessageSetActivity>()
        val fence = settings.findViewById<CheckBox>(R.id.fence_cb)
        // Fence notices start out enabled, so the first tap turns them off.
        assertTrue(waitFor { fence.isChecked })
        fence.tap()
        // Only the fence setting changes; SOS notices stay enabled.
        assertTrue(waitFor { Backend.noticeSettings[uid]?.get("fenceNoticeEnabled") == false })
        assertEquals(true, Backend.noticeSettings[uid]!!["sosNoticeEnabled"])
        assertEquals(app.getString(FR.string.mine_like_text), settings.text(R.id.fan_tv))
        assertTrue(waitFor { toast() == app.getString(FR.string.set_success_text) })
    }

    @Test
    fun p12_p13_permissionStatesOpenTheSystemSettingsAndAboutShowsTheVersionAndWebsite() {
        val (_, main) = mine()
        tap(main, R.id.set_rl)
        val set = reach<SetActivity>()
        tap(set, R.id.permission_set_rl)
        val permissions = reach<PermissionSetActivity>()
        tap(permissions, R.id.camera_agree_tv)
        // The dialog's settings button opens the system's app details page for this package.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.set_tv).tap()
        val settings = nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        tap(set, R.id.about_us_rl)
        val about = reach<AboutUsActivity>()
        // The version label is the version_text string followed by the app's version name.
        assertEquals(app.getString(FR.string.version_text) + "1.0", about.text(R.id.version_tv))
        tap(about, R.id.link)
        val web = reach<WebViewActivity>()
        assertEquals("https://www.official-site.example", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun p14_readTheFaq() {
        val (_, main) = mine()
        tap(main, R.id.common_problem_rl)
        // The FAQ is shown as a single text block.
        assertTrue(reach<CommonProblemActivity>().text(R.id.content).startsWith("Q: What are some of the features"))
    }

    @Test
    fun p15_sendFeedbackWithTypeTextAndAnImage() {
        val (uid, main) = mine()
        tap(main, R.id.feed_back_rl)
        val feedback = reach<FeedBackActivity>()
        tap(feedback, R.id.feedback_tv)
        // Picks the type whose label is warning_app_text, which is sent as feedbackType.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_2_2).tap()
        feedback.type(R.id.reason_edt, "The map is slow")
        tap(feedback, R.id.one_siv)
        // The gallery: the picked file goes through the app's compress engine, then back to the screen.
        val config = SelectorProviders.getInstance().selectorConfig
        val picked = Uri.fromFile(picture())
        var compressed: String? = null
        // Compression runs asynchronously and reports the output path to the callback.
        config.compressFileEngine.onStartCompress(feedback, arrayListOf(picked)) { _, path -> compressed = path }
        assertTrue(waitFor { compressed != null })
        // Hands the compressed file back to the screen, which uploads it and adds its URL to
        // imgUrls.
        config.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { compressPath = compressed; path = picked.toString() }))
        assertTrue(waitFor { feedback.imgUrls.size == 1 })
        tap(feedback, R.id.submit_tv)
        assertTrue(waitFor { feedback.isFinishing })
        val sent = Backend.feedback.single()
        assertEquals(listOf(uid, app.getString(FR.string.warning_app_text), "The map is slow"), listOf(sent["userId"], sent["feedbackType"], sent["feedbackContent"]))
        // The sent feedback carries the same image URLs the screen collected.
        assertEquals(feedback.imgUrls, sent["feedbackImageUrl"])
    }

    @Test
    fun mistakesTheScreensCheckSendNothing() {
        val (uid, main) = mine()
        tap(main, R.id.mine_icon_iv)
        val info = reach<UserInfoActivity>()
        // Passwords: 6 to 14 letters or digits, the new one typed the same twice.
        tap(info, R.id.update_password_rl)
        val change = reach<ModifyPasswordActivity>()
        // With every field empty, the password form shows the rule tip and sends nothing.
        tap(change, R.id.modify_btn)
        assertEquals(app.getString(FR.string.reset_password_tips_text), toast())
        change.type(R.id.old_edt, "abc123")
        change.type(R.id.new_edt, "xyz789")
        // The repeated new password differs from the first by one character, so the mismatch tip
        // appears.
        change.type(R.id.again_new_edt, "xyz788")
        Thread.sleep(500)
        tap(change, R.id.modify_btn)
        assertEquals(app.getString(FR.string.again_reset_password_tips_text), toast())
        // A name is needed.
        synchronized(Backend) { Backend.users[uid]!!["userArea"] = "CN" }
        tap(info, R.id.pet_info_rl)
        val personal = reach<PersonalInfoActivity>()
        // An empty name blocks saving with a tip.
        personal.type(R.id.user_name_edt, "")
        tap(personal, R.id.save_tv)
        assertEquals(app.getString(FR.string.register_ming_hint1), toast())
        // Deleting the account needs a reason, and "other" needs it written.
        tap(info, R.id.register_tv)
        val delete = reach<RegisterAccountActivity>()
        // Confirming without a reason shows a tip instead of deleting.
        tap(delete, R.id.confirm_tv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        assertEquals(app.getString(FR.string.enter_cancel_reason_hint), toast())
        // The fifth reason opens a text field, and leaving it empty still blocks deletion.
        delete.findViewById<RadioButton>(R.id.rb5).isChecked = true
        assertEquals(View.VISIBLE, delete.findViewById<View>(R.id.write_reason_edt).visibility)
        Thread.sleep(500)
        tap(delete, R.id.confirm_tv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        assertEquals(app.getString(FR.string.enter_cancel_reason_hint), toast())
        // Feedback: without a type the type sheet opens; without text, a tip.
        tap(main, R.id.feed_back_rl)
        val feedback = reach<FeedBackActivity>()
        // Submitting without a type opens the type sheet instead of sending.
        tap(feedback, R.id.submit_tv)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // Picks the type whose label is warning_device_text.
        sheet.findViewById<View>(R.id.tv_1_1).tap()
        assertEquals(app.getString(FR.string.warning_device_text), feedback.text(R.id.feedback_tv))
        Thread.sleep(500)
        tap(feedback, R.id.submit_tv)
        assertEquals(app.getString(FR.string.feedback_question), toast())
        // None of the refused attempts reached Backend: the password, the name and the feedback
        // list are unchanged.
        assertEquals("abc123", Backend.passwords[uid])
        assertEquals("Ann", Backend.users[uid]!!["name"])
        assertTrue(Backend.feedback.isEmpty())
    }

    @Test
    fun aWrongOldPasswordShowsTheServersMessageAndKeepsTheScreen() {
        val (uid, main) = mine()
        // A wrong old password, which the backend refuses.
        val change = changePassword(main, "abc999")
        // The server's own error message is shown, the form stays open, and the stored password is
        // unchanged.
        assertTrue(waitFor { toast() == "wrong password" })
        assertFalse(change.isFinishing)
        assertEquals("abc123", Backend.passwords[uid])
    }
}
