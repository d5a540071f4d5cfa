// Stands in for the club's API server (the Mobifitness REST API that api/network/ServerApiImpl talks to):
// the paths named by the url_* strings of res/values/strings_api.xml under api_path, with the JSON shapes of the
// app's Gson classes. State lives in memory, seeded from stubs/server/data/ at start.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.Executors

class HttpError(val status: Int, val code: Int = 0, val errors: Map<String, String> = emptyMap()) : Exception("HTTP $status code $code $errors")

class Call(
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, List<String>>,
    val body: String,
    val rawBody: ByteArray,
    private val headers: Map<String, String>,
    val session: Session?,
    private val store: Store
) {
    fun q(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
    fun qs(name: String): List<String> = (query[name] ?: emptyList()) + (query["$name[]"] ?: emptyList())
    fun p(name: String): String = params[name] ?: ""
    fun header(name: String): String? = headers[name.lowercase()]

    fun json(): JsonObject = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        ?: throw HttpError(400, 0, mapOf("body" to "Ожидался JSON-объект"))

    fun jsonElement(): JsonElement = runCatching { JsonParser.parseString(body) }.getOrNull() ?: JsonNull.INSTANCE

    /** The logged-in customer, or the relative named by X-Customer-Id when the customer may act for them. */
    val customer: Customer
        get() {
            val own = session?.customerId?.let { store.customers[it] } ?: throw HttpError(401)
            val asked = header("X-Customer-Id")?.takeIf { it.isNotBlank() && it != own.id } ?: return own
            if (asked !in own.relatives) throw HttpError(403, 0, mapOf("customerId" to "Нет доступа к этому клиенту"))
            return store.customers[asked] ?: throw HttpError(404)
        }

    val loggedIn: Customer? get() = session?.customerId?.let { store.customers[it] }
}

internal class Route(val method: String, pattern: String, val auth: Boolean, val handler: (Call) -> Any?) {
    val parts = pattern.split("/")
    fun match(m: String, segments: List<String>): Map<String, String>? {
        if (m != method || segments.size != parts.size) return null
        val params = mutableMapOf<String, String>()
        for ((i, part) in parts.withIndex()) {
            val seg = segments[i]
            if (part.startsWith("{")) {
                val name = part.substringAfter("{").substringBefore("}")
                val suffix = part.substringAfter("}")
                if (!seg.endsWith(suffix) || seg.length <= suffix.length) return null
                params[name] = seg.removeSuffix(suffix)
            } else if (part != seg) return null
        }
        return params
    }
}

class Routes {
    private val list = mutableListOf<Route>()
    fun get(pattern: String, auth: Boolean = true, h: (Call) -> Any?) { list += Route("GET", pattern, auth, h) }
    fun post(pattern: String, auth: Boolean = true, h: (Call) -> Any?) { list += Route("POST", pattern, auth, h) }
    fun put(pattern: String, auth: Boolean = true, h: (Call) -> Any?) { list += Route("PUT", pattern, auth, h) }
    fun delete(pattern: String, auth: Boolean = true, h: (Call) -> Any?) { list += Route("DELETE", pattern, auth, h) }

    internal fun find(method: String, segments: List<String>): Pair<Route, Map<String, String>>? {
        // A literal segment wins over a placeholder ("trainers/comments.json" before "trainers/{id}.json")
        return list.mapNotNull { r -> r.match(method, segments)?.let { r to it } }.minByOrNull { it.second.size }
    }

    internal fun pathKnown(segments: List<String>) = list.any { r -> listOf("GET", "POST", "PUT", "DELETE").any { r.match(it, segments) != null } }
}

/** Raw answer for routes that don't answer JSON (document download). */
class RawAnswer(val bytes: ByteArray, val contentType: String, val fileName: String?)

class ClubServer(private val dataDir: File = defaultDataDir()) {
    val store = Store(dataDir)
    private var server: HttpsServer? = null
    private var executor: java.util.concurrent.ExecutorService? = null
    private val routes = Routes()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    var port: Int = 0
        private set

    /** Prefix every API path starts with: the app's api_path. */
    val apiPath = "/api/v8/"

    /** Host and port of this server, in the form of the app's host setting (ServerPrefs.setHost). */
    val host: String get() = "127.0.0.1:$port"

    /** The app's base URL (api_scheme + host + api_path) when it reaches this server. */
    val baseUrl: String get() = "https://$host$apiPath"

    init {
        franchiseRoutes(routes, store)
        accountRoutes(routes, store)
        scheduleRoutes(routes, store)
        shopRoutes(routes, store)
        salonRentRoutes(routes, store)
    }

    @Synchronized
    fun start(port: Int = 0): Int {
        check(server == null) { "already started" }
        // Binds only to the loopback address, so unlike the club's public API server, only clients
        // on this same machine can reach it.
        val s = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.httpsConfigurator = HttpsConfigurator(sslContext(dataDir))
        s.createContext("/") { ex -> handle(ex) }
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "club-server").apply { isDaemon = true } }
        s.executor = pool
        executor = pool
        s.start()
        server = s
        this.port = s.address.port
        return this.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    /** Marks a payment made through this server as paid (what a bank would do); for tests only. */
    fun markPaymentPaid(paymentId: String): Boolean = synchronized(store) { store.markPaid(paymentId) }

    /** Confirms an outgoing-call/messenger sign-in request, as the customer's call would; for tests only. */
    fun confirmOutgoingAuth(requestId: String): Boolean = synchronized(store) { store.outgoingRequests[requestId]?.put("confirmed", true) != null }

    /** The SMS code last sent to [phone] (digits only), as the server printed it. */
    fun lastSmsCode(phone: String): String? = synchronized(store) { store.smsCodes[digits(phone)] }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            if (!path.startsWith(apiPath)) throw HttpError(404)
            val segments = path.removePrefix(apiPath).split("/").map { URLDecoder.decode(it, "UTF-8") }
            val method = ex.requestMethod.uppercase()
            val (route, params) = routes.find(method, segments)
                ?: throw HttpError(if (routes.pathKnown(segments)) 405 else 404)
            val raw = ex.requestBody.readBytes()
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val answer = synchronized(store) {
                val session = headers["authorization"]?.removePrefix("Bearer ")?.trim()?.let { store.sessions[it] }
                if (route.auth && session == null) throw HttpError(401)
                val call = Call(method, params, parseQuery(ex.requestURI.rawQuery), String(raw, Charsets.UTF_8), raw, headers, session, store)
                route.handler(call)
            }
            when (answer) {
                is RawAnswer -> {
                    ex.responseHeaders.add("Content-Type", answer.contentType)
                    answer.fileName?.let { ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"$it\"") }
                    send(ex, 200, answer.bytes)
                }
                else -> {
                    val body = when (answer) {
                        null, is Unit -> ""
                        is JsonElement -> gson.toJson(answer)
                        else -> gson.toJson(toJson(answer))
                    }
                    ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                    if (method == "GET" && body.isNotEmpty()) {
                        val etag = "\"" + sha1(body) + "\""
                        ex.responseHeaders.add("ETag", etag)
                        if (ex.requestHeaders.getFirst("If-None-Match") == etag) {
                            send(ex, 304, ByteArray(0))
                            return
                        }
                    }
                    send(ex, 200, body.toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: HttpError) {
            val body = obj("result" to "error", "code" to e.code, "errors" to e.errors)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            send(ex, e.status, gson.toJson(body).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, ByteArray(0))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.map {
            val k = URLDecoder.decode(it.substringBefore("="), "UTF-8")
            val v = if (it.contains("=")) URLDecoder.decode(it.substringAfter("="), "UTF-8") else ""
            k to v
        }.groupBy({ it.first }, { it.second })
    }

    private fun sha1(s: String) = MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        /** Self-signed certificate for 127.0.0.1 the server answers with; a client trusts it as its trust store. */
        const val KEYSTORE = "server.p12"
        const val KEYSTORE_PASSWORD = "stand-in"

        /** Makes this JVM trust the server's certificate, as a device would trust an installed one. */
        fun trustCertificate(dataDir: File = defaultDataDir()) {
            System.setProperty("javax.net.ssl.trustStore", File(dataDir, KEYSTORE).absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        private fun sslContext(dataDir: File): SSLContext {
            val keys = KeyStore.getInstance("PKCS12")
            File(dataDir, KEYSTORE).inputStream().use { keys.load(it, KEYSTORE_PASSWORD.toCharArray()) }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray())
            return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        }

        fun defaultDataDir(): File {
            System.getProperty("stubs.server.data")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val candidate = File(dir, "stubs/server/data")
                if (candidate.isDirectory) return candidate
                dir = dir.parentFile
            }
            return File("stubs/server/data")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ClubServer()
            val port = server.start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("Club server stand-in on https://127.0.0.1:$port${server.apiPath} (host setting: 127.0.0.1:$port)")
            Thread.currentThread().join()
        }
    }
}
