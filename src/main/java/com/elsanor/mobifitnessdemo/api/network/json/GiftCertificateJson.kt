/*
 * Models a gift certificate read from JSON. Every property has a null default, which gives Kotlin
 * a no-argument constructor and leaves missing keys as null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class GiftCertificateJson(

    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val status:String? = null,
    val composition: List<Composition>? = null,
    val finishedAt: String? = null,
    val refundAt: String? = null,
    val usedAt: String? = null,
    val canBeActivated: Boolean? = null
) {

    /**
     * Either service or money may be null, so a composition entry can describe a service, an
     * amount, or neither.
     */
    data class Composition(val service: Service? = null, val money:Money? = null) {

        data class Money (val amount: Int? = null, val currency: Currency? = null){
            data class Currency(val alfa3: String? = null,
                                val precision: Int? = null,
                                val title: String? = null,
                                val symbol: String? = null,
                                val locale: String? = null)
        }

        data class Service(val title: String? = null, val length: Int? = null)
    }
}
