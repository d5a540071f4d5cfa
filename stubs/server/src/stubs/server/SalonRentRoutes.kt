// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime

private fun overlaps(s1: OffsetDateTime, e1: OffsetDateTime, s2: OffsetDateTime, e2: OffsetDateTime) = s1.isBefore(e2) && s2.isBefore(e1)

fun salonRentRoutes(r: Routes, store: Store) {
    val salon = store.salon
    val services = salon.a("groups").objects().flatMap { it.a("services").objects() }.associateBy { it.s("id")!! }
    val staff = salon.a("staff").objects()
    val open = LocalTime.parse(salon.s("open") ?: "09:00")
    val close = LocalTime.parse(salon.s("close") ?: "21:00")

    fun bookingsOf(staffId: String) = store.customers.values.flatMap { it.list("salonBookings").objects() }
        .filter { it.s("status") != "cancelled" }.flatMap { it.a("services").objects() }.filter { it.s("staffId") == staffId }

    fun staffFor(clubId: Long?, serviceIds: List<String>) = staff.filter { st ->
        (clubId == null || st.a("clubs").any { it.asLong == clubId }) && st.a("services").strings().containsAll(serviceIds)
    }

    fun lengthOf(c: Call, ids: List<String>) = c.q("length")?.toIntOrNull() ?: ids.sumOf { services[it]?.i("length") ?: 60 }.coerceAtLeast(30)

    fun freeTimes(st: JsonObject, date: LocalDate, length: Int): List<OffsetDateTime> {
        val busy = bookingsOf(st.s("id")!!)
        val out = mutableListOf<OffsetDateTime>()
        var t = date.atTime(open).atOffset(ZONE)
        val end = date.atTime(close).atOffset(ZONE)
        while (!t.plusMinutes(length.toLong()).isAfter(end)) {
            val te = t.plusMinutes(length.toLong())
            if (t.isAfter(now()) && busy.none { b -> overlaps(t, te, parseTime(b.s("startDate"))!!, parseTime(b.s("endDate"))!!) }) out += t
            t = t.plusMinutes((salon.i("step") ?: 30).toLong())
        }
        return out
    }

    fun ids(c: Call) = c.qs("serviceIds").flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotBlank() }
    fun candidates(c: Call): List<JsonObject> {
        val clubId = store.clubOrThrow(c.q("clubId")).l("id")
        return staffFor(clubId, ids(c)).filter { c.q("staffId") == null || it.s("id") == c.q("staffId") }
    }

    r.get("salon/services.json") { c ->
        c.customer
        val st = c.q("staffId")?.let { id -> staff.firstOrNull { it.s("id") == id } ?: throw HttpError(404) }
        salon.a("groups").objects().map { g ->
            g.without("services").put("services", g.a("services").objects().filter { st == null || st.a("services").strings().contains(it.s("id")) })
        }.filter { it.a("services").size() > 0 }
    }
    r.get("salon/staff.json") { c ->
        c.customer
        val date = parseTime(c.q("datetime"))
        candidates(c).filter { date == null || freeTimes(it, date.toLocalDate(), lengthOf(c, ids(c))).isNotEmpty() }.map { st ->
            st.without("services").also { j ->
                val rated = store.comments.filter { it.s("trainerId") == st.s("id") }
                if (rated.isNotEmpty()) j.put("rating", rated.mapNotNull { it.d("rating") }.average()).put("commentsCount", rated.size)
            }
        }
    }
    r.get("salon/dates.json") { c ->
        c.customer
        val from = parseTime(c.q("startDate"))?.toLocalDate() ?: today()
        val to = parseTime(c.q("endDate"))?.toLocalDate() ?: from.plusDays(13)
        val length = lengthOf(c, ids(c))
        val cands = candidates(c)
        generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }
            .filter { d -> cands.any { freeTimes(it, d, length).isNotEmpty() } }.map { obj("date" to fmtDate(it)) }.toList()
    }
    r.get("salon/times.json") { c ->
        c.customer
        val date = parseTime(c.q("date"))?.toLocalDate() ?: throw HttpError(400, 0, mapOf("date" to "Не указана дата"))
        val length = lengthOf(c, ids(c))
        candidates(c).flatMap { freeTimes(it, date, length) }.distinct().sorted().map { obj("datetime" to it, "length" to length) }
    }
    r.post("salon/reserve.json") { c ->
        val cu = c.customer
        val club = store.clubOrThrow(c.q("clubId"))
        val body = c.json()
        val elements = body.a("elements").objects()
        if (elements.isEmpty()) throw HttpError(400, 0, mapOf("elements" to "Не выбраны услуги"))
        body.s("bookingId")?.let { old -> cu.list("salonBookings").objects().firstOrNull { it.s("id") == old }?.put("status", "cancelled") }
        val lines = elements.map { e ->
            val service = services[e.s("serviceId")] ?: throw HttpError(400, 0, mapOf("serviceId" to "Услуга не найдена"))
            val st = staff.firstOrNull { it.s("id") == e.s("staffId") }
                ?: staffFor(club.l("id"), listOf(service.s("id")!!)).firstOrNull() ?: throw HttpError(400, 0, mapOf("staffId" to "Нет мастера"))
            val start = parseTime(e.s("fromDate")) ?: throw HttpError(400, 0, mapOf("fromDate" to "Не указано время"))
            val end = start.plusMinutes((service.i("length") ?: 60).toLong())
            if (freeTimes(st, start.toLocalDate(), service.i("length") ?: 60).none { it.isEqual(start) })
                throw HttpError(400, 0, mapOf("fromDate" to "Время уже занято"))
            obj("serviceId" to service.s("id"), "serviceName" to service.s("title"), "staffId" to st.s("id"), "staffName" to st.s("title"),
                "count" to 1, "sum" to (service.d("minPrice") ?: 0.0), "startDate" to start, "endDate" to end)
        }
        val id = store.newId("sb")
        val sum = lines.sumOf { it.d("sum") ?: 0.0 }
        val starts = lines.map { parseTime(it.s("startDate"))!! }
        val ends = lines.map { parseTime(it.s("endDate"))!! }
        cu.list("salonBookings").add(obj("id" to id, "startDate" to starts.min(), "endDate" to ends.max(), "status" to "reserved",
            "type" to if (lines.size > 1 && starts.distinct().size == 1) "same_time" else "sequential", "count" to lines.size, "sum" to sum,
            "services" to lines, "salonName" to club.s("title"), "clubId" to club.l("id"), "comment" to body.s("notePartnerServices")))
        obj("status" to "reserved", "temporarily" to false, "bookingId" to id, "sum" to sum)
    }
    r.put("salon/reserve/{id}/change.json") { c ->
        val cu = c.customer
        val b = cu.list("salonBookings").objects().firstOrNull { it.s("id") == c.p("id") && it.s("status") != "cancelled" } ?: throw HttpError(404)
        val to = parseTime(c.q("datetime")) ?: throw HttpError(400, 0, mapOf("datetime" to "Не указано время"))
        val shift = java.time.Duration.between(parseTime(b.s("startDate")), to)
        b.put("status", "cancelled")
        val moved = b.a("services").objects().map { s ->
            s.copy().put("startDate", parseTime(s.s("startDate"))!!.plus(shift)).put("endDate", parseTime(s.s("endDate"))!!.plus(shift))
        }
        for (s in moved) {
            val st = staff.first { it.s("id") == s.s("staffId") }
            val start = parseTime(s.s("startDate"))!!
            val len = java.time.Duration.between(start, parseTime(s.s("endDate"))).toMinutes().toInt()
            if (freeTimes(st, start.toLocalDate(), len).none { it.isEqual(start) }) {
                b.put("status", "reserved")
                throw HttpError(400, 0, mapOf("datetime" to "Время уже занято"))
            }
        }
        b.put("status", "reserved").put("services", moved).put("startDate", parseTime(b.s("startDate"))!!.plus(shift))
            .put("endDate", parseTime(b.s("endDate"))!!.plus(shift))
        null
    }
    r.delete("salon/reserve.json") { c ->
        val cu = c.customer
        val b = cu.list("salonBookings").objects().firstOrNull { it.s("id") == c.q("bookingId") && it.s("status") != "cancelled" } ?: throw HttpError(404)
        b.put("status", "cancelled")
        null
    }
    fun bookings(c: Call, past: Boolean) = c.customer.list("salonBookings").objects().filter { b ->
        (c.q("clubId") == null || b.s("clubId") == c.q("clubId")) &&
            ((parseTime(b.s("endDate"))!!.isBefore(now()) || b.s("status") == "cancelled") == past)
    }.sortedBy { it.s("startDate") }.map { it.without("clubId", "comment") }
    r.get("salon/bookings.json") { c -> bookings(c, false) }
    r.get("salon/history.json") { c -> bookings(c, true).reversed() }

    // Rent of rooms
    val rent = store.rent
    val rentRooms = rent.a("rooms").objects()
    val rentServices = rent.a("services").objects()
    val resources = rent.a("resources").objects()
    fun service(id: String?) = rentServices.flatMap { g -> g.a("services").objects().map { it to g } }.firstOrNull { it.first.s("id") == id }
    fun rentals(roomId: String?) = store.items.values.filter { it.type == "rental" && it.roomId == roomId }

    r.get("rent/rooms.json") { rentRooms.map { it.without("clubId") } }
    r.get("rent/services.json") { c -> rentServices.filter { it.s("roomId") == c.q("roomId") }.map { it.without("roomId") } }
    r.get("rent/resources.json") { c ->
        val now = now()
        val held = rentals(c.q("roomId")).filter { !it.start.isAfter(now) && it.start.plusMinutes(it.length.toLong()).isAfter(now) }
            .flatMap { it.props.a("resources").strings() }
        resources.filter { it.s("roomId") == c.q("roomId") && (c.q("serviceId") == null || service(c.q("serviceId")) != null) }
            .map { obj("id" to it.s("id"), "title" to it.s("title"), "free" to (it.s("id") !in held)) }
    }
    r.get("rent/slots.json") { c ->
        val (svc, _) = service(c.q("serviceId")) ?: throw HttpError(400, 0, mapOf("serviceId" to "Услуга не найдена"))
        val roomId = c.q("roomId")
        val wanted = c.qs("resources").flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotBlank() }
        val from = parseTime(c.q("startDate"))?.toLocalDate() ?: today()
        val to = parseTime(c.q("endDate"))?.toLocalDate() ?: from
        val len = svc.i("seanceLength") ?: 60
        val taken = rentals(roomId)
        generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.flatMap { d ->
            generateSequence(d.atTime(8, 0).atOffset(ZONE)) { it.plusMinutes(len.toLong()) }
                .takeWhile { !it.plusMinutes(len.toLong()).isAfter(d.atTime(22, 0).atOffset(ZONE)) }
                .filter { t ->
                    t.isAfter(now()) && taken.none { it2 ->
                        overlaps(t, t.plusMinutes(len.toLong()), it2.start, it2.start.plusMinutes(it2.length.toLong())) &&
                            (wanted.isEmpty() || it2.props.a("resources").size() == 0 || it2.props.a("resources").strings().any { r -> r in wanted })
                    }
                }
                .map { t -> obj("dateTime" to t, "length" to len, "rentalId" to "${roomId}:${svc.s("id")}:${t.toEpochSecond()}",
                    "price" to (svc.d("price") ?: 0.0) * wanted.size.coerceAtLeast(1), "serviceTitle" to svc.s("title")) }
        }.toList()
    }
    r.post("rent/reserve.json") { c ->
        val cu = c.customer
        val body = c.json()
        val (svc, _) = service(body.s("serviceId")) ?: throw HttpError(400, 0, mapOf("serviceId" to "Услуга не найдена"))
        val room = rentRooms.firstOrNull { it.s("id") == body.s("roomId") } ?: throw HttpError(400, 0, mapOf("roomId" to "Зал не найден"))
        val records = body.a("recordArray").objects()
        if (records.isEmpty()) throw HttpError(400, 0, mapOf("recordArray" to "Не выбрано время"))
        val wanted = body.a("resources").strings()
        // a service paid in advance holds the rent for the customer until it is paid
        val prepaid = svc.b("prepayment") == true
        for (rec in records) {
            val start = parseTime(rec.s("dateTime")) ?: throw HttpError(400, 0, mapOf("dateTime" to "Неверное время"))
            val len = rec.i("length") ?: svc.i("seanceLength") ?: 60
            if (start.isBefore(now()) || rentals(room.s("id")).any { overlaps(start, start.plusMinutes(len.toLong()), it.start, it.start.plusMinutes(it.length.toLong())) &&
                    (wanted.isEmpty() || it.props.a("resources").size() == 0 || it.props.a("resources").strings().any { r -> r in wanted }) })
                throw HttpError(400, 0, mapOf("dateTime" to "Время уже занято"))
            val id = store.newId("rent")
            val price = (svc.d("price") ?: 0.0) * wanted.size.coerceAtLeast(1)
            val item = Item(id, room.l("clubId") ?: store.clubs.first().l("id")!!, start, len, null, null, room.s("id"), 1,
                obj("type" to "rental", "title" to "${room.s("title")}: ${svc.s("title")}", "cost" to price, "resources" to wanted,
                    "resourcesTitle" to resources.filter { it.s("id") in wanted }.joinToString { it.s("title")!! }), owner = cu.id)
            if (!prepaid) item.customers[cu.id] = ""
            store.items[id] = item
            cu.list("rents").add(obj("id" to id, "price" to price, "paid" to false, "held" to prepaid))
        }
        if (prepaid) throw HttpError(400, 1000, mapOf("serviceId" to "Аренду нужно оплатить"))
        obj("result" to "success", "code" to 0)
    }
    r.delete("rent/reserve.json") { c ->
        val cu = c.customer
        val item = store.items[c.q("itemId")]?.takeIf { it.owner == cu.id && it.type == "rental" } ?: throw HttpError(404)
        if (item.start.isBefore(now())) throw HttpError(400, 0, mapOf("itemId" to "Аренда уже началась"))
        store.items.remove(item.id)
        cu.list("rents").objects().firstOrNull { it.s("id") == item.id }?.let { cu.list("rents").remove(it) }
        null
    }
}
