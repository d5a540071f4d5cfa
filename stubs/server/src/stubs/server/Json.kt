// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

val ZONE: ZoneOffset = ZoneOffset.ofHours(3)
private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
private val DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd")

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is OffsetDateTime -> JsonPrimitive(fmt(v))
    is LocalDate -> JsonPrimitive(v.format(DATE))
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toJson(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    is Array<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    else -> JsonPrimitive(v.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, toJson(v)) } }

fun arr(items: Iterable<Any?>): JsonArray = toJson(items) as JsonArray

fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.i(k: String): Int? = runCatching { get(k)?.takeUnless { it.isJsonNull }?.asInt }.getOrNull()
fun JsonObject.l(k: String): Long? = runCatching { get(k)?.takeUnless { it.isJsonNull }?.asLong }.getOrNull()
fun JsonObject.d(k: String): Double? = runCatching { get(k)?.takeUnless { it.isJsonNull }?.asDouble }.getOrNull()
fun JsonObject.b(k: String): Boolean? = runCatching { get(k)?.takeUnless { it.isJsonNull }?.asBoolean }.getOrNull()
fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.a(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
fun JsonObject.put(k: String, v: Any?): JsonObject = apply { add(k, toJson(v)) }
fun JsonArray.objects(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }
fun JsonArray.strings(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }
fun JsonObject.copy(): JsonObject = deepCopy()
fun JsonObject.without(vararg keys: String): JsonObject = deepCopy().also { c -> keys.forEach { c.remove(it) } }

fun fmt(t: OffsetDateTime): String = t.withOffsetSameInstant(ZONE).format(DATE_TIME)
fun fmtDate(d: LocalDate): String = d.format(DATE)

fun digits(s: String?): String = s.orEmpty().filter { it.isDigit() }

/** Reads the date-time forms the app sends: ISO with or without offset, "yyyy-MM-dd HH:mm:ss", a date, or epoch seconds. */
fun parseTime(s: String?): OffsetDateTime? {
    if (s.isNullOrBlank()) return null
    val t = s.trim()
    runCatching { return OffsetDateTime.parse(t) }
    runCatching { return OffsetDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXX")) }
    runCatching { return OffsetDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXX")) }
    runCatching { return LocalDateTime.parse(t.replace(' ', 'T')).atOffset(ZONE) }
    runCatching { return LocalDate.parse(t.take(10)).atStartOfDay().atOffset(ZONE) }
    t.toLongOrNull()?.let { return OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(if (it > 100000000000L) it / 1000 else it), ZONE) }
    return null
}

fun today(): LocalDate = LocalDate.now(ZONE)
fun now(): OffsetDateTime = OffsetDateTime.now(ZONE).withNano(0)
