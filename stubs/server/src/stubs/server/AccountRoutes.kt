// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate

private val PROFILE_FIELDS = listOf("card", "email", "firstName", "middleName", "lastName", "birthday", "gender", "passportSeries",
    "passportNumber", "passportDate", "passportPlace", "residencePlace", "additionalPhone", "carNumber", "promoCode")

fun currentStatus(store: Store, c: Customer): JsonObject? {
    val statuses = store.franchise.o("settings")!!.a("statuses").objects()
    c.data.s("statusId")?.let { id -> statuses.firstOrNull { it.s("id") == id }?.let { return it } }
    return statuses.filter { (it.d("totalCredits") ?: 0.0) <= c.totalCredits }.maxByOrNull { it.d("totalCredits") ?: 0.0 }
}

fun customerInfo(c: Customer): JsonObject = c.profile.copy().also {
    it.put("id", c.id)
    it.put("phone", c.phone)
    it.put("login", c.phone)
    it.put("customerCards", c.list("cards"))
    it.put("accountBalance", c.list("deposits").objects().firstOrNull { d -> d.s("type") == "regular" }?.d("balance") ?: 0.0)
    it.put("referralCodes", c.list("referralCodes"))
}

private fun clubSimple(store: Store, id: Long): JsonObject? = store.club(id)?.let {
    obj("id" to it.l("id"), "title" to it.s("title"), "timezone" to it.s("timezone"), "externalId" to it.s("id"), "barCodeType" to "qr")
}

fun eventsToRate(store: Store, c: Customer): List<JsonObject> {
    val rated = c.list("rated").strings().toSet()
    val now = now()
    return store.items.values.filter { c.id in it.customers && it.start.isBefore(now) && it.start.isAfter(now.minusDays(7)) && it.id !in rated }
        .map { item ->
            val t = item.trainerId?.let { store.trainers[it] }
            obj("eventId" to item.id, "title" to store.workouts[item.workoutId]?.s("title"), "trainerId" to item.trainerId,
                "trainerTitle" to t?.s("name"), "startDate" to item.start)
        }
}

fun settingsJson(store: Store, c: Customer): JsonObject {
    val relations = c.relatives.mapNotNull { store.customers[it] }.map { rel ->
        obj("id" to rel.id, "club" to clubSimple(store, rel.clubId), "photo" to rel.profile.s("photo"), "fullName" to rel.fullName,
            "firstName" to rel.profile.s("firstName"), "middleName" to rel.profile.s("middleName"), "lastName" to rel.profile.s("lastName"),
            "relationship" to rel.data.s("relationship"), "debt" to rel.list("debts").objects().sumOf { it.d("cost") ?: 0.0 },
            "permissions" to rel.list("permissions"))
    }
    return obj(
        "customer" to customerInfo(c),
        "balance" to obj("credits" to c.credits, "totalCredits" to c.totalCredits),
        "countryId" to store.club(c.clubId)?.o("country")?.l("id"),
        "club" to clubSimple(store, c.clubId),
        "card" to c.list("cards").objects().firstOrNull()?.s("card"),
        "editAllowed" to true,
        "phone" to c.phone,
        "status" to currentStatus(store, c),
        "locale" to (c.data.s("locale") ?: "ru"),
        "eventsToRate" to eventsToRate(store, c),
        "notificationsType" to (c.data.i("notificationsType") ?: 0),
        "relations" to relations,
        "showBonusRankInApi" to true
    )
}

/** The tariff's title as the club names it; the stored kind says how visits are counted. */
private fun priceTypeTitle(s: JsonObject): String? = s.s("priceType")?.let { mapOf("unlimited" to "Безлимитный", "visits" to "По посещениям")[it] ?: it }

fun serviceShort(s: JsonObject): JsonObject = obj(
    "id" to s.s("id"), "title" to s.s("title"), "priceType" to priceTypeTitle(s), "type" to s.s("type"), "typeService" to s.s("typeService"),
    "status" to s.s("status"), "endDate" to s.s("endDate"), "statusDate" to s.s("statusDate"), "balance" to s.d("balance"),
    "initialBalance" to s.d("initialBalance"), "countReserves" to s.d("countReserves"), "recurrent" to s.b("recurrent")
)

private fun serviceDetails(s: JsonObject): JsonObject = s.without("activities", "freezes", "durationDays", "futureFreezesAllowed").also {
    it.put("priceType", priceTypeTitle(s))
    // where freezes can't be planned ahead none are sent
    if (s.b("futureFreezesAllowed") != false) it.put("futureFreezes", s.a("freezes"))
    it.put("services", s.a("included").objects().map(::serviceShort))
    it.remove("included")
}

/** The customer's service [id], a service included in another among them, as its parent holds it. */
private fun findService(c: Customer, id: String): JsonObject =
    c.list("services").objects().flatMap { listOf(it) + it.a("included").objects() }.firstOrNull { it.s("id") == id }
        ?: throw HttpError(404, 0, mapOf("serviceId" to "Услуга не найдена"))

/** The service whose visits are [id]'s: an included service's visits are its parent's. */
private fun visitsServiceId(c: Customer, id: String): String =
    c.list("services").objects().firstOrNull { s -> s.a("included").objects().any { it.s("id") == id } }?.s("id") ?: id

private fun page(list: List<JsonObject>, page: String?, count: String?): List<JsonObject> {
    val n = count?.toIntOrNull() ?: return list
    val p = (page?.toIntOrNull() ?: 1).coerceAtLeast(1)
    return list.drop((p - 1) * n).take(n)
}

private fun recovery(phone: String, type: String?, codeLength: Int) =
    obj("result" to "ok", "phone" to phone, "type" to (type ?: "sms"), "codeLength" to codeLength, "registrationNeeded" to false)

fun accountRoutes(r: Routes, store: Store) {

    // Sign-in: a code is sent to the phone (printed by the server); only that code confirms it
    r.post("account/recovery.json") { c ->
        val body = c.json()
        val phone = digits(body.s("phone"))
        if (phone.length < 10) throw HttpError(400, 1003, mapOf("phone" to "Неверный номер телефона"))
        val code = store.sendSms(phone)
        recovery(phone, body.s("type"), code.length)
    }
    r.post("account/confirm.json") { c ->
        val body = c.json()
        val phone = digits(body.s("phone") ?: body.s("login"))
        val code = body.s("code") ?: body.s("smsCode") ?: ""
        val expected = store.smsCodes[phone]
        if (expected == null || expected != code.trim()) throw HttpError(400, 1008, mapOf("code" to "Неверный код"))
        store.smsCodes.remove(phone)
        val session = c.session!!
        var customer = store.customerByPhone(phone)
        val registrationNeeded = customer == null
        if (customer == null) {
            customer = Customer(obj("id" to store.newId("c"), "phone" to phone, "clubId" to store.clubs.first().l("id"), "profile" to JsonObject(),
                "registered" to false))
            store.customers[customer.id] = customer
        }
        session.customerId = customer.id
        obj("result" to "ok", "registrationNeeded" to (registrationNeeded || customer.data.b("registered") == false),
            "card" to customer.list("cards").objects().firstOrNull()?.s("card"), "newAccessToken" to session.token)
    }
    r.post("account/register.json") { c ->
        val customer = c.loggedIn ?: throw HttpError(401)
        val body = c.json()
        if (body.s("firstName").isNullOrBlank() || body.s("lastName").isNullOrBlank())
            throw HttpError(400, 0, mapOf("firstName" to "Укажите имя и фамилию"))
        PROFILE_FIELDS.filter { it != "card" && body.has(it) }.forEach { customer.profile.add(it, body.get(it)) }
        customer.data.put("registered", true)
        if (customer.list("cards").size() == 0) customer.list("cards").add(obj("card" to "2${customer.id.filter { it.isDigit() }.padStart(5, '0')}", "factoryCard" to ""))
        null
    }
    r.get("account/verify.json") { c -> val cu = c.customer; recovery(cu.phone, "sms", 4).put("registrationNeeded", cu.data.b("registered") == false) }
    r.post("account/login.json") { c ->
        val body = c.json()
        val cu = store.customers.values.firstOrNull { cu -> cu.list("cards").objects().any { it.s("card") == body.s("card") } }
            ?: throw HttpError(400, 1004, mapOf("card" to "Карта не найдена"))
        if (cu.data.b("blocked") == true) throw HttpError(423)
        if (cu.data.s("password") == null) throw HttpError(400, 1005)
        if (cu.data.s("password") != body.s("password")) throw HttpError(400, 1008, mapOf("password" to "Неверный пароль"))
        c.session!!.customerId = cu.id
        null
    }
    r.post("account/password.json") { c ->
        val cu = c.customer
        val body = c.json()
        if (cu.data.s("password") != null && cu.data.s("password") != body.s("oldPass") && cu.data.s("password") != body.s("oldPassword"))
            throw HttpError(400, 1008, mapOf("oldPass" to "Неверный пароль"))
        val new = body.s("newPass") ?: body.s("newPassword")
        if (new.isNullOrBlank() || new != (body.s("confirmPass") ?: body.s("confirmPassword"))) throw HttpError(400, 0, mapOf("confirmPass" to "Пароли не совпадают"))
        cu.data.put("password", new)
        null
    }
    r.post("auth/outgoing/request.json") { c ->
        val body = c.json()
        val id = store.newId("req")
        val req = obj("requestId" to id, "method" to body.s("method"), "phone" to digits(body.s("phone")), "outgoingId" to "78005553535",
            "link" to if (body.s("method") == "outgoing_call") null else "https://t.me/club_auth_bot?start=$id", "confirmed" to false)
        store.outgoingRequests[id] = req
        println("[club-server] outgoing auth request $id for +${digits(body.s("phone"))}: call/write to confirm")
        req.without("phone", "confirmed")
    }
    r.post("auth/outgoing/token.json") { c ->
        val body = c.json()
        val req = store.outgoingRequests[body.s("requestId")] ?: throw HttpError(404)
        if (req.s("phone") != digits(body.s("phone"))) throw HttpError(400, 1003)
        if (req.b("confirmed") != true) return@post obj("result" to "waiting")
        val cu = store.customerByPhone(req.s("phone")!!)
        c.session!!.customerId = cu?.id
        obj("result" to "ok", "registrationNeeded" to (cu == null), "newAccessToken" to c.session!!.token)
    }
    r.post("auth/telegram.json") { c ->
        val id = store.newId("tg")
        obj("bot" to "club_auth_bot", "url" to "https://t.me/club_auth_bot?start=$id&return=${c.json().s("returnUrl").orEmpty()}")
    }
    r.post("account/logout.json") { c -> c.session!!.customerId = null; null }
    r.delete("account.json") { c ->
        val cu = c.loggedIn ?: throw HttpError(401)
        store.customers.remove(cu.id)
        store.sessions.values.filter { it.customerId == cu.id }.forEach { it.customerId = null }
        null
    }

    // a guest (the app asks before any login, e.g. for the club list) gets the settings of nobody
    r.get("account/settings.json") { c ->
        if (c.loggedIn == null && c.header("X-Customer-Id").isNullOrBlank()) obj("editAllowed" to false, "locale" to "ru")
        else settingsJson(store, c.customer)
    }
    r.post("account/update.json") { c ->
        val cu = c.customer
        val body = c.json()
        body.s("email")?.let { if (it.isNotBlank() && !it.contains("@")) throw HttpError(400, 0, mapOf("email" to "Неверный адрес почты")) }
        PROFILE_FIELDS.filter { it != "card" && body.has(it) && !body.get(it).isJsonNull }.forEach { cu.profile.add(it, body.get(it)) }
        if (body.has("referralCodes") && body.get("referralCodes").isJsonArray) cu.data.add("referralCodes", body.get("referralCodes"))
        null
    }
    r.post("account/relations/{id}/permissions.json") { c ->
        val own = c.loggedIn ?: throw HttpError(401)
        if (c.p("id") !in own.relatives) throw HttpError(403)
        val rel = store.customers[c.p("id")] ?: throw HttpError(404)
        val body = c.json()
        // the app names a permission by the title it was shown with
        val perm = rel.list("permissions").objects().firstOrNull { it.s("name") == body.s("name") || it.s("title") == body.s("name") }
            ?: throw HttpError(400, 0, mapOf("name" to "Нет такого разрешения"))
        perm.put("value", body.b("value") ?: false)
        null
    }
    r.put("account/locale.json") { c -> c.customer.data.put("locale", c.json().s("locale")); null }
    // a guest's choice has no customer to be stored on: the app keeps it locally
    r.put("account/club.json", auth = false) { c ->
        val id = c.json().l("id")
        if (store.club(id) == null) throw HttpError(400, 0, mapOf("id" to "Клуб не найден"))
        c.loggedIn?.let { c.customer.clubId = id!! }
        null
    }
    r.delete("account/club.json") { c -> c.customer.clubId = 0; null }
    r.get("account/club-pass.json") { c ->
        val cu = c.customer
        // a customer without a card passes on a temporary pass of his own
        val card = cu.list("cards").objects().firstOrNull()?.s("card") ?: cu.id.takeIf { cu.profile.b("temporaryPass") == true }
            ?: throw HttpError(400, 1004)
        val until = now().plusMinutes(5)
        obj("code" to "$card-${until.toEpochSecond()}", "validThru" to until, "type" to "qr")
    }
    r.get("account/documents.json") { c -> c.customer.list("documents").objects().map { it.without("text") } }
    r.get("account/documents/{id}/file") { c ->
        val doc = c.customer.list("documents").objects().firstOrNull { it.s("id") == c.p("id") } ?: throw HttpError(404)
        RawAnswer((doc.s("text") ?: doc.s("title")).orEmpty().toByteArray(), "text/plain; charset=utf-8", "${doc.s("id")}.txt")
    }
    r.post("account/images.json") { c ->
        val id = store.newId("img")
        store.images[id] = c.rawBody
        obj("id" to id, "url" to "/images/$id", "image" to id)
    }
    r.post("forms/{code}.json") { c ->
        val body = c.json()
        body.l("clubId")?.let { if (store.club(it) == null) throw HttpError(400, 0, mapOf("clubId" to "Клуб не найден")) }
        store.forms += obj("code" to c.p("code"), "customerId" to c.loggedIn?.id, "body" to body, "date" to now())
        null
    }

    // Memberships and services
    r.get("account/services.json") { c ->
        val activity = c.q("activityId")
        c.customer.list("services").objects()
            .filter { it.s("status") == "active" && (activity == null || it.a("activities").size() == 0 || it.a("activities").strings().contains(activity)) }
            .map(::serviceShort)
    }
    r.get("account/services/all.json") { c -> c.customer.list("services").objects().map(::serviceShort) }
    r.get("account/services/{id}/details.json") { c -> serviceDetails(findService(c.customer, c.p("id"))) }
    r.post("account/services/{id}/freeze.json") { c ->
        val s = findService(c.customer, c.p("id"))
        val body = c.json()
        val days = body.s("days")?.toIntOrNull() ?: throw HttpError(400, 0, mapOf("days" to "Укажите число дней"))
        val from = body.s("date")?.let { parseTime(it)?.toLocalDate() } ?: today()
        val min = s.i("minFrozenCount") ?: 1
        val left = s.i("balanceFrozen") ?: 0
        if (s.s("status") != "active" && s.s("status") != "frozen") throw HttpError(400, 0, mapOf("serviceId" to "Абонемент не активен"))
        if (days < min) throw HttpError(400, 0, mapOf("days" to "Минимальный срок заморозки — $min дн."))
        if (days > left) throw HttpError(400, 0, mapOf("days" to "Осталось дней заморозки: $left"))
        if (from.isBefore(today())) throw HttpError(400, 0, mapOf("date" to "Дата в прошлом"))
        val to = from.plusDays(days - 1L)
        if (s.a("freezes").objects().any { f -> !(to.isBefore(LocalDate.parse(f.s("fromDate"))) || from.isAfter(LocalDate.parse(f.s("toDate")))) })
            throw HttpError(400, 0, mapOf("date" to "Заморозка пересекается с другой"))
        s.a("freezes").add(obj("id" to store.newId("f"), "fromDate" to fmtDate(from), "toDate" to fmtDate(to)))
        s.put("balanceFrozen", left - days)
        s.s("endDate")?.let { s.put("endDate", fmtDate(LocalDate.parse(it.take(10)).plusDays(days.toLong()))) }
        if (!from.isAfter(today())) s.put("status", "frozen").put("startStatusDate", fmtDate(from)).put("endStatusDate", fmtDate(to))
            .put("statusDate", fmtDate(to))
        null
    }
    r.delete("account/services/{id}/freeze.json") { c ->
        val s = findService(c.customer, c.p("id"))
        val freezes = s.a("freezes")
        val f = freezes.objects().firstOrNull { it.s("id") == c.q("freezeId") }
            ?: freezes.objects().lastOrNull().takeIf { c.q("freezeId") == null }
            ?: throw HttpError(404, 0, mapOf("freezeId" to "Заморозка не найдена"))
        freezes.remove(f)
        val from = LocalDate.parse(f.s("fromDate"))
        val unused = (java.time.temporal.ChronoUnit.DAYS.between(maxOf(from, today()), LocalDate.parse(f.s("toDate"))) + 1).coerceAtLeast(0)
        s.put("balanceFrozen", (s.i("balanceFrozen") ?: 0) + unused)
        s.s("endDate")?.let { s.put("endDate", fmtDate(LocalDate.parse(it.take(10)).minusDays(unused))) }
        if (s.s("status") == "frozen") s.put("status", "active").remove("endStatusDate")
        null
    }
    r.post("account/services/{id}/activate.json") { c ->
        val s = findService(c.customer, c.p("id"))
        if (s.b("activationEnabled") != true || s.s("status") != "notActive") throw HttpError(400, 0, mapOf("serviceId" to "Активация недоступна"))
        s.put("status", "active").put("activeDate", fmtDate(today())).put("activationEnabled", false)
            .put("endDate", fmtDate(today().plusDays((s.i("durationDays") ?: 30).toLong())))
        null
    }

    // Money
    r.get("account/debt.json") { c -> obj("debt" to c.customer.list("debts").objects().sumOf { it.d("cost") ?: 0.0 }) }
    r.get("account/debt/list.json") { c -> c.customer.list("debts") }
    r.get("account/deposits.json") { c -> c.customer.list("deposits").objects().map { it.without("history") } }
    r.get("account/deposits/{id}/history.json") { c ->
        val d = c.customer.list("deposits").objects().firstOrNull { it.s("id") == c.p("id") } ?: throw HttpError(404)
        val before = parseTime(c.q("timestamp"))
        page(d.a("history").objects().sortedByDescending { it.s("time") }.filter { before == null || (parseTime(it.s("time"))?.isBefore(before) ?: true) },
            c.q("page"), c.q("count"))
    }

    // Visits
    r.get("account/visits.json") { c ->
        val from = parseTime(c.q("dateFrom"))
        val to = parseTime(c.q("dateTo"))
        val serviceId = c.q("serviceId")?.let { visitsServiceId(c.customer, it) }
        val list = c.customer.list("visits").objects().filter { v ->
            val d = parseTime(v.s("startDate"))
            (serviceId == null || v.s("serviceId") == serviceId) &&
                (from == null || d == null || !d.isBefore(from)) && (to == null || d == null || !d.isAfter(to.plusDays(1)))
        }.sortedByDescending { it.s("startDate") }
        page(list, c.q("page"), c.q("count")).map { it.without("serviceId") }
    }
    r.get("account/visits/guests.json") { c ->
        page(c.customer.list("guestVisits").objects().filter { c.q("serviceId") == null || it.s("serviceId") == c.q("serviceId") }
            .sortedByDescending { it.s("startDate") }, c.q("page"), c.q("count")).map { it.without("serviceId") }
    }
    r.post("account/visits/rate.json") { c ->
        val cu = c.customer
        val body = c.json()
        val eventId = body.s("eventId") ?: throw HttpError(400, 0, mapOf("eventId" to "Не указано занятие"))
        val item = store.items[eventId]
        if (item == null || cu.id !in item.customers) throw HttpError(400, 0, mapOf("eventId" to "Клиент не был на занятии"))
        if (eventId in cu.list("rated").strings()) throw HttpError(400, 0, mapOf("eventId" to "Занятие уже оценено"))
        val rating = body.i("rating") ?: throw HttpError(400, 0, mapOf("rating" to "Нет оценки"))
        cu.list("rated").add(eventId)
        store.ratings += obj("eventId" to eventId, "customerId" to cu.id, "rating" to rating, "comment" to body.s("comment"))
        (body.s("trainerId") ?: item.trainerId)?.let { t ->
            store.comments += obj("id" to store.newId("cm"), "trainerId" to t, "clubId" to item.clubId.toString(), "author" to cu.profile.s("firstName"),
                "text" to body.s("comment").orEmpty(), "rating" to rating, "date" to now())
        }
        null
    }

    // Loyalty points
    r.get("account/points.json") { store.franchise.a("pointsInfo") }
    r.get("account/points/history.json") { c -> c.customer.list("pointsHistory").objects().sortedByDescending { it.s("datetime") } }
    r.post("account/points/add.json") { c ->
        val cu = c.customer
        val code = c.q("code") ?: throw HttpError(400, 0, mapOf("code" to "Не указан код"))
        val info = store.franchise.a("pointsInfo").objects().firstOrNull { it.s("code") == code }
            ?: throw HttpError(400, 0, mapOf("code" to "Неизвестный код"))
        val objectId = c.body.takeIf { it.isNotBlank() }?.let { c.json().s("objectId") }
        val key = "$code:${objectId.orEmpty()}:${today()}"
        if (key in cu.list("pointsKeys").strings()) throw HttpError(400, 4041, mapOf("code" to "Баллы за это уже начислены"))
        cu.list("pointsKeys").add(key)
        val credits = info.d("credits") ?: 0.0
        cu.credits += credits
        cu.totalCredits += credits
        val id = store.seq()
        cu.list("pointsHistory").add(obj("id" to id, "datetime" to now(), "direction" to "in", "credits" to credits, "comment" to info.s("comment")))
        obj("balance" to obj("credits" to cu.credits, "totalCredits" to cu.totalCredits),
            "bonus" to obj("id" to id, "credits" to credits, "comment" to info.s("comment"), "help" to info.s("help")))
    }
    r.put("account/status.json") { c ->
        val cu = c.customer
        val id = c.json().s("id")
        val st = store.franchise.o("settings")!!.a("statuses").objects().firstOrNull { it.s("id") == id }
            ?: throw HttpError(400, 0, mapOf("id" to "Нет такого статуса"))
        if ((st.d("totalCredits") ?: 0.0) > cu.totalCredits) throw HttpError(400, 0, mapOf("id" to "Недостаточно баллов"))
        cu.data.put("statusId", id)
        null
    }

    // Notifications
    r.get("account/notifications.json") { c ->
        val cu = c.customer
        store.notifications.filter { it.s("customer") == null || it.s("customer") == cu.id }.map { it.without("customer") } +
            cu.list("notifications").objects()
    }
    r.put("account/notifications/type.json") { c ->
        val type = c.json().i("type") ?: throw HttpError(400, 0, mapOf("type" to "Не указан тип"))
        c.customer.data.put("notificationsType", type)
        null
    }
    r.post("account/push-token.json") { c ->
        val body = c.json()
        val cu = c.loggedIn
        (cu?.data ?: store.franchise).a("pushTokens").add(obj("token" to body.s("token"), "platform" to body.s("platform")))
        null
    }

    r.get("images/{id}", auth = false) { c -> RawAnswer(store.images[c.p("id")] ?: throw HttpError(404), "application/octet-stream", null) }
}
