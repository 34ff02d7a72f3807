// Stand-in for the app's API server, which can't be had. It listens on this machine only, at the
// port of its settings file (stubs/server/server.json, read again on each request), and serves:
//   GET  /ping                     the host check: "ok"
//   POST /api/user/guest_login     a new guest (id, nickname, token) with the settings' app_config
//   POST /api/content/report_data  records the report and answers with it
// Run alone: see README.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ApiServer(private val settingsFile: File = File("stubs/server/server.json")) {
    private val gson = Gson()
    private val guests = AtomicInteger()
    private var server: HttpServer? = null
    val reports = CopyOnWriteArrayList<Map<String, String>>()

    private fun settings(): JsonObject = gson.fromJson(settingsFile.readText(), JsonObject::class.java)

    fun start(): ApiServer {
        val port = settings().get("port").asInt
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/ping") { answer(it, "ok") }
            createContext("/api/user/guest_login") { guestLogin(it) }
            createContext("/api/content/report_data") { report(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun guestLogin(exchange: HttpExchange) {
        val n = guests.incrementAndGet()
        val user = JsonObject()
        user.addProperty("userid", "guest$n")
        user.addProperty("nickname", "游客$n")
        user.addProperty("token", UUID.randomUUID().toString())
        user.add("app_config", settings().get("app_config"))
        answer(exchange, result(user))
    }

    private fun report(exchange: HttpExchange) {
        val form = exchange.requestBody.bufferedReader().readText().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        reports.add(form)
        answer(exchange, result(gson.toJsonTree(form)))
    }

    private fun result(data: Any): String {
        return gson.toJson(mapOf("code" to 200, "msg" to "ok", "data" to data))
    }

    private fun answer(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(File(args.firstOrNull() ?: "stubs/server/server.json")).start()
            println("API server stand-in on ${server.server?.address}")
        }
    }
}
