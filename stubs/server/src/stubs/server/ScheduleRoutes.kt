// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime

fun itemJson(store: Store, item: Item, viewer: Customer?): JsonObject {
    val workout = item.workoutId?.let { store.workouts[it] }
    val trainer = item.trainerId?.let { store.trainers[it] }
    val fav = viewer?.list("favourites")?.objects()?.firstOrNull { it.s("scheduleId") == item.id }
    val reserved = viewer != null && viewer.id in item.customers
    val waiting = viewer != null && viewer.id in item.waiting
    val relations = viewer?.relatives.orEmpty().filter { it in item.customers || it in item.waiting }.map { id ->
        obj("customerId" to id, "comment" to (item.customers[id] ?: item.waiting[id]), "reserved" to (id in item.customers),
            "temporarilyReserved" to false, "bookingStatus" to if (id in item.customers) "reserved" else "waiting",
            "waitingListRecord" to if (id in item.waiting) obj("id" to "${item.id}:$id", "comment" to item.waiting[id]) else null)
    }
    return item.props.without("note", "commercialFor").also { j ->
        j.put("id", item.id)
        j.put("title", item.props.s("title") ?: workout?.s("title"))
        j.put("datetime", item.start)
        j.put("note", item.props.s("note"))
        j.put("type", item.type)
        j.put("trainers", listOfNotNull(trainer?.let { trainerJson(store, it) }))
        j.put("activity", workout?.without("group"))
        j.put("room", item.roomId?.let { store.rooms[it] })
        j.put("color", workout?.s("color"))
        j.put("group", workout?.s("group")?.let { store.groups[it] })
        j.put("subscriptionId", fav?.l("id") ?: -1L)
        j.put("length", item.length)
        j.put("totalSlots", item.totalSlots)
        j.put("availableSlots", item.free)
        j.put("reserved", reserved)
        j.put("temporarilyReserved", false)
        j.put("endDate", item.start)
        j.put("comment", viewer?.let { item.customers[it.id] ?: item.waiting[it.id] })
        j.put("clubId", item.clubId)
        j.put("bookingStatus", if (reserved) "reserved" else if (waiting) "waiting" else "")
        j.put("waitingList", obj("enabled" to (item.owner == null && item.free == 0),
            "record" to if (waiting) obj("id" to "${item.id}:${viewer!!.id}", "comment" to item.waiting[viewer.id]) else null))
        j.put("relations", relations)
    }
}

private fun clubSchedules(store: Store, viewer: Customer, items: List<Item>) =
    items.groupBy { it.clubId }.map { (clubId, list) ->
        obj("club" to obj("id" to clubId, "title" to store.club(clubId)?.s("title")), "schedule" to list.sortedBy { it.start }.map { itemJson(store, it, viewer) })
    }

/** Usable service to book [item] for [c]: the given one, else the first active one covering the activity with visits left. */
fun serviceFor(c: Customer, item: Item, serviceId: String?): JsonObject? = c.list("services").objects().firstOrNull { s ->
    (serviceId == null || s.s("id") == serviceId) && s.s("status") == "active" &&
        (s.a("activities").size() == 0 || s.a("activities").strings().contains(item.workoutId)) &&
        (s.s("priceType") != "visits" || (s.d("balance") ?: 0.0) >= 1.0)
}

fun book(store: Store, c: Customer, item: Item, comment: String?, serviceId: String?) {
    if (c.id in item.customers) throw HttpError(400, 0, mapOf("scheduleId" to "Вы уже записаны"))
    if (item.start.isBefore(now())) throw HttpError(400, 0, mapOf("scheduleId" to "Занятие уже началось"))
    if (item.free == 0) throw HttpError(400, 0, mapOf("scheduleId" to "Нет свободных мест"))
    if (item.props.b("commercial") == true) {
        val s = serviceFor(c, item, serviceId) ?: throw HttpError(400, 3002, mapOf("scheduleId" to "Нужен абонемент или оплата"))
        if (s.s("priceType") == "visits") s.put("balance", (s.d("balance") ?: 0.0) - 1)
        s.put("countReserves", (s.d("countReserves") ?: 0.0) + 1)
        c.list("reservations").add(obj("scheduleId" to item.id, "serviceId" to s.s("id")))
    }
    item.waiting.remove(c.id)
    item.customers[c.id] = comment.orEmpty()
}

fun unbook(store: Store, c: Customer, item: Item) {
    if (item.customers.remove(c.id) == null) throw HttpError(400, 0, mapOf("scheduleId" to "Записи нет"))
    c.list("reservations").objects().firstOrNull { it.s("scheduleId") == item.id }?.let { r ->
        c.list("reservations").remove(r)
        c.list("services").objects().firstOrNull { it.s("id") == r.s("serviceId") }?.let { s ->
            if (s.s("priceType") == "visits") s.put("balance", (s.d("balance") ?: 0.0) + 1)
            s.put("countReserves", ((s.d("countReserves") ?: 1.0) - 1).coerceAtLeast(0.0))
        }
    }
    if (item.owner != null) store.items.remove(item.id)
    // The first one waiting takes the freed place
    val next = item.waiting.keys.firstOrNull() ?: return
    val nc = store.customers[next] ?: return
    runCatching { book(store, nc, item, item.waiting[next], null) }.onSuccess {
        nc.list("notifications").add(obj("id" to store.seq(), "message" to "Освободилось место: вы записаны на «${store.workouts[item.workoutId]?.s("title")}» ${fmt(item.start)}",
            "publishDate" to now(), "data" to obj("type" to "schedule")))
    }
}

private fun item(store: Store, id: String?): Item = store.items[id] ?: throw HttpError(400, 0, mapOf("scheduleId" to "Занятие не найдено"))

/** Free start times of [trainerId] on [date] for a [length]-minute training within the club's working hours. */
fun personalTimes(store: Store, clubId: Long, trainerId: String, date: LocalDate, length: Int): List<OffsetDateTime> {
    val busy = store.items.values.filter { it.trainerId == trainerId && it.start.toLocalDate() == date }
    val out = mutableListOf<OffsetDateTime>()
    var t = date.atTime(LocalTime.of(8, 0)).atOffset(ZONE)
    val end = date.atTime(LocalTime.of(22, 0)).atOffset(ZONE)
    while (!t.plusMinutes(length.toLong()).isAfter(end)) {
        val tEnd = t.plusMinutes(length.toLong())
        if (t.isAfter(now()) && busy.none { it.start.isBefore(tEnd) && it.start.plusMinutes(it.length.toLong()).isAfter(t) }) out += t
        t = t.plusMinutes(60)
    }
    return out
}

fun scheduleRoutes(r: Routes, store: Store) {
    r.get("clubs/{id}/schedule/{year}/{week}.json") { c ->
        val club = store.clubOrThrow(c.p("id")).l("id")!!
        val items = store.weekItems(club, c.p("year").toIntOrNull() ?: 0, c.p("week").toIntOrNull() ?: 0)
        obj("schedule" to items.map { itemJson(store, it, c.loggedIn) })
    }
    r.get("schedule/{id}.json") { c ->
        val it = item(store, c.p("id"))
        if (it.owner != null && it.owner != c.loggedIn?.id) throw HttpError(404)
        itemJson(store, it, c.loggedIn)
    }
    r.post("schedule/slots.json") { c ->
        val ids = c.jsonElement().takeIf { it.isJsonArray }?.asJsonArray?.strings() ?: throw HttpError(400)
        ids.mapNotNull { store.items[it] }.map { obj("id" to it.id, "slots" to it.free, "totalSlots" to it.totalSlots) }
    }
    r.post("schedule/{id}/waiting-list.json") { c ->
        val cu = c.customer
        val it = item(store, c.p("id"))
        if (cu.id in it.customers) throw HttpError(400, 0, mapOf("scheduleId" to "Вы уже записаны"))
        if (it.free > 0) throw HttpError(400, 0, mapOf("scheduleId" to "Есть свободные места, запишитесь"))
        it.waiting[cu.id] = ""
        null
    }
    // The app names the entry to drop by its waiting-list record id ("<class id>:<customer id>", see itemJson)
    r.delete("schedule/{id}/waiting-list.json") { c ->
        val cu = c.customer
        val id = c.p("id")
        val it = store.items[id] ?: item(store, id.substringBeforeLast(":"))
        if (it.waiting.remove(cu.id) == null) throw HttpError(400, 0, mapOf("scheduleId" to "Вы не в листе ожидания"))
        null
    }

    r.get("account/schedule.json") { c ->
        val cu = c.customer
        val favs = cu.list("favourites").objects().mapNotNull { it.s("scheduleId") }.toSet()
        val from = now().minusWeeks(1)
        obj("schedules" to clubSchedules(store, cu, store.items.values.filter { (cu.id in it.customers || it.id in favs) && it.start.isAfter(from) }))
    }
    r.get("account/waiting-list.json") { c ->
        val cu = c.customer
        clubSchedules(store, cu, store.items.values.filter { cu.id in it.waiting })
    }
    r.post("account/favourites.json") { c ->
        val cu = c.customer
        val it = item(store, c.json().s("scheduleId"))
        val existing = cu.list("favourites").objects().firstOrNull { f -> f.s("scheduleId") == it.id }
        val id = existing?.l("id") ?: store.seq().also { id -> cu.list("favourites").add(obj("id" to id, "scheduleId" to it.id)) }
        obj("subscriptionId" to id, "bookingStatus" to if (cu.id in it.customers) "reserved" else "")
    }
    r.delete("account/favourites/{id}.json") { c ->
        val cu = c.customer
        val f = cu.list("favourites").objects().firstOrNull { it.s("id") == c.p("id") } ?: throw HttpError(404)
        cu.list("favourites").remove(f)
        null
    }
    r.post("account/reserve.json") { c ->
        val body = c.json()
        val it = item(store, body.s("scheduleId"))
        book(store, c.customer, it, body.s("comment"), body.s("externalServiceId"))
        null
    }
    r.delete("account/reserve.json") { c ->
        val it = item(store, c.q("scheduleId"))
        unbook(store, c.customer, it)
        null
    }

    // Personal trainings: free times of the trainers who train personally
    fun personalTrainers(clubId: Long?, serviceId: String?) = store.trainers.values.filter { t ->
        t.b("canTrainPersonally") == true && (clubId == null || t.a("clubs").any { it.asLong == clubId }) &&
            (serviceId == null || t.a("personalServices").strings().contains(serviceId))
    }
    fun personalService(id: String?): JsonObject? = store.shop.a("personalServices").objects().flatMap { it.a("services").objects() }.firstOrNull { it.s("id") == id }
    fun lengthOf(serviceId: String?) = personalService(serviceId)?.i("length") ?: 60
    fun days() = (0L..13L).map { today().plusDays(it) }

    r.get("account/slots/trainers.json") { c ->
        c.customer
        personalTrainers(c.q("clubId")?.toLongOrNull(), c.q("serviceId")).map { trainerJson(store, it) }
    }
    r.get("account/slots/services.json") { c ->
        c.customer
        val trainer = c.q("trainerId")?.let { store.trainers[it] }
        store.shop.a("personalServices").objects().map { g ->
            g.copy().also { it.put("services", g.a("services").objects().filter { s -> trainer == null || trainer.a("personalServices").strings().contains(s.s("id")) }) }
        }.filter { it.a("services").size() > 0 }
    }
    r.get("account/slots/dates.json") { c ->
        c.customer
        val clubId = store.clubOrThrow(c.q("clubId")).l("id")!!
        val trainers = personalTrainers(clubId, c.q("serviceId")).filter { c.q("trainerId") == null || it.s("id") == c.q("trainerId") }
        days().filter { d -> trainers.any { personalTimes(store, clubId, it.s("id")!!, d, lengthOf(c.q("serviceId"))).isNotEmpty() } }
            .map { obj("date" to fmtDate(it)) }
    }
    r.get("account/slots/times.json") { c ->
        c.customer
        val clubId = store.clubOrThrow(c.q("clubId")).l("id")!!
        val date = parseTime(c.q("date"))?.toLocalDate() ?: throw HttpError(400, 0, mapOf("date" to "Не указана дата"))
        val length = lengthOf(c.q("serviceId"))
        personalTrainers(clubId, c.q("serviceId")).filter { c.q("trainerId") == null || it.s("id") == c.q("trainerId") }
            .flatMap { personalTimes(store, clubId, it.s("id")!!, date, length) }.distinct().sorted()
            .map { obj("datetime" to it, "length" to length) }
    }
    r.post("account/slots/reserve.json") { c ->
        val cu = c.customer
        val clubId = store.clubOrThrow(c.q("clubId")).l("id")!!
        val body = c.json()
        val trainerId = body.s("trainerId") ?: throw HttpError(400, 0, mapOf("trainerId" to "Не указан тренер"))
        val service = personalService(body.s("serviceId")) ?: throw HttpError(400, 0, mapOf("serviceId" to "Услуга не найдена"))
        val start = parseTime(body.s("datetime")) ?: throw HttpError(400, 0, mapOf("datetime" to "Не указано время"))
        val length = service.i("length") ?: 60
        if (personalTimes(store, clubId, trainerId, start.toLocalDate(), length).none { it.isEqual(start) })
            throw HttpError(400, 0, mapOf("datetime" to "Время уже занято"))
        val id = store.newId("pt")
        val item = Item(id, clubId, start, length, null, trainerId, null, 1,
            obj("type" to "personal", "title" to service.s("title"), "cost" to service.d("price"), "serviceId" to service.s("id")), owner = cu.id)
        store.items[id] = item
        item.customers[cu.id] = body.s("comment").orEmpty()
        null
    }
    r.delete("account/slots/reserve.json") { c ->
        val cu = c.customer
        val it = store.items[c.q("appointmentId")]?.takeIf { it.owner == cu.id && it.type == "personal" } ?: throw HttpError(404)
        if (it.start.isBefore(now())) throw HttpError(400, 0, mapOf("appointmentId" to "Тренировка уже прошла"))
        store.items.remove(it.id)
        null
    }
}
