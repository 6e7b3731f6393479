// Stand-in for the app's backend, which can't be had here: an HTTP server on this machine's
// loopback that answers the calls of the app's API interfaces from the data in Backend.
// Start it with main (the port is the first argument, 8080 by default) and point the app at
// http://localhost:<port>/.
package com.privovik.backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate

class BackendServer(port: Int = 0, val backend: Backend = seededBackend()) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    /**
     * The base URL the app's API client takes, ending in "/".
     */
    val url: String
        get() = "http://localhost:${server.address.port}/"

    fun start(): BackendServer = apply {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private class Request(val method: String, val path: List<String>, val query: Map<String, List<String>>, val body: Map<*, *>, val token: String?)

    private fun handle(exchange: HttpExchange) {
        val (code, answer) = try {
            val request = Request(
                method = exchange.requestMethod,
                path = exchange.requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") },
                query = queryOf(exchange.requestURI.rawQuery),
                body = exchange.requestBody.readBytes().decodeToString().takeIf { it.isNotBlank() }?.let { json.fromJson(it) as? Map<*, *> }.orEmpty(),
                token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer "),
            )
            synchronized(backend) { route(request) }
        } catch (e: BackendError) {
            e.code to mapOf("key" to e.key, "message" to e.message)
        } catch (e: Exception) {
            400 to mapOf("key" to "invalid_request", "message" to (e.message ?: "The request could not be read"))
        }
        if (answer == null) {
            exchange.sendResponseHeaders(code, -1)
        } else {
            val bytes = json.toJson(answer).encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    /**
     * The answer's HTTP code and body; a null body answers 204.
     */
    private fun route(request: Request): Pair<Int, Any?> {
        val path = request.path
        if (path.firstOrNull() != "v1") throw notFound()
        backend.maintenance?.let { throw BackendError(503, "maintenance", it) }
        // After a collection's name comes an id ("appointments/a7/cancel"), matched here as "*".
        val call = request.method + " " + path.drop(1).mapIndexed { i, part -> if (i % 2 == 1 && path[1] != "auth") "*" else part }.joinToString("/")
        return when (call) {
            "POST auth/code" -> 200 to mapOf("customerId" to backend.sendCode(request.string("username")))
            "POST auth/phone" -> 200 to backend.signIn(request.string("customerId"), request.string("phoneVerificationToken"))
            "GET customers/*" -> 200 to backend.customerJson(me(request))
            "PATCH customers/*" -> 200 to backend.updateName(me(request), request.body)
            "GET customers/*/booking-summary" -> 200 to backend.bookingSummary(me(request))
            "GET reservations/*/booking-summary" -> 200 to backend.bookingSummaryForCode(path[2])
            "GET shops" -> 200 to backend.shops(request.query["lat"]?.first()?.toDouble(), request.query["lon"]?.first()?.toDouble(), request.query["query"]?.first())
            "GET shops/*/services" -> 200 to backend.services(path[2])
            "GET shops/*/barbers" -> 200 to backend.shopBarbers(path[2])
            "GET shops/*/availability" -> 200 to backend.availability(path[2], request.date("from"), request.date("to"), request.query["serviceIds"].orEmpty())
            "GET shops/*/barbers/*/availability" ->
                200 to backend.barberAvailability(path[2], path[4], request.date("from"), request.date("to"), request.query["serviceIds"].orEmpty())
            "POST shops/*/group-availability" ->
                200 to backend.groupAvailability(path[2], request.date("from"), request.date("to"), (request.body["appointments"] as? List<*>)?.map { it as Map<*, *> }.orEmpty())
            "POST appointments" -> 201 to backend.createAppointment(request.body, request.token?.let { backend.customerForToken(it) })
            "GET appointments/*" -> 200 to backend.appointment(path[2])
            "PUT appointments/*" -> 200 to backend.reschedule(path[2], Instant.parse(request.string("dateTime")))
            "POST appointments/*/cancel" -> 200 to backend.cancel(path[2])
            "POST appointments/*/rating" -> 200 to backend.rate(path[2], request.body)
            "POST shops/*/carts" -> 201 to backend.createCart(path[2], request.body, session(request))
            "PUT shops/*/carts/*" -> 200 to backend.updateCart(path[2], path[4], request.body, session(request))
            "POST shops/*/deep-link-carts" -> 201 to backend.createDeepLinkCart(path[2], request.body)
            "POST appointments/*/rebook-cart" -> 201 to backend.createRebookCart(path[2])
            "POST carts/*/checkout" -> 200 to backend.checkout(path[2], request.body, session(request))
            "POST carts/*/waiting-list" -> 201 to backend.joinWaitingList(path[2], request.date("day"), request.body, session(request))
            "GET sale-orders/*" -> 200 to backend.saleOrder(path[2])
            "GET campaigns/*" -> 200 to backend.campaign(path[2], request.query["tag"]?.first())
            "DELETE sale-orders/*/promo" -> 200 to backend.removePromo(path[2])
            "PUT sale-orders/*/promo" -> 200 to backend.applyPromo(path[2], request.string("promoCode"))
            "GET shops/*/consent-config" -> 200 to backend.consentConfig(path[2], request.query["customerId"]?.first())
            "PUT shops/*/customers/*/consent" -> {
                backend.updateConsent(path[2], path[4], request.body)
                204 to null
            }
            "PUT customers/*/required-information" -> {
                val customer = backend.customerForToken(request.token)
                if (customer.id != path[2]) throw notFound()
                200 to backend.updateRequiredInformation(customer, request.body)
            }
            else -> throw notFound()
        }
    }

    /**
     * Only the signed-in customer's own record answers to "me".
     */
    private fun me(request: Request): Backend.Customer {
        if (request.path[2] != "me") throw notFound()
        return backend.customerForToken(request.token)
    }

    /**
     * The signed-in customer, or null for a guest.
     */
    private fun session(request: Request) = request.token?.let { backend.customerForToken(it) }

    private fun Request.string(name: String) =
        body[name] as? String ?: throw BackendError(400, "invalid_request", "Missing or invalid $name")

    private fun Request.date(name: String): LocalDate =
        query[name]?.first()?.let { LocalDate.parse(it) } ?: throw BackendError(400, "invalid_request", "Missing or invalid $name")

    private fun notFound() = BackendError(404, "not_found", "No such call")

    private fun queryOf(raw: String?): Map<String, List<String>> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.map {
            val (name, value) = (it.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }.groupBy({ it.first }, { it.second })
}

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in answering at ${server.url}")
}
