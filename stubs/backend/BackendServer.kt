// Stand-in for the app's backend server, on loopback at the port of the base_url setting.
// Replies are {code, msg, time, data}; code 0 is success.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Answers four loopback paths with fixed logic: login hands out rising user ids from 10001,
 * reports are stored, risk config is read from a local file, and a reward claim pays redBag
 * baseAmount plus ten coins per unit (type 5) or redBag amount (type 3), with errors sent as code
 * 400 inside an HTTP 200 reply.
 */
object BackendServer {
    /** Each rewardType 5 claim earns this many coins per unit of baseAmount. */
    const val COINS_PER_BASE_AMOUNT = 10L
    private const val BAD_REQUEST = 400

    /** The bodies of the reports received, in order. */
    val reports = CopyOnWriteArrayList<String>()
    private val lastUserId = AtomicLong(10000)
    private var server: HttpServer? = null

    fun start(port: Int) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/risk/config") {
                reply(it, 0, JsonParser.parseString(File("stubs/backend/risk_config.json").readText()))
            }
            createContext("/task/receiveReward") { receiveReward(it) }
            createContext("/user/login") { reply(it, 0, mapOf("userId" to lastUserId.incrementAndGet())) }
            createContext("/report") {
                reports.add(it.requestBody.reader().readText())
                reply(it, 0, null)
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun receiveReward(exchange: HttpExchange) {
        val body = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject
        if (!body.has("taskCode")) return reply(exchange, BAD_REQUEST, null)
        when (body.long("rewardType")) {
            5L -> {
                val base = body.long("baseAmount")
                reply(exchange, 0, mapOf("redBag" to base, "coin" to base * COINS_PER_BASE_AMOUNT))
            }
            3L -> reply(exchange, 0, mapOf("redBag" to body.long("amount"), "coin" to 0))
            else -> reply(exchange, BAD_REQUEST, null)
        }
    }

    private fun JsonObject.long(name: String): Long = get(name)?.asLong ?: 0L

    private fun reply(exchange: HttpExchange, code: Int, data: Any?) {
        val reply = mapOf("code" to code, "msg" to if (code == 0) "ok" else "bad request",
            "time" to System.currentTimeMillis(), "data" to data)
        val bytes = Gson().toJson(reply).toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
