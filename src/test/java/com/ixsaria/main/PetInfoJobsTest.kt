/*
 * Robolectric tests of the pet info screens and the screens they open, run against the in-process
 * Backend whose maps (pets, shares, posts, follows, likes) the tests seed directly. Helpers set up
 * the screen the way a user reaches it. petInfo launches PetInfoActivity with the extras the mine
 * tab passes and waits until the device id is shown. sharedPet adds another account's pet and a
 * share of its tracker. details opens the details screen from Rex's info screen. Each test then
 * taps views, answers dialogs or activity results, and checks both the screen's text or toasts and
 * the resulting Backend records.
 */
package com.ixsaria.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixsaria.backend.Backend
import com.ixsaria.common.ui.WebViewActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.guide.GuidePageActivity
import com.ixsaria.main.ui.mine.pet_info.PetInfoActivity
import com.ixsaria.main.ui.mine.pet_info.device_info.DeviceInfoActivity
import com.ixsaria.main.ui.mine.pet_info.device_info.ota.OtaActivity
import com.ixsaria.main.ui.mine.pet_info.list.CommonListActivity
import com.ixsaria.main.ui.mine.pet_info.my_works.MyWorksActivity
import com.ixsaria.main.ui.mine.pet_info.pet_messages.PetMessagesActivity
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

/** Pet info jobs Q1-Q9, from the "mine" tab's pet row: profile and ids, photo, details, lists, posts, data plan, firmware, delete, tutorial. */
class PetInfoJobsTest : AppTest() {

    /** A second for a request whose answer the screen keeps but doesn't show. */
    private fun settle() = repeat(20) { Thread.sleep(50); idle() }
    /**
     * Waits until the list has laid out at least one child, so callers can read getChildAt(0)
     * straight away.
     */
    private fun rows(screen: Activity, id: Int): RecyclerView = screen.findViewById<RecyclerView>(id).also { rv -> waitFor { rv.childCount > 0 } }

    /** The pet info screen as the "mine" tab's row of [petId] opens it for [me]; shared pets carry their share. */
    private fun petInfo(petId: String, me: String, shareId: String = ""): PetInfoActivity {
        // Fails at once with a null-pointer error if the pet id is not in Backend.
        val pet = Backend.pets[petId]!!
        val intent = Intent(app, PetInfoActivity::class.java).putExtra("PetId", petId).putExtra("DeviceId", pet["deviceId"] as String)
            .putExtra("OwnerUserId", pet["ownerUserId"] as String).putExtra("ShareId", shareId).putExtra("RecipientUserId", if (shareId.isEmpty()) "" else me)
            .putExtra("PetAvatar", "")
        // Returns only once device_value_tv has text, which the test uses as the sign that the
        // pet's details have loaded.
        return launch<PetInfoActivity>(intent).also { screen -> waitFor { screen.text(R.id.device_value_tv).isNotEmpty() } }
    }

    /** A pet Max of Bob's, sharing its tracker with [uid]; returns the pet id and the share id. */
    private fun sharedPet(uid: String): Pair<String, String> = synchronized(Backend) {
        // The lock on Backend keeps the account, pet and share writes together as one step.
        val bob = Backend.account("bob@example.com", "abc123")
        val max = pet(bob, "860000000000002", "Max")
        // A shareStatus of "2" is the value a live share carries here; q8 expects deleting the
        // shared pet to turn it into "3".
        max to Backend.id().also { Backend.shares[it] = linkedMapOf("shareId" to it, "deviceId" to "860000000000002", "ownerUserId" to bob,
            "recipientUserId" to uid, "shareStatus" to "2") }
    }

    @Test
    fun q1_thePetRowOfTheMineTabShowsTheProfileAndIdsThatCanBeCopied() {
        val uid = account()
        signIn(uid)
        // The colour as the bind form sends it (the mine tab's row draws only these).
        Backend.pets[pet(uid, "860000000000001")]!!["petColor"] = "#24E459"
        // Marking the app as already entered makes the splash screen lead on to MainActivity,
        // which the next line waits for.
        MMKVManager.saveFirstIntoApp(false)
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        tap(main, R.id.tab_my)
        rows(main, R.id.add_rv).getChildAt(0).tap()
        val info = reach<PetInfoActivity>()
        // The ICCID is the last field waited for, so the other fields are read only after it has
        // appeared.
        assertTrue(waitFor { info.text(R.id.iccid_value_tv).isNotEmpty() })
        val device = Backend.device("860000000000001")
        assertEquals("Rex", info.text(R.id.pet_name))
        assertEquals("860000000000001", info.text(R.id.device_value_tv))
        assertEquals(device.deviceId, info.text(R.id.imei_value_tv))
        assertEquals(device.iccid, info.text(R.id.iccid_value_tv))
        tap(info, R.id.copy_iccid_tv)
        // Copying puts exactly the ICCID on the clipboard as its first item.
        assertEquals(device.iccid, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(FR.string.copy_success_text), toast())
    }

    @Test
    fun q2_theOwnerChangesThePhoto() {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        val info = petInfo(rex, uid)
        tap(info, R.id.user_icon_rl)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.chose_album_bt).tap()
        // An 800 by 600 PNG is written to a temp file to stand as the picked album image.
        val picked = File.createTempFile("rex", ".png").also { ImageIO.write(BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Replies to the album picker that the screen started, returning RESULT_OK with the file's
        // URI as the chosen image.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The avatar counts as uploaded once its URL points under the backend's /files/ path.
        assertTrue(waitFor { Backend.pets[rex]!!["petAvatarUrl"].toString().startsWith(Backend.url + "/files/") })
        assertTrue(waitFor { toast() == app.getString(FR.string.modify_success_text) })
        // Changing the photo must leave the pet's name as it was.
        assertEquals("Rex", Backend.pets[rex]!!["petName"])
    }

    /** Ann (her uid first) signed in with Rex; Rex's details, from his info screen, loaded. */
    private fun details(): Triple<String, String, PetMessagesActivity> {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        tap(petInfo(rex, uid), R.id.pet_info_rl)
        val details = reach<PetMessagesActivity>()
        // Waiting for the name field to read "Rex" confirms the details were fetched before the
        // test edits them.
        assertTrue(waitFor { details.text(R.id.name_edt) == "Rex" })
        return Triple(uid, rex, details)
    }

    @Test
    fun q3_theOwnerEditsTheDetails() {
        val (_, rex, details) = details()
        // A pet created without neutering info shows the "no" text.
        assertEquals(app.getString(FR.string.no_text), details.text(R.id.neutered_tv))
        details.findViewById<EditText>(R.id.name_edt).setText("Rexy")
        details.findViewById<EditText>(R.id.address_edt).setText("2 High St")
        tap(details, R.id.commit_tv)
        assertTrue(waitFor { details.isFinishing })
        assertEquals(app.getString(FR.string.modify_success_text), toast())
        assertEquals("Rexy", Backend.pets[rex]!!["petName"])
        assertEquals("2 High St", Backend.pets[rex]!!["petAddress"])
        // The breed and neuter flag the test didn't touch are sent back unchanged, as "Beagle" and
        // "0".
        assertEquals("Beagle", Backend.pets[rex]!!["petBreed"])
        assertEquals("0", Backend.pets[rex]!!["isNeutered"])
    }

    @Test
    fun anEmptyNameIsRefusedAndASharedPetIsReadOnly() {
        val (uid, _, details) = details()
        details.findViewById<EditText>(R.id.name_edt).setText("")
        tap(details, R.id.commit_tv)
        // An empty name is caught before any request is made, and only a toast is shown.
        assertEquals(app.getString(FR.string.input_pet_name_text), toast())
        // Back from the details (the screen closes).
        details.finish()
        // finish() only marks the activity as finishing, so its controller is driven through
        // pause, stop and destroy to take it out of the lifecycle.
        screens.single { it.get() === details }.pause().stop().destroy()
        // Bob's pet: no photo dialog, and its details are not sent.
        val (max, share) = sharedPet(uid)
        val shared = petInfo(max, uid, share)
        tap(shared, R.id.user_icon_rl)
        // For a pet shared with this user, tapping the photo row opens no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog())
        tap(shared, R.id.pet_info_rl)
        val read = reach<PetMessagesActivity>()
        assertTrue(waitFor { read.text(R.id.name_edt) == "Max" })
        read.findViewById<EditText>(R.id.name_edt).setText("Maxi")
        tap(read, R.id.commit_tv)
        // Lets any pending work run before the checks that nothing was saved and the screen stayed
        // open.
        idle()
        assertEquals("Max", Backend.pets[max]!!["petName"])
        assertFalse(read.isFinishing)
    }

    @Test
    fun q4_likesFriendsFollowsAndFansListsFollowBackAndUnfollow() {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        val max = sharedPet(uid).first
        synchronized(Backend) {
            Backend.posts["p1"] = linkedMapOf("postId" to "p1", "petId" to rex, "userId" to uid, "isVisible" to "1", "postsContent" to "Hi")
            // Max liking Rex's post is what makes Max the row in Rex's likes list.
            Backend.postLikes += linkedMapOf("postId" to "p1", "initiatorPetId" to max, "likesTime" to "2026-01-01 10:00:00")
            // Max following Rex makes Max a fan of Rex; following back then makes the two of them
            // friends.
            Backend.follows += linkedMapOf("followerPetId" to max, "followedPetId" to rex)
        }
        val info = petInfo(rex, uid)
        var open: CommonListActivity? = null
        // Each list is left (back closes it) before the next one opens.
        fun list(icon: Int): CommonListActivity {
            // Closes the previously opened list through its full lifecycle, so reach returns the
            // newly opened list and not the old one.
            open?.let { shown -> shown.finish(); screens.single { it.get() === shown }.pause().stop().destroy() }
            tap(info, icon)
            return reach<CommonListActivity>().also { open = it }
        }
        assertEquals("Max", rows(list(R.id.zan_iv), R.id.recyclerview).getChildAt(0).text(R.id.name_tv))
        // A fan followed back becomes a friend.
        val fans = list(R.id.fans_iv)
        // On the fans list, the row's follow button follows the fan back.
        rows(fans, R.id.recyclerview).getChildAt(0).findViewById<View>(R.id.follow_tv).tap()
        assertTrue(waitFor { Backend.follows.any { it["followerPetId"] == rex && it["followedPetId"] == max } })
        assertTrue(waitFor { toast() == app.getString(FR.string.follow_success_tips_text) })
        // The reload's reply is only kept by the screen, so the test gives it time to land instead
        // of waiting on the view.
        settle() // the fans list reloads
        assertEquals("Max", rows(list(R.id.friend_iv), R.id.recyclerview).getChildAt(0).text(R.id.name_tv))
        // Unfollowed from the follows list.
        val follows = list(R.id.follow_iv)
        rows(follows, R.id.recyclerview).getChildAt(0).findViewById<View>(R.id.follow_tv).tap()
        // After the unfollow, no follow record with Rex as the follower remains, and the list
        // switches to its empty view.
        assertTrue(waitFor { Backend.follows.none { it["followerPetId"] == rex } })
        assertTrue(waitFor { follows.findViewById<View>(R.id.empty_rl).visibility == View.VISIBLE })
    }

    @Test
    fun q5_aPetsPostsAreListed() {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        synchronized(Backend) { Backend.posts["p1"] = linkedMapOf("postId" to "p1", "petId" to rex, "userId" to uid, "isVisible" to "1", "postsContent" to "Walk in the park", "createTime" to "2026-01-01 10:00:00") }
        tap(petInfo(rex, uid), R.id.works_rl)
        val works = reach<MyWorksActivity>()
        // The single seeded visible post gives exactly one item, and the empty view stays hidden.
        assertEquals(1, rows(works, R.id.recyclerview).adapter!!.itemCount)
        assertEquals(View.GONE, works.findViewById<View>(R.id.empty_rl).visibility)
    }

    @Test
    fun q6_theDataPlansStatusAndDaysLeftAndItsUnpaidTopUpPage() {
        val uid = account()
        signIn(uid, "DE")
        MMKVManager.saveServiceArea("en")
        val rex = pet(uid, "860000000000001")
        // The expiry is 30 days minus one minute from now, which is 2,592,000,000 − 60,000 ms, and
        // the screen is expected to show 30 days left.
        Backend.device("860000000000001").apply { planStatus = "IN_USING"; planExpiry = System.currentTimeMillis() + 30L * 86_400_000 - 60_000 }
        val info = petInfo(rex, uid)
        assertTrue(waitFor { info.text(R.id.status_tv) == app.getString(FR.string.service_status_text2) })
        assertEquals("30", info.text(R.id.default_t))
        // The tap is made only once chargeUrlLink has been filled, because the top-up page opens
        // that link.
        waitFor { info.chargeUrlLink.orEmpty().isNotEmpty() }
        tap(info, R.id.see_ttv)
        val web = reach<WebViewActivity>()
        assertEquals(Backend.url + "/pay/860000000000001", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opening the pay page alone leaves the plan status as IN_USING.
        assertEquals("IN_USING", Backend.device("860000000000001").planStatus)
    }

    @Test
    fun q7_theFirmwareIsUpgradedWithProgressShown() {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        // The latest version is set above the device's current V1.0.0, so the upgrade page offers
        // V1.1.0.
        Backend.device("860000000000001").apply { productId = "pid_gps_lt"; latestVersion = "V1.1.0" }
        tap(petInfo(rex, uid), R.id.device_info_iv)
        val device = reach<DeviceInfoActivity>()
        settle()
        tap(device, R.id.update_rl)
        val ota = reach<OtaActivity>()
        assertTrue(waitFor { ota.findViewById<View>(R.id.has_update_cl).visibility == View.VISIBLE })
        assertEquals("V1.1.0", ota.text(R.id.new_version_tv))
        assertEquals("V1.0.0", ota.text(R.id.has_current_version))
        tap(ota, R.id.updating_btn_tv)
        assertTrue(waitFor { ota.findViewById<View>(R.id.updating_cl).visibility == View.VISIBLE })
        // Starting the upgrade already records the new version on the backend device while
        // progress is still being shown.
        assertEquals("V1.1.0", Backend.device("860000000000001").programVersion)
        // The progress bar's range is 600.
        assertEquals(600, ota.findViewById<android.widget.ProgressBar>(R.id.progress_bar).max)
    }

    @Test
    fun theUpgradeIsRefusedOfflineOrWhereTheProductHasNone() {
        val uid = account()
        signIn(uid)
        // apply returns the device itself, so the offline flag is set on the same record.
        Backend.device("860000000000001").apply { productId = "pid_gps_lt" }.online = false
        val lt = launch<DeviceInfoActivity>(Intent(app, DeviceInfoActivity::class.java).putExtra("DeviceId", "860000000000001").putExtra("IMEI", "860000000000001"))
        settle()
        tap(lt, R.id.update_rl)
        assertEquals(app.getString(FR.string.upgrade_blocked_offline_tips), toast())
        // The second device is only touched in Backend and keeps its default product, for which
        // the test expects the already-latest refusal.
        Backend.device("860000000000002")
        val zx = launch<DeviceInfoActivity>(Intent(app, DeviceInfoActivity::class.java).putExtra("DeviceId", "860000000000002").putExtra("IMEI", "860000000000002"))
        settle()
        tap(zx, R.id.update_rl)
        assertEquals(app.getString(FR.string.upgrade_already_latest_tips), toast())
    }

    @Test
    fun q8_deletingMyPetOrASharedOneAndTheMainScreenReReadsThePets() {
        val uid = account()
        signIn(uid)
        val rex = pet(uid, "860000000000001")
        val (max, share) = sharedPet(uid)
        val main = launch<MainActivity>()
        val tiles = main.findViewById<ViewPager2>(R.id.viewPager)
        // Two tiles: Rex, who is owned, and Max, who is shared.
        assertTrue(waitFor { tiles.adapter?.itemCount == 2 })
        fun delete(info: PetInfoActivity, gone: () -> Boolean) {
            tap(info, R.id.delete_tv)
            // Tapping the dialog's cancel view goes on with the delete, as the success toast and
            // the removal checked below show.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel).tap()
            assertTrue(waitFor { gone() && info.isFinishing })
            assertEquals(app.getString(FR.string.delete_success), toast())
        }
        // Deleting a shared pet changes only the share's status, and the main screen drops to one
        // tile.
        delete(petInfo(max, uid, share)) { Backend.shares[share]!!["shareStatus"] == "3" }
        assertTrue(waitFor { tiles.adapter?.itemCount == 1 })
        // Deleting an owned pet removes its record, while the other account's Max stays.
        delete(petInfo(rex, uid)) { rex !in Backend.pets }
        assertTrue(max in Backend.pets)
    }

    @Test
    fun q9_theVideoTutorialAndTheQuickGuideOpen() {
        val uid = account()
        signIn(uid, "DE")
        MMKVManager.saveServiceArea("en")
        val rex = pet(uid, "860000000000001")
        val info = petInfo(rex, uid)
        tap(info, R.id.video_rl)
        val web = reach<WebViewActivity>()
        // With region DE and service area en, the tutorial opens this fixed page.
        assertEquals("https://www.site-global.example/pages/pawgps-video", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        tap(info, R.id.quick_rl)
        // The quick guide is opened with the device's type, pid_gps_zx for this device.
        assertEquals("pid_gps_zx", reach<GuidePageActivity>().intent.getStringExtra("DeviceType"))
    }
}
