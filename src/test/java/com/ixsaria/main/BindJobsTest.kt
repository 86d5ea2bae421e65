/*
 * Drives the tracker binding screens under Robolectric: scanning or typing a tracker id, filling
 * and sending the pet form, the guide screen's data plan and quick guide, and share invitation
 * dialogs. Each test logs in with AppTest.signIn, seeds Backend with devices, pets or shares,
 * launches a screen and follows the intents it starts with reach. The scan screen reads its code
 * from the "camera.qr" system property, which scan sets and nothingInView clears after each test.
 * When a screen opened over the form finishes, the form's controller is paused and resumed by
 * back, so the form shows values the other screen stored.
 */
package com.ixsaria.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsaria.backend.Backend
import com.ixsaria.common.ui.WebViewActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.bind_device.guide.GuideActivity
import com.ixsaria.main.ui.bind_device.kind.KindActivity
import com.ixsaria.main.ui.bind_device.scan.HandInputActivity
import com.ixsaria.main.ui.bind_device.scan.ScanActivity
import com.ixsaria.main.ui.bind_device.weight.ChoseWeightActivity
import com.ixsaria.main.ui.guide.GuidePageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.ixsaria.framework.R as FR

/** Binding jobs B1-B6: scan or type the tracker's id, register the pet, data plan, quick guide, share invitations. */
class BindJobsTest : AppTest() {

    /**
     * System properties outlive a test in the same JVM, so a leftover code would be scanned by the
     * next test's scan screen.
     */
    @After
    fun nothingInView() { System.clearProperty("camera.qr") }

    /** Back on [screen] once the screen over it has finished. */
    private fun <T : Activity> back(screen: T): T = screen.also { screens.single { c -> c.get() === it }.pause().resume(); idle() }


    /**
     * Reads from whichever dialog was shown last, so it must be called while the intended dialog
     * is the latest one.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    /**
     * The idle after the tap lets the dialog's click handlers and dismissal run before the next
     * check.
     */
    private fun dialogTap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).tap(); idle() }

    /** The scan screen, from the bind form's scan icon with the camera allowed, looking at a QR code of [code]. */
    private fun scan(bind: BindDeviceActivity, code: String): ScanActivity {
        System.setProperty("camera.qr", code)
        // Granting the camera permission first lets the scan icon start the scan screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap(bind, R.id.scan_ivv)
        return reach()
    }

    @Test
    fun b1_scanningTheTrackersQrCodePutsItsIdOnTheBindForm() {
        signIn(account())
        val bind = launch<BindDeviceActivity>()
        val scan = scan(bind, "860000000000001")
        // The result dialog appears only after a frame has been decoded, so it is polled for.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("860000000000001", dialogText(R.id.message))
        dialogTap(R.id.sure)
        assertTrue(scan.isFinishing)
        // back resumes the form, which then shows the id the scan screen stored.
        assertEquals("860000000000001", back(bind).text(R.id.devices_tv))
    }

    @Test
    fun scannedCodesAreCutToFifteenAndOnlyDigitsAreTaken() {
        signIn(account())
        val bind = launch<BindDeviceActivity>()
        val letters = scan(bind, "HELLO-TRACKER")
        // Frames come every 100 ms: half a second of looking at letters opens no dialog.
        Thread.sleep(500)
        idle()
        assertTrue(ShadowDialog.getLatestDialog() == null)
        tap(letters, R.id.back_iv)
        assertTrue(letters.isFinishing)
        // The finished scan screen is taken through its full lifecycle before a second scan screen
        // is launched.
        screens.single { it.get() === letters }.pause().stop().destroy()
        // A 21-digit code: only the first fifteen digits reach the dialog.
        val long = scan(back(bind), "860000000000001123456")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("860000000000001", dialogText(R.id.message))
        dialogTap(R.id.sure)
        assertTrue(long.isFinishing)
    }

    @Test
    fun b2_anIdTypedByHandIsCheckedThenShownOnTheForm() {
        signIn(account())
        Backend.device("860000000000001")
        val bind = launch<BindDeviceActivity>()
        // An empty code leaves the scan screen with nothing to find, so its manual-entry link is
        // used.
        val scan = scan(bind, "")
        tap(scan, R.id.sd_tv)
        val input = reach<HandInputActivity>()
        input.type(R.id.device_edt, "860000000000001")
        tap(input, R.id.sure_tv)
        // The input screen finishes only after Backend confirms the id; an unknown id keeps it
        // open, as the next test shows.
        assertTrue(waitFor { input.isFinishing })
        assertEquals("860000000000001", back(bind).text(R.id.devices_tv))
    }

    @Test
    fun anEmptyOrUnknownTypedIdIsRefused() {
        signIn(account())
        val input = launch<HandInputActivity>()
        tap(input, R.id.sure_tv)
        assertEquals(app.getString(FR.string.device_code_hint_text), toast())
        input.type(R.id.device_edt, "860000000000077")
        // Waits out the repeat-tap guard before the second tap on the same button.
        Thread.sleep(500)
        tap(input, R.id.sure_tv)
        assertTrue(waitFor { toast() == app.getString(FR.string.device_qr_code_nothing_tips_text) })
        assertFalse(input.isFinishing)
        // A refused id is never stored, so the stored scanned-or-typed id stays empty.
        assertEquals("", MMKVManager.scanOrInputDeviceId)
    }

    /** The bind form filled in: name, the first kind, the proposed weight, today's birthday, an address and [deviceId]. */
    private fun fillForm(bind: BindDeviceActivity, deviceId: String) {
        bind.type(R.id.name_edt, "Rex")
        tap(bind, R.id.kind_tv)
        val kind = reach<KindActivity>()
        // The kinds list fills asynchronously, so the first row is waited for before it is tapped.
        waitFor { kind.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0) != null }
        kind.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        assertTrue(kind.isFinishing)
        tap(back(bind), R.id.weight_tv)
        // Saving without moving the picker keeps the proposed weight.
        tap(reach<ChoseWeightActivity>(), R.id.save_tv)
        back(bind)
        tap(bind, R.id.birthday_tv)
        // Finishing the date picker without changes takes today's date.
        tap(bind, R.id.tv_finish)
        bind.type(R.id.address_edt, "1 Main St")
        // The id is stored where the scan and input screens put it; the back call after it makes
        // the form read it on resume.
        MMKVManager.saveScanOrInputDeviceId(deviceId)
        back(bind)
    }

    @Test
    fun b3_registeringThePetBindsTheTrackerAndOpensTheGuide() {
        val uid = account()
        signIn(uid)
        Backend.device("860000000000001")
        val bind = launch<BindDeviceActivity>()
        // Choosing cat is what makes the pet's petType "2" below.
        tap(bind, R.id.cat_tv)
        fillForm(bind, "860000000000001")
        tap(bind, R.id.binding_device_btn)
        val guide = reach<GuideActivity>()
        assertEquals(app.getString(FR.string.binding_success_text), toast())
        val pet = Backend.pets.values.single()
        assertEquals(uid, pet["ownerUserId"])
        assertEquals("860000000000001", pet["deviceId"])
        assertEquals("Rex", pet["petName"])
        assertEquals("2", pet["petType"])
        assertEquals("1 Main St", pet["petAddress"])
        assertEquals(bind.text(R.id.kind_tv), pet["petBreed"])
        // The weight shown on the form is stored as a Double on the pet.
        assertEquals(bind.text(R.id.weight_tv).toDouble(), pet["petWeight"])
        // Only the start is compared, because the server's birthDate can carry more than the date
        // shown.
        assertTrue(pet["birthDate"].toString().startsWith(bind.text(R.id.birthday_tv)))
        // The guide is started with the product id of the tracker's Backend record.
        assertEquals("pid_gps_zx", guide.intent.getStringExtra("ProductId"))
        assertTrue(bind.isFinishing)
    }

    @Test
    fun anEmptyFieldStopsTheBindingAndAServerRefusalShowsItsMessage() {
        signIn(account())
        val bind = launch<BindDeviceActivity>()
        tap(bind, R.id.binding_device_btn)
        assertEquals(app.getString(FR.string.input_pet_name_text), toast())
        // A tracker the stand-in does not hold.
        fillForm(bind, "860000000000077")
        Thread.sleep(500)
        tap(bind, R.id.binding_device_btn)
        assertTrue(waitFor { toast() == "device not found" })
        assertTrue(Backend.pets.isEmpty())
        assertFalse(bind.isFinishing)
    }

    /** The guide screen as binding [deviceId] to Rex opens it. */
    private fun guide(deviceId: String, productId: String = Backend.device(deviceId).productId): GuideActivity =
        launch(Intent(app, GuideActivity::class.java).putExtra("DeviceId", deviceId).putExtra("ProductId", productId).putExtra("PetName", "Rex"))

    @Test
    fun b4_theDataPlanTopUpOpensTheStandInsPaymentPage() {
        signIn(account())
        // In the "cn" service area the guide shows its data-plan panel.
        MMKVManager.saveServiceArea("cn")
        val guide = guide("860000000000001")
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.two_rl).visibility)
        tap(guide, R.id.to_live_tv)
        val web = reach<WebViewActivity>()
        // The top-up loads Backend's payment page for this tracker id.
        assertEquals(Backend.url + "/pay/860000000000001", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opening the payment page does not activate the plan.
        assertEquals("NOT_ACTIVATED", Backend.device("860000000000001").planStatus)
    }

    @Test
    fun theNewProductsTopUpShowsTheServersError() {
        signIn(account())
        MMKVManager.saveServiceArea("cn")
        // With the new product's id and a tracker Backend does not hold, the top-up shows the
        // server's refusal.
        tap(guide("860000000000077", "pid_gps_zx_new"), R.id.to_live_tv)
        assertTrue(waitFor { toast() == "device not found" })
    }

    @Test
    fun b5_theQuickGuideIsPagedThroughIntoTheMainScreen() {
        val uid = account()
        signIn(uid)
        pet(uid, "860000000000001")
        val guide = guide("860000000000001")
        // Next leads to the last step, whose welcome button opens the paged quick guide.
        tap(guide, R.id.bt_tv_next)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.four_rl).visibility)
        tap(guide, R.id.welcome_tv)
        val pages = reach<GuidePageActivity>()
        val pager = pages.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // One tap a page, half a second apart as the app's repeat-tap guard wants.
        repeat(pager.adapter!!.count) { Thread.sleep(500); tap(pages, R.id.btn_tv) }
        // Tapping through every page ends on the main screen, which then stores the bound
        // tracker's id.
        val main = reach<MainActivity>()
        assertTrue(waitFor { MMKVManager.deviceId == "860000000000001" })
        assertFalse(main.isFinishing)
    }

    /** An invitation from Bob to [uid] for his pet Max's tracker [deviceId]; returns the share id. */
    private fun invite(uid: String, deviceId: String): String = synchronized(Backend) {
        // The owner's email includes the tracker id, so several invitations in one test create
        // distinct accounts.
        val bob = Backend.account("bob$deviceId@example.com", "abc123").also { Backend.users[it]!!["name"] = "Bob" }
        pet(bob, deviceId, "Max")
        // The share starts with status "1". Accepting it makes "2" and refusing makes "3", as b6
        // checks.
        Backend.id().also { Backend.shares[it] = linkedMapOf("shareId" to it, "deviceId" to deviceId, "ownerUserId" to bob,
            "recipientUserId" to uid, "shareStatus" to "1") }
    }

    @Test
    fun b6_invitationsAreAnsweredOneByOneOnTheBindAndMainScreens() {
        val uid = account()
        signIn(uid)
        val first = invite(uid, "860000000000001")
        val second = invite(uid, "860000000000002")
        launch<BindDeviceActivity>()
        // The bind screen asks about pending invitations as soon as it opens.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(dialogText(R.id.message).contains("Bob") && dialogText(R.id.message).contains("Max"))
        // Invitations come one at a time: sure accepts the first, and the next dialog's cancel
        // refuses the second.
        dialogTap(R.id.sure)
        dialogTap(R.id.cancel)
        assertTrue(waitFor { Backend.shares[first]!!["shareStatus"] == "2" && Backend.shares[second]!!["shareStatus"] == "3" })
        // On the main screen: accepting shows the shared pet.
        val third = invite(uid, "860000000000003")
        val main = launch<MainActivity>()
        // The main screen also asks about a new invitation, and its message names the shared pet.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText(R.id.message).contains("Max") })
        dialogTap(R.id.sure)
        assertTrue(waitFor { Backend.shares[third]!!["shareStatus"] == "2" })
        // The pets are read again: the two accepted ones.
        assertTrue(waitFor { main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).adapter?.itemCount == 2 })
    }
}
