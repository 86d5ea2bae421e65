/*
 * Runs the community tab's flows end to end on Robolectric. Each test sets up accounts, pets,
 * posts and records in Backend, then starts the app from the splash screen and opens the main
 * screen's community tab. It drives the views and checks both what the screen shows and what
 * Backend now holds. communityTab keeps the launched main screen in main, and page switches the
 * tab's inner pager and returns the page fragment. Backend is written only inside
 * synchronized(Backend) blocks, so the app's requests cannot interleave with the test's changes.
 * Replies arrive asynchronously, so screen state is polled with waitFor.
 */
package com.ixsaria.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixsaria.backend.Backend
import com.ixsaria.framework.R as FR
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.community.CommunityFragment
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.AllDynamicFragment
import com.ixsaria.main.ui.community.fragments.FollowDynamicFragment
import com.ixsaria.main.ui.community.fragments.FriendDynamicFragment
import com.ixsaria.main.ui.community.fragments.MineDynamicFragment
import com.ixsaria.main.ui.community.fragments.mine_fragments.CollectFragment
import com.ixsaria.main.ui.community.fragments.mine_fragments.LikeFragment
import com.ixsaria.main.ui.community.fragments.mine_fragments.WorksFragment
import com.ixsaria.main.ui.community.publish.PublishActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The community jobs (C1-C10), from the launcher through the main screen's community tab, against the backend stand-in. */
class CommunityJobsTest : AppTest() {

    /**
     * Moves the main looper's clock forward by the given seconds and runs the tasks that fall due
     * in that time, such as the refresh layout's delayed steps.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Defaults to R.id.rv, which most pages use; the friend and follow pages pass R.id.dy_rv.
     */
    private fun Fragment.list(id: Int = R.id.rv): RecyclerView = requireView().findViewById(id)
    /**
     * A list without an adapter counts as empty, so waitFor can poll it before the first page
     * arrives.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** A post of [petId] (of [uid]) with one picture, as publishing makes it; returns its id. */
    private fun post(uid: String, petId: String, text: String, visible: String = "1"): String = synchronized(Backend) {
        // The post is written while the Backend lock is held. Every post made here has exactly one
        // picture that points at the backend's files/none path. visible defaults to "1"; c1 passes
        // "2" for the post it calls friends only.
        Backend.id().also {
            // linkedMapOf keeps the keys in insertion order. detailsOfAPostWithoutPictures later
            // removes mediaData from this map to get a post with no pictures.
            Backend.posts[it] = linkedMapOf("postId" to it, "userId" to uid, "petId" to petId, "postsContent" to text, "isVisible" to visible,
                "mediaData" to listOf(mapOf("type" to 1, "url" to "${Backend.url}/files/none", "sort" to 0)), "createTime" to "2026-01-01 08:00:00")
        }
    }

    /**
     * Set by communityTab and read by c10 to check the main screen's currentDeviceId after the pet
     * switch.
     */
    private lateinit var main: MainActivity

    /** [uid] signed in, the launcher's main screen on the community tab; returns the tab. */
    private fun communityTab(uid: String): CommunityFragment {
        // Signs in, launches the splash screen and then the activity it starts next, which is the
        // main screen. It waits until MMKV holds a device id before tapping the community tab.
        signIn(uid)
        main = launch(launch<SplashActivity>().let { nextStarted() })
        assertTrue(waitFor { MMKVManager.getDeviceId().isNotEmpty() })
        tap(main, R.id.tab_community)
        // The nav host must hold exactly one child fragment, and it must be the community
        // fragment; single() and the cast fail otherwise.
        val community = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single() as CommunityFragment
        // The tab counts as ready only once it has an acting pet and its all-feed page is resumed.
        // The like, follow and publish tests depend on both.
        assertTrue(waitFor { community.currentPet != null && community.childFragmentManager.fragments.any { it is AllDynamicFragment && it.isResumed } })
        return community
    }

    /**
     * Setting currentItem and then idling lets the page be created; single() then requires exactly
     * one child fragment of type T. The tests use index 1 for friends, 2 for following and 3 for
     * mine.
     */
    private inline fun <reified T : Fragment> CommunityFragment.page(index: Int): T {
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = index
        idle()
        return childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The all feed's first row once [rows] rows are shown. */
    private fun allFeed(community: CommunityFragment, rows: Int = 1): RecyclerView {
        // Waits for exactly rows rows, so a feed with more or fewer posts than expected fails
        // here.
        val all = community.childFragmentManager.fragments.filterIsInstance<AllDynamicFragment>().single().list()
        assertTrue(waitFor { all.count() == rows })
        return all
    }

    @Test
    fun c1_feedsAllFriendsAndFollowingPagedWithRefreshAndLoadMore() {
        // Eleven public posts, walk 0 to walk 10, come first, followed by one friends-only post.
        val uid = account()
        val rex = pet(uid, "860000000000009", "Rex")
        val bob = account("bob@example.com")
        val max = pet(bob, "860000000000007", "Max")
        repeat(11) { post(bob, max, "walk $it") }
        post(bob, max, "friends only", "2")
        val community = communityTab(uid)
        // The first page holds ten rows, newest first, so row 0 is walk 10 rather than the later
        // friends-only post. That shows the friends-only post is not in the all feed.
        val all = allFeed(community, 10)
        assertEquals("walk 10", all.row(0).text(R.id.content_tv))
        val allPage = community.childFragmentManager.fragments.filterIsInstance<AllDynamicFragment>().single()
        allPage.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        later(2)
        // Load more adds the last public post: 11 rows, not 12, because the friends-only post
        // stays out.
        assertTrue(waitFor { all.count() == 11 })
        later(1) // the load-more footer closes; a refresh is refused while it is still closing
        post(bob, max, "new one")
        // A refresh reloads only the first page, so the feed drops back to ten rows with the
        // newest post on top.
        allPage.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        later(2)
        assertTrue(waitFor { all.count() == 10 && all.row(0).text(R.id.content_tv) == "new one" })
        // friends: mutual followers; following: the pets followed
        synchronized(Backend) {
            // The two follow records make the pets mutual followers, as the friends page needs.
            // The following page needs only the first record.
            Backend.follows += linkedMapOf<String, Any?>("followerPetId" to rex, "followedPetId" to max)
            Backend.follows += linkedMapOf<String, Any?>("followerPetId" to max, "followedPetId" to rex)
        }
        val friends = community.page<FriendDynamicFragment>(1).list(R.id.dy_rv)
        // The friends page also shows ten rows, led by the newest post.
        assertTrue(waitFor { friends.count() == 10 && friends.row(0).text(R.id.content_tv) == "new one" })
        val following = community.page<FollowDynamicFragment>(2).list(R.id.dy_rv)
        assertTrue(waitFor { following.count() == 10 })
    }

    @Test
    fun c2_likeAndUnlikeAPost() {
        val uid = account()
        val rex = pet(uid)
        val bob = account("bob@example.com")
        val postId = post(bob, pet(bob, "860000000000007", "Max"), "walk")
        val all = allFeed(communityTab(uid))
        // tap is expected to let the like request finish before the row is checked.
        all.row(0).findViewById<View>(R.id.like_iv).tap()
        assertTrue(waitFor { all.row(0).text(R.id.like_tv) == "1" })
        // The like record must carry the post id, the acting pet as initiatorPetId and the
        // signed-in user as likerId.
        assertTrue(synchronized(Backend) { Backend.postLikes.single().let { it["postId"] == postId && it["initiatorPetId"] == rex && it["likerId"] == uid } })
        // A second tap on the same icon takes the like back, and Backend's like list becomes empty
        // again.
        again(all.row(0).findViewById(R.id.like_iv))
        assertTrue(waitFor { all.row(0).text(R.id.like_tv) == "0" })
        assertTrue(synchronized(Backend) { Backend.postLikes.isEmpty() })
    }

    @Test
    fun likesOnTwoPostsBeforeTheRepliesReachTheirOwnRows() {
        val uid = account()
        pet(uid)
        val bob = account("bob@example.com")
        val max = pet(bob, "860000000000007", "Max")
        post(bob, max, "first")
        post(bob, max, "second")
        val all = allFeed(communityTab(uid), 2)
        // the stand-in answers neither before both likes are sent
        synchronized(Backend) {
            // Calling performClick while the Backend lock is held sends both like requests before
            // either can be answered. Each reply must then update its own row, not whichever row
            // was tapped last.
            all.row(0).findViewById<View>(R.id.like_iv).performClick()
            all.row(1).findViewById<View>(R.id.like_iv).performClick()
        }
        assertTrue(waitFor { synchronized(Backend) { Backend.postLikes.size == 2 } && all.row(0).text(R.id.like_tv) == "1" && all.row(1).text(R.id.like_tv) == "1" })
    }

    @Test
    fun aLikeTheServerRefusesStopsTheSpinner() {
        val uid = account()
        val rex = pet(uid)
        val bob = account("bob@example.com")
        val postId = post(bob, pet(bob, "860000000000007", "Max"), "walk")
        val all = allFeed(communityTab(uid))
        // Adds a like record for this post and pet beforehand, so the new like request is refused.
        synchronized(Backend) { Backend.postLikes += linkedMapOf<String, Any?>("postId" to postId, "initiatorPetId" to rex) }
        all.row(0).findViewById<View>(R.id.like_iv).tap()
        // The latest dialog is the loading dialog the tap opened. The refusal must close it, and
        // the count stays at 0.
        assertTrue(waitFor { !ShadowDialog.getLatestDialog().isShowing })
        assertEquals("0", all.row(0).text(R.id.like_tv))
    }

    @Test
    fun c3_favouriteAndUnfavouriteAPost() {
        val uid = account()
        val rex = pet(uid)
        val bob = account("bob@example.com")
        val postId = post(bob, pet(bob, "860000000000007", "Max"), "walk")
        val all = allFeed(communityTab(uid))
        all.row(0).findViewById<View>(R.id.save_iv).tap()
        assertTrue(waitFor { all.row(0).text(R.id.save_tv) == "1" })
        // The favourite record must carry the post id and the acting pet as initiatorPetId.
        assertTrue(synchronized(Backend) { Backend.favorites.single().let { it["postId"] == postId && it["initiatorPetId"] == rex } })
        again(all.row(0).findViewById(R.id.save_iv))
        assertTrue(waitFor { all.row(0).text(R.id.save_tv) == "0" })
        assertTrue(synchronized(Backend) { Backend.favorites.isEmpty() })
    }

    @Test
    fun c4_followAndUnfollowThePetThatPosted() {
        val uid = account()
        val rex = pet(uid)
        val bob = account("bob@example.com")
        val max = pet(bob, "860000000000007", "Max")
        post(bob, max, "walk")
        val all = allFeed(communityTab(uid))
        all.row(0).findViewById<View>(R.id.follow_tv).tap()
        // The follow button's text switches between the followed and follow strings as the state
        // changes.
        assertTrue(waitFor { all.row(0).text(R.id.follow_tv) == app.getString(FR.string.community_followed_text) })
        // The follow record links the acting pet to the posting pet, with followSource "3" as the
        // feed's follow button sends it.
        assertTrue(synchronized(Backend) { Backend.follows.single().let { it["followerPetId"] == rex && it["followedPetId"] == max && it["followSource"] == "3" } })
        again(all.row(0).findViewById(R.id.follow_tv))
        assertTrue(waitFor { all.row(0).text(R.id.follow_tv) == app.getString(FR.string.community_follow_text) })
        assertTrue(synchronized(Backend) { Backend.follows.isEmpty() })
    }

    @Test
    fun c5_myPostsFavouritesAndLikesAlsoOnRefreshAndLoadMore() {
        val uid = account()
        val rex = pet(uid)
        val bob = account("bob@example.com")
        val max = pet(bob, "860000000000007", "Max")
        // One post by the signed-in user's own pet, which the works tab should list.
        post(uid, rex, "mine")
        val favourite = post(bob, max, "favourite")
        val liked = post(bob, max, "liked")
        synchronized(Backend) {
            // These records are added directly, so the collect and like tabs each find exactly one
            // post without any tapping.
            Backend.favorites += linkedMapOf<String, Any?>("postId" to favourite, "initiatorPetId" to rex)
            Backend.postLikes += linkedMapOf<String, Any?>("postId" to liked, "initiatorPetId" to rex)
        }
        // Page 3 of the community pager is the mine page, and it has its own inner pager: 0 works,
        // 1 collect, 2 likes.
        val mine = communityTab(uid).page<MineDynamicFragment>(3)
        val pager = mine.requireView().findViewById<ViewPager>(R.id.viewpager)
        val works = mine.childFragmentManager.fragments.filterIsInstance<WorksFragment>().single().list()
        // The works tab lists only the acting pet's own post, not the other account's posts.
        assertTrue(waitFor { works.count() == 1 && works.row(0).text(R.id.content_tv) == "mine" })
        pager.currentItem = 1
        idle()
        val collectPage = mine.childFragmentManager.fragments.filterIsInstance<CollectFragment>().single()
        val collect = collectPage.list()
        assertTrue(waitFor { collect.count() == 1 && collect.row(0).text(R.id.content_tv) == "favourite" })
        // refresh and load more ask for the favourites again, not for the feed
        collectPage.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        later(2)
        // After the refresh animation's time has passed, waitFor is called with no condition
        // before the plain assertions read the list.
        waitFor()
        // The refreshed list still holds the single favourite, so no feed posts were mixed in.
        assertEquals("favourite", collect.row(0).text(R.id.content_tv))
        assertEquals(1, collect.count())
        collectPage.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        later(2)
        waitFor()
        // Load more finds no further favourites, so the count stays at one.
        assertEquals(1, collect.count())
        pager.currentItem = 2
        idle()
        val likePage = mine.childFragmentManager.fragments.filterIsInstance<LikeFragment>().single()
        val likes = likePage.list()
        assertTrue(waitFor { likes.count() == 1 && likes.row(0).text(R.id.content_tv) == "liked" })
        likePage.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        later(2)
        waitFor()
        // The likes tab's refresh likewise keeps only the liked post.
        assertEquals("liked", likes.row(0).text(R.id.content_tv))
        assertEquals(1, likes.count())
    }

    @Test
    fun c6_postDetailsAndImages() {
        val uid = account()
        pet(uid)
        val bob = account("bob@example.com")
        post(bob, pet(bob, "860000000000007", "Max"), "walk in the park")
        val all = allFeed(communityTab(uid))
        // cover_view opens the post's details. nextStarted returns the intent that the launch
        // below starts.
        all.row(0).findViewById<View>(R.id.cover_view).tap()
        val details = launch<DynamicDetailsActivity>(nextStarted())
        assertEquals("walk in the park", details.text(R.id.content_tv))
        assertEquals("Max", details.text(R.id.pet_name))
        // On another user's post, the title bar's right text is the complaint string.
        assertEquals(app.getString(FR.string.complaint_text), details.text(R.id.right_tv))
        details.findViewById<RecyclerView>(R.id.img_rv).row(0).tap()
        idle()
        // Tapping a picture starts an activity in the app's own package whose class name starts
        // with com.luck.picture. The sequence keeps taking started intents until one matches;
        // nextStarted returning null ends the sequence.
        assertTrue(generateSequence { nextStarted() }.any { it.component?.packageName == app.packageName && it.component!!.className.startsWith("com.luck.picture") })
    }

    @Test
    fun detailsOfAPostWithoutPictures() {
        val uid = account()
        pet(uid)
        val bob = account("bob@example.com")
        val id = post(bob, pet(bob, "860000000000007", "Max"), "text only")
        // Removing mediaData leaves a post with no picture list at all. The details screen must
        // still show the text, with an image list of zero rows.
        synchronized(Backend) { Backend.posts[id]!!.remove("mediaData") }
        val all = allFeed(communityTab(uid))
        all.row(0).findViewById<View>(R.id.cover_view).tap()
        val details = launch<DynamicDetailsActivity>(nextStarted())
        assertEquals("text only", details.text(R.id.content_tv))
        assertEquals(0, details.findViewById<RecyclerView>(R.id.img_rv).count())
    }

    @Test
    fun c7_deleteMyOwnPost() {
        val uid = account()
        val rex = pet(uid)
        post(uid, rex, "mine")
        val all = allFeed(communityTab(uid))
        all.row(0).findViewById<View>(R.id.cover_view).tap()
        val details = launch<DynamicDetailsActivity>(nextStarted())
        // The delete icon is visible on the signed-in user's own post; c8 expects it hidden on
        // another user's post.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.delete_iv).visibility)
        tap(details, R.id.delete_iv)
        // sure is the confirm button of the dialog that the delete icon opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        assertTrue(waitFor { details.isFinishing })
        assertTrue(synchronized(Backend) { Backend.posts.isEmpty() })
        // toast returns the latest toast text, which must be the delete-success string.
        assertEquals(app.getString(FR.string.delete_success), toast())
    }

    @Test
    fun c8_reportAnothersPostWithAReasonAndText() {
        val uid = account()
        pet(uid)
        val bob = account("bob@example.com")
        post(bob, pet(bob, "860000000000007", "Max"), "walk")
        val all = allFeed(communityTab(uid))
        all.row(0).findViewById<View>(R.id.cover_view).tap()
        val details = launch<DynamicDetailsActivity>(nextStarted())
        assertEquals(View.GONE, details.findViewById<View>(R.id.delete_iv).visibility)
        // la_black opens the reason dialog. Picking complaint3 brings up an input dialog whose
        // text is the type prefix joined to the third reason.
        tap(details, R.id.la_black)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.complaint3).tap()
        val input = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(FR.string.complaint_type_text) + app.getString(FR.string.complaint_type_3_text), input.findViewById<TextView>(R.id.content).text.toString())
        input.findViewById<EditText>(R.id.edt).setText("spam")
        input.findViewById<View>(R.id.sure).tap()
        idle()
        // After sending, the input dialog is closed and the latest dialog shows the success title.
        // The reported post stays in Backend.
        val success = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(FR.string.complaint_success), success.findViewById<TextView>(R.id.title).text.toString())
        assertFalse(input.isShowing)
        assertTrue(synchronized(Backend) { Backend.posts.size == 1 })
    }

    /** Picks an image made here through the picture dialog's album choice on the publish screen. */
    private fun pickPicture(publish: PublishActivity, grid: RecyclerView) {
        // The grid shows the pictures picked so far plus one add tile at the end. Before the first
        // pick there is 1 tile and afterwards 1 path is expected; before the second pick there are
        // 2 tiles, then 2 paths.
        val tiles = grid.count()
        grid.row(tiles - 1).findViewById<View>(R.id.empty_sl).tap()
        idle()
        (publish.supportFragmentManager.findFragmentByTag("AvatarPickerDialog") as DialogFragment).requireView().findViewById<View>(R.id.chose_album_bt).tap()
        idle()
        // A blank 640 by 480 PNG written to a temp file serves as the picked image.
        val picked = File.createTempFile("photo", ".png").also { ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The intent the album choice started for a result is answered with RESULT_OK and the
        // file's Uri, as a gallery would answer.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertTrue(waitFor { publish.releaseImagesPaths.size == tiles })
    }

    @Test
    fun c9_publishTextTwoPhotosVisibilityAndPlace() {
        val uid = account()
        val rex = pet(uid)
        val community = communityTab(uid)
        community.requireView().findViewById<View>(R.id.publish_iv).tap()
        val publish = launch<PublishActivity>(nextStarted())
        // The screen reads its own pet list, the acting pet ticked.
        assertTrue(waitFor { publish.findViewById<RecyclerView>(R.id.pet_list_rv).adapter!!.itemCount == 1 })
        val grid = publish.findViewById<RecyclerView>(R.id.grid)
        publish.findViewById<EditText>(R.id.release_edt).setText("Rex at the beach")
        pickPicture(publish, grid)
        pickPicture(publish, grid)
        tap(publish, R.id.who_tv)
        // who2 picks the second visibility choice, so the post must be sent with isVisible "2".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.who2).tap()
        assertEquals(app.getString(FR.string.open_release_content1_text), publish.text(R.id.who_tv))
        // The place is put into MMKV directly. Commit must copy the address into locationInfo and
        // clear the stored address afterwards.
        MMKVManager.savePublishLatLon("22.5431-114.0579")
        MMKVManager.savePublishAddressInfo("Shenzhen Bay Park")
        tap(publish, R.id.commit_tv)
        assertTrue(waitFor { publish.isFinishing })
        // Backend must hold exactly one post, the one just published.
        val sent = synchronized(Backend) { Backend.posts.values.single() }
        assertEquals("Rex at the beach", sent["postsContent"])
        assertEquals(rex, sent["petId"])
        assertEquals("2", sent["isVisible"])
        assertEquals("Shenzhen Bay Park", sent["locationInfo"])
        val media = sent["mediaData"] as List<*>
        assertEquals(2, media.size)
        // Both pictures were uploaded first, so each media url points under the backend's files
        // path.
        assertTrue(media.all { (it as Map<*, *>)["url"].toString().startsWith(Backend.url + "/files/") })
        assertEquals(app.getString(FR.string.release_success_text), toast())
        assertEquals("", MMKVManager.publishAddressInfo)
    }

    @Test
    fun publishNeedsTextAndAPhoto() {
        val uid = account()
        pet(uid)
        signIn(uid)
        // Opens the publish screen directly, with no main screen behind it.
        val publish = launch<PublishActivity>()
        val commit = publish.findViewById<View>(R.id.commit_tv)
        // Commit checks text first and pictures second. Empty text gives the content tip; text
        // without a picture gives the picture tip. Nothing reaches Backend in either case.
        commit.tap()
        assertEquals(app.getString(FR.string.please_input_release_content_tips_text), toast())
        publish.findViewById<EditText>(R.id.release_edt).setText("Rex")
        again(commit)
        assertEquals(app.getString(FR.string.please_upload_picture_tips_text), toast())
        assertTrue(synchronized(Backend) { Backend.posts.isEmpty() })
    }

    @Test
    fun c10_switchingTheActingPetSwitchesTheMapDevice() {
        val uid = account()
        pet(uid, "860000000000009", "Rex")
        pet(uid, "860000000000008", "Bella")
        val community = communityTab(uid)
        val acting = community.currentPet!!
        // The avatar area opens a popup listing the pets. The row tapped is the first pet that is
        // not the acting one.
        community.requireView().findViewById<View>(R.id.user_icon_rl).tap()
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerview)
        val other = community.petsList.indexOfFirst { it.petId != acting.petId }
        list.row(other).findViewById<View>(R.id.head_iv).tap()
        idle()
        val chosen = community.petsList[other]
        // The switch must store the chosen pet id in MMKV and make it the tab's current pet. It
        // must also store that pet's device id and update the main screen's currentDeviceId.
        assertTrue(waitFor { MMKVManager.getPetId() == chosen.petId && community.currentPet?.petId == chosen.petId })
        assertEquals(chosen.deviceId, MMKVManager.getDeviceId())
        assertTrue(waitFor { main.currentDeviceId == chosen.deviceId })
    }
}
