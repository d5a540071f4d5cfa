// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import kotlin.random.Random

class Session(val token: String, var customerId: String? = null)

class Customer(val data: JsonObject) {
    val id: String get() = data.s("id")!!
    var phone: String
        get() = digits(data.s("phone"))
        set(v) { data.put("phone", v) }
    val profile: JsonObject get() = data.o("profile") ?: JsonObject().also { data.add("profile", it) }
    var clubId: Long
        get() = data.l("clubId") ?: 0L
        set(v) { data.put("clubId", v) }
    val relatives: List<String> get() = data.a("relatives").strings()
    fun list(name: String): JsonArray = data.a(name)
    var credits: Double
        get() = data.d("credits") ?: 0.0
        set(v) { data.put("credits", v) }
    var totalCredits: Double
        get() = data.d("totalCredits") ?: 0.0
        set(v) { data.put("totalCredits", v) }
    val fullName: String get() = listOfNotNull(profile.s("lastName"), profile.s("firstName"), profile.s("middleName")).filter { it.isNotBlank() }.joinToString(" ")
}

/** A class of the timetable, or a personal training / rental that belongs to one customer. */
class Item(
    val id: String,
    val clubId: Long,
    val start: OffsetDateTime,
    val length: Int,
    val workoutId: String?,
    val trainerId: String?,
    val roomId: String?,
    val totalSlots: Int,
    val props: JsonObject,
    val owner: String? = null
) {
    val customers = linkedMapOf<String, String>()
    val waiting = linkedMapOf<String, String>()
    val type: String get() = props.s("type") ?: "group"
    val free: Int get() = (totalSlots - customers.size).coerceAtLeast(0)
}

class Payment(val id: String, val customerId: String, val flow: String, val amount: Double, val items: List<String>, val args: JsonObject) {
    var status = "new"
    val hookId = "hook-$id"
}

class Store(private val dataDir: File) {
    private fun load(name: String): JsonObject = JsonParser.parseString(File(dataDir, name).readText()).asJsonObject

    val franchise = load("franchise.json")
    private val clubData = load("clubs.json")
    private val content = load("content.json")
    val design = load("design.json")
    val shop = load("shop.json")
    val salon = load("salon.json")
    val rent = load("rent.json")
    private val people = load("customers.json")

    val clubs: List<JsonObject> = clubData.a("clubs").objects()
    val trainers: Map<String, JsonObject> = clubData.a("trainers").objects().associateBy { it.s("id")!! }
    val workouts: Map<String, JsonObject> = clubData.a("workouts").objects().associateBy { it.s("id")!! }
    val groups: Map<String, JsonObject> = clubData.a("groups").objects().associateBy { it.s("id")!! }
    val rooms: Map<String, JsonObject> = clubs.flatMap { c -> c.a("rooms").objects() }.associateBy { it.s("id")!! }

    val news = content.a("news").objects()
    val videos = content.a("videos").objects()
    val notifications = content.a("notifications").objects()
    val comments = content.a("comments").objects().toMutableList()
    val forms = mutableListOf<JsonObject>()
    val ratings = mutableListOf<JsonObject>()
    val images = mutableMapOf<String, ByteArray>()

    val customers = linkedMapOf<String, Customer>()
    val sessions = mutableMapOf<String, Session>()
    val smsCodes = mutableMapOf<String, String>()
    val outgoingRequests = mutableMapOf<String, JsonObject>()
    val payments = linkedMapOf<String, Payment>()
    val certificates = people.a("certificates").objects().associateBy { it.s("code")!! }
    val items = linkedMapOf<String, Item>()
    private var nextSeq = 1000L

    init {
        people.a("customers").objects().forEach { customers[it.s("id")!!] = Customer(it) }
        seedDates()
        generateTimetable()
        people.a("bookings").objects().forEach { b ->
            val c = customers[b.s("customer")] ?: return@forEach
            items.values.filter { it.workoutId == b.s("activity") && it.start.toLocalDate() >= today() && it.owner == null }
                .take(b.i("count") ?: 1).forEach { it.customers[c.id] = "" }
        }
    }

    fun seq(): Long = ++nextSeq
    fun newId(prefix: String) = "$prefix${seq()}"

    fun club(id: Long?): JsonObject? = clubs.firstOrNull { it.l("id") == id }
    fun clubOrThrow(id: String?): JsonObject = club(id?.toLongOrNull()) ?: throw HttpError(400, 0, mapOf("clubId" to "Клуб не найден"))

    fun newSession(): Session = Session(UUID.randomUUID().toString().replace("-", "")).also { sessions[it.token] = it }

    fun sendSms(phone: String): String {
        val code = Random.nextInt(1000, 10000).toString()
        smsCodes[digits(phone)] = code
        println("[club-server] SMS code for +${digits(phone)}: $code")
        return code
    }

    fun customerByPhone(phone: String): Customer? = customers.values.firstOrNull { it.phone == digits(phone) && it.phone.isNotEmpty() }

    fun markPaid(paymentId: String): Boolean {
        val p = payments[paymentId] ?: return false
        if (p.status == "paid") return true
        p.status = "paid"
        val c = customers[p.customerId] ?: return true
        applyPurchase(this, c, p)
        return true
    }

    /** Dates in the seed are written as day offsets from today ("+3", "-10"): they become real dates here. */
    private fun seedDates() {
        fun walk(e: com.google.gson.JsonElement) {
            if (e.isJsonObject) {
                val o = e.asJsonObject
                for (k in o.keySet().toList()) {
                    val v = o.get(k)
                    if (v.isJsonPrimitive && v.asJsonPrimitive.isString) {
                        val s = v.asString
                        val m = Regex("^@([+-]\\d+)d(?:T(\\d\\d:\\d\\d))?$").find(s)
                        if (m != null) {
                            val day = today().plusDays(m.groupValues[1].toLong())
                            val time = m.groupValues[2]
                            o.addProperty(k, if (time.isEmpty()) fmtDate(day) else fmt(day.atTime(LocalTime.parse(time)).atOffset(ZONE)))
                        }
                    } else walk(v)
                }
            } else if (e.isJsonArray) e.asJsonArray.forEach { walk(it) }
        }
        listOf(people, content, shop, salon, rent, clubData).forEach { walk(it) }
    }

    /** Classes of the weekly timetable, from last week to three weeks ahead. */
    private fun generateTimetable() {
        val monday = today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        for (week in -1L..3L) {
            for (t in clubData.a("timetable").objects()) {
                for (day in t.a("days").map { it.asInt }) {
                    val date = monday.plusWeeks(week).plusDays(day - 1L)
                    val start = date.atTime(LocalTime.parse(t.s("time"))).atOffset(ZONE)
                    val id = "${t.s("id")}-${date.toString().replace("-", "")}"
                    items[id] = Item(id, t.l("club")!!, start, t.i("length") ?: 60, t.s("activity"), t.s("trainer"), t.s("room"),
                        t.i("slots") ?: 10, t.without("id", "days", "time", "club", "activity", "trainer", "room", "length", "slots"))
                }
            }
        }
    }

    fun weekItems(clubId: Long, year: Int, week: Int): List<Item> = items.values.filter {
        it.owner == null && it.clubId == clubId &&
            it.start.get(IsoFields.WEEK_BASED_YEAR) == year && it.start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == week
    }.sortedBy { it.start }
}
