/*
 * A single test drives the real client through three requests: sign in with a code, read the same
 * user back with the returned token and open id, then send an unknown token. Throughout, every
 * record of the logger named after OkHttpClient is collected, to show the access token never
 * appears in them. call turns each suspend request into a plain blocking result.
 */
package com.edu.android

import app.common.network.SuspendApi
import com.edu.android.model.BaseResp
import com.edu.android.support.Robo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** The app's SuspendApi over MainApp's Retrofit client, pointed by edu.api.url at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    @Test
    fun codeSignsInAndTheSameUserIsReadBackWhileAnUnknownTokenIsSentToLogin() {
        // the app's manifest is not debuggable: its HTTP client logs no request or answer
        val logged = CopyOnWriteArrayList<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // Attached before the first request and removed after the last, so records from all three
        // are caught.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
        val signedIn = call { getToken("t5-api-1") }
        assertEquals(0, signedIn.code)
        val user = signedIn.data!!
        val read = call { getUserInfo(user.access_token, user.open_id) }
        assertEquals(0, read.code)
        assertEquals(user.open_id, read.data!!.info!!.open_id)
        assertEquals(user.id, read.data!!.info!!.id)
        // 10003 is one of the codes CommonUtils.handleResponseError sends to login (StartupTest follows it there)
        assertEquals(10003, call { getUserInfo("no-such-token", user.open_id) }.code)
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)
        // Only records containing the token count, so unrelated output can't fail the test.
        assertEquals(emptyList<String>(), logged.filter { it.contains(user.access_token) })
    }

    /** Retrofit answers on the main looper, so the call runs off it while the test idles the looper. */
    private fun <T> call(request: suspend SuspendApi.() -> BaseResp<T>): BaseResp<T> {
        val answer = CoroutineScope(Dispatchers.IO).async { SuspendApi().request() }
        Robo.waitUntil("the stand-in's answer") { answer.isCompleted }
        // isCompleted already holds here, so await returns at once, rethrowing any failure of the
        // request on the test thread.
        return runBlocking { answer.await() }
    }
}
