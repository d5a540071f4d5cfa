// Part of the stand-in for the club's API server (see ClubServer.kt).
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.time.LocalDate

private val SKU_INTERNAL = arrayOf("grants", "activities", "clubs")

fun allSkus(store: Store): List<JsonObject> =
    store.shop.a("nomenclatureTypes").objects().flatMap { t -> t.a("nomenclatures").objects().flatMap { it.a("skus").objects() } } +
        store.shop.a("personalServices").objects().flatMap { it.a("services").objects() }

/** The SKU that sells at the price [id] (one of its `prices`), with that price. */
private fun skuOfPrice(store: Store, id: String): Pair<JsonObject, JsonObject>? =
    allSkus(store).firstNotNullOfOrNull { sku -> sku.a("prices").objects().firstOrNull { it.s("id") == id }?.let { sku to it } }

/**
 * The objects a purchase pays for: a rent that must be paid first is paid with no objects named, and then the payment
 * covers the rents the rent reserve holds for the customer.
 */
private fun objectsOf(c: Customer, ids: List<String>, flow: String): List<String> =
    if (flow == "rental" && ids.isEmpty()) c.list("rents").objects().filter { it.b("held") == true }.map { it.s("id")!! } else ids

/** What the objects of a purchase cost and what they are: SKUs and their prices, debts, salon bookings, rentals, deposit top-ups. */
private fun priceOf(store: Store, c: Customer, ids: List<String>, flow: String, amount: Double?): Double {
    // the app prices a top-up itself and names the amount only in the payment's parts
    if (flow == "refill") return amount ?: 0.0
    if (flow == "deposit" || flow == "replenishment") return amount ?: throw HttpError(400, 0, mapOf("amount" to "Укажите сумму"))
    return objectsOf(c, ids, flow).sumOf { id ->
        allSkus(store).firstOrNull { it.s("id") == id }?.d("price")
            ?: skuOfPrice(store, id)?.second?.d("price")
            ?: c.list("debts").objects().firstOrNull { it.s("id") == id }?.d("cost")
            ?: c.list("salonBookings").objects().firstOrNull { it.s("id") == id }?.d("sum")
            ?: c.list("rents").objects().firstOrNull { it.s("id") == id }?.d("price")
            ?: courseOfPeriod(store, id)?.o("service")?.d("price")
            ?: throw HttpError(400, 0, mapOf("objectIds" to "Неизвестный объект оплаты $id"))
    }
}

private fun promoCode(store: Store, code: String): JsonObject? =
    store.shop.a("promoCodes").objects().firstOrNull { it.s("code").equals(code, true) }

private fun discount(store: Store, promo: String?): Int =
    promo?.takeIf { it.isNotBlank() }?.let { p ->
        promoCode(store, p)?.i("percent") ?: throw HttpError(400, 0, mapOf("promoCode" to "Промокод не найден"))
    } ?: 0

fun applyPurchase(store: Store, c: Customer, p: Payment) {
    if (p.flow == "deposit" || p.flow == "replenishment" || p.flow == "refill") {
        val d = c.list("deposits").objects().firstOrNull { it.s("id") == (p.args.s("depositId") ?: p.args.s("entityId")) }
            ?: c.list("deposits").objects().firstOrNull { it.s("id") in p.items }
            ?: c.list("deposits").objects().firstOrNull()
        d?.put("balance", (d.d("balance") ?: 0.0) + p.amount)
        d?.a("history")?.add(obj("time" to now(), "operation" to "Пополнение", "cost" to p.amount))
        return
    }
    for (id in objectsOf(c, p.items, p.flow)) {
        (allSkus(store).firstOrNull { it.s("id") == id } ?: skuOfPrice(store, id)?.first)?.let { sku -> grant(store, c, sku.o("grants"), sku.s("title")) }
        c.list("debts").objects().firstOrNull { it.s("id") == id }?.let { c.list("debts").remove(it) }
        c.list("salonBookings").objects().firstOrNull { it.s("id") == id }?.put("status", "paid")
        c.list("rents").objects().firstOrNull { it.s("id") == id }?.let { rent ->
            // a held rent becomes the customer's once paid
            if (rent.b("held") == true) store.items[id]?.customers?.put(c.id, "")
            rent.put("paid", true).put("held", false)
        }
        courseOfPeriod(store, id)?.a("customers")?.let { if (c.id !in it.strings()) it.add(c.id) }
    }
}

/** The course whose period [id] is: paying for a period takes a place on the course. */
private fun courseOfPeriod(store: Store, id: String): JsonObject? =
    store.shop.a("courses").objects().firstOrNull { course -> course.a("periods").objects().any { it.s("id") == id } }

/** Gives the customer the service a SKU or certificate carries. */
fun grant(store: Store, c: Customer, grants: JsonObject?, title: String?) {
    val g = grants ?: return
    val days = g.i("durationDays") ?: 30
    val s = g.copy().also {
        it.put("id", store.newId("srv"))
        it.put("title", g.s("title") ?: title)
        it.put("status", if (g.b("activationEnabled") == true) "notActive" else "active")
        it.put("activeDate", fmtDate(today()))
        it.put("endDate", fmtDate(today().plusDays(days.toLong())))
        it.put("statusDate", fmtDate(today()))
        it.put("countReserves", 0)
        if (!it.has("freezes")) it.put("freezes", emptyList<Any>())
    }
    c.list("services").add(s)
}

fun shopRoutes(r: Routes, store: Store) {
    val shop = store.shop

    r.get("clubs/{id}/nomenclatures.json") { c ->
        val club = store.clubOrThrow(c.p("id")).l("id")
        val activity = c.q("activityId")
        val prolong = c.q("prolongate") == "true"
        val course = c.q("courseId")
        shop.a("nomenclatureTypes").objects().map { t ->
            t.without("nomenclatures").also { tj ->
                tj.put("nomenclatures", t.a("nomenclatures").objects().map { n ->
                    n.without("skus").put("skus", n.a("skus").objects().filter { sku ->
                        (sku.a("clubs").size() == 0 || sku.a("clubs").any { it.asLong == club }) &&
                            (activity == null || sku.a("activities").strings().contains(activity)) &&
                            (!prolong || sku.b("prolongate") == true) &&
                            (course == null || sku.s("courseId") == course)
                    }.map { it.without(*SKU_INTERNAL) })
                }.filter { it.a("skus").size() > 0 })
            }
        }.filter { it.a("nomenclatures").size() > 0 }
    }
    r.get("clubs/{id}/skus/{sku}/prices.json") { c ->
        store.clubOrThrow(c.p("id"))
        val sku = allSkus(store).firstOrNull { it.s("id") == c.p("sku") } ?: throw HttpError(404)
        sku.a("prices").objects().ifEmpty { listOf(obj("id" to sku.s("id"), "title" to sku.s("title"), "description" to sku.s("description"), "price" to sku.d("price"))) }
    }
    r.get("clubs/{id}/skus/{sku}/agreement.json") { c ->
        store.clubOrThrow(c.p("id"))
        if (allSkus(store).none { it.s("id") == c.p("sku") }) throw HttpError(404)
        obj("url" to "${shop.s("agreementUrl")}?sku=${c.p("sku")}", "agreementUrl" to "${shop.s("agreementUrl")}?sku=${c.p("sku")}")
    }

    fun purchaseRecipient(c: Call): JsonObject? = c.q("purchaseRecipient")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    r.get("payments/flows/{flow}/types.json") { c ->
        val cu = c.customer
        val ids = c.qs("objectIds").flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotBlank() }
        val full = priceOf(store, cu, ids, c.p("flow"), c.q("amount")?.toDoubleOrNull())
        // an unknown code is left out of the answer, which the app reads as refused
        val promo = c.q("promoCode")?.takeIf { promoCode(store, it) != null }
        val percent = discount(store, promo)
        purchaseRecipient(c)?.let { if (it.s("phone").isNullOrBlank() && it.s("email").isNullOrBlank()) throw HttpError(400, 0, mapOf("purchaseRecipient" to "Укажите телефон или почту")) }
        val price = full * (100 - percent) / 100
        val deposits = cu.list("deposits").objects().map { d ->
            obj("id" to d.s("id"), "type" to if (d.s("type") == "bonus") "bonus" else "account", "name" to d.s("name"), "methods" to emptyList<Any>(),
                "amount" to minOf(d.d("balance") ?: 0.0, price),
                "isMaster" to false, "availableAmount" to (d.d("balance") ?: 0.0))
        }
        val googlePay = obj("type" to "googlePay", "properties" to shop.o("googlePay"))
        fun clubIn(list: String) = c.q("clubId")?.toLongOrNull() in shop.a(list).map { it.asLong }
        // clubs that let a purchase be split between deposits and a card
        val mixed = if (clubIn("mixedPaymentClubs")) listOf(obj("id" to "mixed", "type" to "mixed")) else emptyList()
        // clubs whose card payments may go through SberPay
        val sberPay = if (clubIn("sberPayClubs")) listOf(obj("type" to "sberPay", "properties" to emptyMap<String, String>())) else emptyList()
        obj("entityId" to ids.joinToString(","), "fullPrice" to full, "discount" to full - price, "price" to price, "promoCode" to promo,
            "types" to listOf(obj("id" to "card", "type" to "card", "name" to "Банковская карта",
                "methods" to listOf(obj("type" to "card", "properties" to emptyMap<String, String>()), obj("type" to "sbp", "properties" to emptyMap<String, String>()), googlePay) + sberPay,
                "amount" to price, "isMaster" to true, "availableAmount" to price)) + deposits + mixed,
            "recurrent" to false, "agreementUrl" to shop.s("agreementUrl"))
    }
    r.post("payments/flows/{flow}/price.json") { c ->
        val cu = c.customer
        val body = c.json()
        val ids = body.a("objectIds").strings()
        val amount = body.a("types").objects().sumOf { it.d("amount") ?: 0.0 }.takeIf { it > 0 }
        val full = priceOf(store, cu, ids, c.p("flow"), amount)
        obj("price" to full * (100 - discount(store, body.s("promoCode"))) / 100)
    }
    r.post("payments.json") { c ->
        val cu = c.customer
        val body = c.json()
        val flow = body.s("flow") ?: "purchase"
        val ids = body.a("items").strings()
        val parts = body.a("payments").objects()
        val total = priceOf(store, cu, ids, flow, parts.sumOf { it.d("amount") ?: 0.0 }.takeIf { it > 0 }) * (100 - discount(store, body.s("promoCode"))) / 100
        val p = Payment(store.newId("pay"), cu.id, flow, total, ids, body)
        store.payments[p.id] = p
        // Money on the customer's deposits is taken at once; the rest waits for the bank
        var rest = total
        for (part in parts.filter { it.s("type") == "account" || it.s("type") == "bonus" }) {
            val d = cu.list("deposits").objects().firstOrNull { it.s("id") == part.s("depositId") } ?: throw HttpError(400, 0, mapOf("depositId" to "Счёт не найден"))
            val sum = minOf(part.d("amount") ?: 0.0, rest)
            if ((d.d("balance") ?: 0.0) < sum) throw HttpError(400, 0, mapOf("depositId" to "Недостаточно средств на счёте"))
            d.put("balance", (d.d("balance") ?: 0.0) - sum)
            d.a("history").add(obj("time" to now(), "operation" to "Оплата", "cost" to -sum))
            rest -= sum
        }
        if (rest <= 0.0) store.markPaid(p.id)
        val base = "https://${c.header("Host")}/api/v8/payments/${p.id}/form"
        val sbp = parts.any { it.s("method") == "sbp" || it.s("type") == "sbp" }
        // SberPay opens Sberbank's app at the invoice, which sends the customer back to the part's deep link
        val sberPay = parts.firstOrNull { it.s("method") == "sberPay" }
        obj("result" to if (p.status == "paid") "success" else "waiting", "uuid" to p.id, "link" to if (p.status == "paid") null else base,
            "sbpParameters" to if (sbp) obj("link" to "https://qr.nspk.ru/${p.id}") else null,
            "sbolParameters" to sberPay?.let { obj("deepLink" to "sberpay://invoicing/v2?bankInvoiceId=${p.id}&backUrl=${URLEncoder.encode(it.s("deepLink").orEmpty(), "UTF-8")}") },
            "hookId" to p.hookId)
    }
    r.get("payments/{id}/form", auth = false) { c ->
        val p = store.payments[c.p("id")] ?: throw HttpError(404)
        RawAnswer("<html><body><h1>Оплата ${p.id}</h1><p>Сумма: ${p.amount}</p><p>Статус: ${p.status}</p></body></html>".toByteArray(), "text/html; charset=utf-8", null)
    }
    r.get("payments/{id}/status.json") { c ->
        val p = store.payments[c.p("id")] ?: throw HttpError(404)
        val status = if (p.status == "paid") "success" else "waiting"
        obj("status" to status, "result" to status)
    }
    r.get("payments/hooks/{id}.json") { c ->
        val p = store.payments.values.firstOrNull { it.hookId == c.p("id") } ?: throw HttpError(404)
        listOf(obj("type" to p.flow, "status" to if (p.status == "paid") "success" else "waiting", "runAt" to now()))
    }
    r.get("payments/sbp/banks.json") { shop.a("sbpBanks") }
    r.post("payments/sbp/link.json") { c ->
        val body = c.json()
        val bank = shop.a("sbpBanks").objects().firstOrNull { it.s("id") == body.s("id") } ?: throw HttpError(400, 0, mapOf("id" to "Банк не найден"))
        obj("deepLink" to "${bank.s("schema")}://qr.nspk.ru/${body.s("link")?.substringAfterLast('/')}", "fallbackUrl" to body.s("link"))
    }

    // Gift certificates
    fun certificate(c: Call): JsonObject {
        val cu = c.customer
        val attempts = cu.data.i("certificateAttempts") ?: 0
        if (attempts >= 5) throw HttpError(429)
        return store.certificates[c.p("code")] ?: run {
            cu.data.put("certificateAttempts", attempts + 1)
            throw HttpError(400, 0, mapOf("code" to "Сертификат не найден"))
        }
    }
    r.get("certificates/{code}.json") { c ->
        val cert = certificate(c)
        cert.without("code", "grants", "money").put("canBeActivated", cert.s("status") == "new")
    }
    r.post("certificates/{code}/activate.json") { c ->
        val cert = certificate(c)
        val cu = c.customer
        if (cert.s("status") != "new") throw HttpError(400, 0, mapOf("code" to "Сертификат уже использован"))
        cert.put("status", "used").put("usedAt", now())
        grant(store, cu, cert.o("grants"), cert.s("title"))
        cert.d("money")?.let { m ->
            val d = cu.list("deposits").objects().firstOrNull()
            d?.put("balance", (d.d("balance") ?: 0.0) + m)
            d?.a("history")?.add(obj("time" to now(), "operation" to "Сертификат ${cert.s("title")}", "cost" to m))
        }
        null
    }

    // Courses
    fun courseJson(course: JsonObject, viewer: Customer?): JsonObject {
        val members = course.a("customers").strings()
        return course.without("customers", "clubId", "periods").also {
            it.put("availableSlots", ((course.i("totalSlots") ?: 0) - members.size).coerceAtLeast(0))
            it.put("reserved", viewer != null && viewer.id in members)
            // a member is recorded; anyone else may ask for a place
            fun status(id: String) = if (id in members) "recorded" else "sendApplication"
            it.put("recordStatus", viewer?.let { v -> status(v.id) } ?: "")
            it.put("relations", viewer?.relatives.orEmpty().map { r -> obj("customerId" to r, "recordStatus" to status(r), "reserved" to (r in members)) })
        }
    }
    val courses = shop.a("courses").objects()
    r.get("clubs/{id}/courses.json") { c ->
        val club = store.clubOrThrow(c.p("id")).l("id")
        obj("course" to courses.filter { it.l("clubId") == club }.map { courseJson(it, c.loggedIn) })
    }
    r.get("courses/{id}.json") { c -> courseJson(courses.firstOrNull { it.s("id") == c.p("id") } ?: throw HttpError(404), c.loggedIn) }
    r.get("courses/cycles/{cycle}/periods.json") { c ->
        val course = courses.firstOrNull { it.o("cycle")?.s("id") == c.p("cycle") && (c.q("courseId") == null || it.s("id") == c.q("courseId")) }
            ?: throw HttpError(404)
        course.a("periods")
    }
    r.post("courses/reserve.json") { c ->
        val cu = c.customer
        val course = courses.firstOrNull { it.s("id") == c.json().s("courseId") } ?: throw HttpError(400, 0, mapOf("courseId" to "Курс не найден"))
        val members = course.a("customers")
        if (cu.id in members.strings()) throw HttpError(400, 0, mapOf("courseId" to "Вы уже записаны"))
        if (members.size() >= (course.i("totalSlots") ?: 0)) throw HttpError(400, 0, mapOf("courseId" to "Нет свободных мест"))
        members.add(cu.id)
        null
    }
}
