/*
 * Drives FenceViewModel's fence-list request against a MockWebServer on loopback and checks which
 * Result each kind of reply turns into. Before each test the server starts, the app.server
 * property is pointed at it, and tokens and a user id are stored so the request carries
 * credentials. After each test the collecting scope is cancelled and the server is shut down. The
 * fences helper enqueues one reply, starts collecting fencesResult, triggers getFenceList and
 * waits for a value. The tests cover a success envelope together with the outgoing request, a
 * failure envelope, and an HTTP 424 reply.
 */
package com.ixsaria.main

import android.content.Intent
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.fence.viewmodel.FenceViewModel
import com.ixsaria.network.manager.TokenManager
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.net.InetAddress

/** A view model's request through HttpManager and ApiManager to a local server, and how the reply's envelope ends. */
class NetworkTest : AppTest() {
    private val server = MockWebServer()
    /**
     * With the immediate dispatcher, the launched collector starts at once on the calling thread,
     * so it is already collecting when getFenceList is called.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun pointAtServer() {
        // Port 0 lets the system pick a free port, and the next line reads back the one it chose.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("app.server", "http://127.0.0.1:${server.port}")
        // The access token t1 saved here is what the success test expects back as "bearer t1".
        TokenManager.saveTokens("t1", "r1")
        MMKVManager.saveUserId("u1")
    }

    @After
    fun stopServer() { scope.cancel(); server.shutdown() }

    private fun fences(reply: MockResponse): Result<List<FenceBean>> {
        server.enqueue(reply)
        val vm = FenceViewModel()
        var result: Result<List<FenceBean>>? = null
        scope.launch { vm.fencesResult.collect { result = it } }
        vm.getFenceList("u1")
        // Blocks until the collector has stored a value, so the non-null assertion below holds.
        waitFor { result != null }
        return result!!
    }

    @Test
    fun successGivesTheDataAndTheRequestCarriesTheToken() {
        val result = fences(MockResponse().setBody("""{"code":0,"msg":"ok","data":[{"fenceId":"f1","fenceName":"Home"}]}"""))
        assertEquals("Home", (result as Result.Success).data.single().fenceName)
        val request = server.takeRequest()
        assertEquals("/admin/trax-fence/getUserFences", request.path)
        // The user id goes in the request body, not the path.
        assertEquals("userId=u1", request.body.readUtf8())
        assertEquals("bearer t1", request.getHeader("Authorization"))
    }

    @Test
    fun aFailureCodeGivesTheServersCodeAndMessage() {
        val result = fences(MockResponse().setBody("""{"code":500,"msg":"Fence service down","data":null}"""))
        assertEquals(Result.Error(500, "Fence service down"), result)
    }

    @Test
    fun anExpiredSessionClearsItAndGoesToTheLauncher() {
        // A bare 424 with no body; the test expects an Error with that code, cleared tokens and
        // user id, and a launch of SplashActivity.
        val result = fences(MockResponse().setResponseCode(424))
        assertEquals(424, (result as Result.Error).code)
        assertEquals("" to "", TokenManager.getAccessToken() to TokenManager.getRefreshToken())
        assertEquals("", MMKVManager.getUserId())
        val splash = nextStarted()!!
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        // Masking the flags leaves only these two, so any other flags on the intent don't affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
