// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonObject

fun clubJson(store: Store, club: JsonObject, customer: Customer?): JsonObject =
    club.without("rooms", "authTypes", "barrierGates", "prizes", "load").also {
        it.put("default", customer != null && customer.clubId == club.l("id"))
        it.put("currentLoad", loadOf(store, club))
    }

/** Club load: people on classes running now against the rooms' capacity. */
fun loadOf(store: Store, club: JsonObject): String {
    val now = now()
    val clubId = club.l("id")
    val inClass = store.items.values.filter { it.clubId == clubId && !it.start.isAfter(now) && it.start.plusMinutes(it.length.toLong()).isAfter(now) }
        .sumOf { it.customers.size }
    val capacity = club.a("rooms").objects().sumOf { it.i("capacity") ?: 0 }.coerceAtLeast(1)
    return "${(inClass * 100 / capacity).coerceIn(0, 100)}"
}

fun trainerJson(store: Store, t: JsonObject): JsonObject = t.without("personalServices").also { j ->
    j.put("workoutTypes", store.items.values.filter { it.trainerId == t.s("id") }.mapNotNull { it.workoutId }.distinct().mapNotNull { store.workouts[it] }.map { w ->
        obj("id" to w.s("id"), "title" to w.s("title"), "categoryId" to w.s("group"), "categoryTitle" to store.groups[w.s("group")]?.s("title"))
    })
    val rated = store.comments.filter { it.s("trainerId") == t.s("id") }
    if (rated.isNotEmpty()) {
        j.put("rating", rated.mapNotNull { it.d("rating") }.average())
        j.put("commentsCount", rated.size)
    }
}

fun franchiseRoutes(r: Routes, store: Store) {
    val f = store.franchise
    val code = f.s("code")!!

    r.get("oauth/token.json", auth = false) { c ->
        if (c.q("franchise") != code) throw HttpError(404, 0, mapOf("franchise" to "Франшиза не найдена"))
        val session = store.newSession()
        obj("access_token" to session.token, "base_host" to c.header("Host"))
    }

    // a franchise shows one of its two profiles: the customers of the second club have the old one
    r.get("franchise/design.json") { c ->
        if (c.loggedIn?.clubId != 2L) store.design
        else store.design.deepCopy().also { d ->
            d.a("screens").objects().first { it.s("id") == "profile" }.a("components").objects().single().addProperty("id", "profile_old")
        }
    }
    r.get("franchise/settings.json") { f.o("settings") }

    r.get("countries.json", auth = false) { c ->
        val countries = f.a("countries").objects()
        if (c.q("filter") == "1") countries.filter { country -> f.a("cities").objects().any { it.l("countryId") == country.l("id") } } else countries
    }
    r.get("countries/{country}/cities.json", auth = false) { c ->
        f.a("cities").objects().filter { it.s("countryId") == c.p("country") }.map { it.without("countryId") }
    }
    r.get("countries/{country}/cities/{city}/franchises.json", auth = false) { c ->
        val signed = "country/${c.p("country")}/city/${c.p("city")}/time/${c.q("t")}"
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        if (c.q("t") == null || !md5.equals(c.q("sign"), ignoreCase = true)) throw HttpError(403)
        val city = f.a("cities").objects().firstOrNull { it.s("id") == c.p("city") && it.s("countryId") == c.p("country") }
        if (city == null) emptyList() else listOf(f.o("short"))
    }
    r.get("franchises/{id}.json", auth = false) { c ->
        val short = f.o("short")!!
        if (c.p("id") != short.s("id") && c.p("id") != code) throw HttpError(404)
        short
    }

    r.get("clubs.json") { c -> store.clubs.map { clubJson(store, it, c.loggedIn) } }
    r.get("clubs/{id}.json") { c -> clubJson(store, store.clubOrThrow(c.p("id")), c.loggedIn) }
    r.get("clubs/{id}/prizes.json") { c -> store.clubOrThrow(c.p("id")).a("prizes") }
    r.get("clubs/{id}/news.json") { c ->
        val club = c.p("id").toLongOrNull()
        store.news.filter { n -> n.a("clubs").size() == 0 || n.a("clubs").any { it.asLong == club } }.map { it.without("clubs") }
    }
    r.get("clubs/{id}/videos.json") { c ->
        val club = c.p("id").toLongOrNull()
        store.videos.filter { v -> v.a("clubs").size() == 0 || v.a("clubs").any { it.asLong == club } }.map { it.without("clubs") }
    }
    r.get("trainers.json") { store.trainers.values.map { trainerJson(store, it) } }
    r.get("clubs/{id}/trainers.json") { c ->
        val club = c.p("id").toLongOrNull()
        store.trainers.values.filter { t -> t.a("clubs").any { it.asLong == club } }.map { trainerJson(store, it) }
    }
    r.get("trainers/{id}.json") { c ->
        val t = store.trainers[c.p("id")] ?: throw HttpError(404)
        val club = c.q("clubId")?.toLongOrNull()
        if (club != null && t.a("clubs").none { it.asLong == club }) throw HttpError(404)
        trainerJson(store, t)
    }

    fun comments(c: Call, staffKey: String): List<JsonObject> {
        val from = parseTime(c.q("startDate"))
        val to = parseTime(c.q("endDate"))
        val list = store.comments.filter { cm ->
            (c.q(staffKey) == null || cm.s("trainerId") == c.q(staffKey)) &&
                (c.q("ratingId") == null || cm.s("id") == c.q("ratingId")) &&
                (c.q("clubId") == null || cm.s("clubId") == null || cm.s("clubId") == c.q("clubId")) &&
                parseTime(cm.s("date")).let { d -> d == null || ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) }
        }.sortedByDescending { it.s("date") }
        val count = c.q("count")?.toIntOrNull() ?: list.size.coerceAtLeast(1)
        val page = (c.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return list.drop((page - 1) * count).take(count).map { it.without("trainerId", "clubId") }
    }
    r.get("trainers/comments.json") { c -> comments(c, "trainerId") }
    r.get("salon/comments.json") { c -> comments(c, "staffId") }

    // Before a club is chosen the app asks with club 0: the first club's ways to sign in apply
    r.get("clubs/{id}/auth-types.json") { c -> (store.club(c.p("id").toLongOrNull()) ?: store.clubs.first()).a("authTypes") }
    r.get("clubs/{id}/barrier-gates.json") { c ->
        store.clubOrThrow(c.p("id")).a("barrierGates").objects().map { obj("deviceId" to it.s("deviceId"), "isBarrierGate" to true) }
    }
    r.get("clubs/{id}/barrier-gates/{device}/open.json") { c ->
        val club = store.clubOrThrow(c.p("id"))
        val customer = c.customer
        val gate = club.a("barrierGates").objects().firstOrNull { it.s("deviceId") == c.p("device") } ?: throw HttpError(404)
        val cards = customer.list("cards").objects().flatMap { listOf(it.s("card"), it.s("factoryCard")) }
        val active = customer.list("services").objects().any { it.s("status") == "active" }
        when {
            c.q("card") !in cards -> obj("grantAccess" to false, "message" to "Карта не принадлежит клиенту")
            !active -> obj("grantAccess" to false, "message" to "Нет действующего абонемента")
            else -> {
                customer.list("visits").add(obj("id" to store.newId("v"), "startDate" to now(), "endDate" to now().plusHours(1),
                    "historyEvents" to listOf(obj("id" to store.newId("e"), "startDate" to now(), "workout" to "Проход: ${gate.s("title")}", "status" to "visited"))))
                obj("grantAccess" to true, "message" to "Проход открыт")
            }
        }
    }
}
