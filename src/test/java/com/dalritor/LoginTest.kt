package com.dalritor

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.net.callback.ResultCallback
import app.net.ApiRepository
import app.net.HostChecker
import app.net.HostConfig
import app.user.AppConfig
import app.user.UserManager
import com.dalritor.entity.Report
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ApiServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val servers = mutableListOf<() -> Unit>()

    @After
    fun stop() = servers.forEach { it() }

    /** A server on a free loopback port answering each path with (code, body). */
    private fun serve(vararg routes: Pair<String, () -> Pair<Int, String>>): String {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default, so no
        // case depends on a fixed port.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        routes.forEach { (path, answer) ->
            http.createContext(path) { ex ->
                val (code, body) = answer()
                // The length counts bytes of the UTF-8 body, which is more than the character
                // count when the body is not ASCII.
                ex.sendResponseHeaders(code, body.toByteArray().size.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
        }
        http.start()
        servers.add { http.stop(0) }
        // Returns only host and port, with no scheme, in the form the host lists hold.
        return "127.0.0.1:${http.address.port}"
    }

    private fun login(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Either outcome ends the wait, and idleUntil fails with timed out after 15 seconds.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
        return login
    }

    private fun startedSplash(login: LoginActivity) =
        shadowOf(login).nextStartedActivity?.component?.className == StartActivity::class.java.name

    @Test
    fun loginWithNoReachableHostBuildsLocalUser() {
        // Binds a free port and closes it at once, leaving an address where nothing listens.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        AppConfig.instance.appJson().hosts = listOf("127.0.0.1:$closed")
        assertTrue(startedSplash(login()))
        // With no host reachable, the user is built locally from values found in the app JSON's
        // uid and nick, and no host is kept.
        assertTrue(UserManager.userId in AppConfig.instance.appJson().uid!!)
        assertTrue(UserManager.nickname in AppConfig.instance.appJson().nick!!)
        assertEquals("", HostConfig.getInstance().getHost())
    }

    @Test
    fun loginThroughServerSavesGuest() {
        val server = ApiServer().start()
        servers.add { server.stop() }
        assertTrue(startedSplash(login()))
        // ApiServer's guest login gives an id starting with guest, a non-empty token and an unlock
        // limit of 3.
        assertEquals("127.0.0.1:18080", HostConfig.getInstance().getHost())
        assertTrue(UserManager.userId.startsWith("guest"))
        assertTrue(UserManager.token.isNotEmpty())
        assertEquals(3, UserManager.getTotalLimit())
    }

    @Test
    fun failedLoginShowsErrorDialogAndRetryLogsIn() {
        var calls = 0
        val host = serve("/ping" to { 200 to "ok" }, "/api/user/guest_login" to {
            // The first guest login answers code 500 with msg busy, and later ones succeed as u9.
            // HTTP status is 200 both times, so the failure has to be read from the JSON code.
            if (calls++ == 0) 200 to """{"code":500,"msg":"busy"}""" else 200 to """{"code":200,"data":{"userid":"u9"}}"""
        })
        AppConfig.instance.appJson().hosts = listOf(host)
        val login = login()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("初始失败", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The message is built from the reply's code and msg.
        assertEquals("code：500，msg：busy", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button retries the login, which succeeds this time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertTrue(startedSplash(login))
        assertEquals("u9", UserManager.userId)
    }

    @Test
    fun hostCheckKeepsFirstHostThatAnswersWithoutEchoingIt() {
        var echoed = ""
        // /echo replies 200 with a body that contains its own host string, /fail replies 500, and
        // /ok replies 200.
        val base = serve("/ok" to { 200 to "ok" }, "/fail" to { 500 to "down" }, "/echo" to { 200 to "you are $echoed" })
        echoed = "$base/echo"
        val results = mutableListOf<Boolean>()
        val listener = object : HostChecker.HostCheckListener {
            override fun onProgress(total: Int, current: Int) {}
            override fun onResult(success: Boolean) { results.add(success) }
        }
        AppConfig.instance.appJson().host = "http://%s/x"
        AppConfig.instance.appJson().hosts = listOf("$base/echo", "$base/fail", "$base/ok")
        HostChecker(listener).run()
        // The echo host answers 200 but echoes the probed host, and the fail host answers 500, so
        // the third host is the one kept.
        assertEquals("$base/ok", HostConfig.getInstance().getHost())
        AppConfig.instance.appJson().hosts = listOf("$base/echo", "$base/fail")
        // The kept host is cleared so that the second run starts with none. With no acceptable
        // host, that run reports false and leaves the host empty.
        HostConfig.getInstance().setHost("")
        HostChecker(listener).run()
        assertEquals(listOf(true, false), results)
        assertEquals("", HostConfig.getInstance().getHost())
    }

    @Test
    fun reportEventFailsWithoutHostAndIsRecordedWithOne() {
        val answers = mutableListOf<String>()
        val callback = object : ResultCallback<Report> {
            override fun onSuccess(data: Report?) { answers.add("${data?.event_name} ${data?.ecpm} ${data?.report_data} ${data?.ad_source}") }
            override fun onError(code: Int, error: String) { answers.add("$code $error") }
        }
        // With the user cleared and no host set, the first report fails with code 0 before any
        // server is running.
        UserManager.clearUser()
        ApiRepository.reportEvent("receive_vip", 1.5, 2, callback)
        val server = ApiServer().start()
        servers.add { server.stop() }
        HostConfig.getInstance().setHost("127.0.0.1:18080")
        ApiRepository.reportEvent("receive_vip", 1.5, 2, callback)
        idleUntil { answers.size == 2 }
        // ad_source 9 is not passed in, so it comes from the server's reply, and report_data 2 is
        // echoed back.
        assertEquals(listOf("0 网络不可用", "receive_vip 1.5 2 9"), answers)
        // single() demands exactly one recorded report, so the failed first call never reached the
        // server.
        assertEquals("receive_vip", server.reports.single()["event_name"])
    }
}
