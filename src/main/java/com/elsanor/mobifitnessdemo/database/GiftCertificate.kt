/*
 * Immutable gift certificate whose compositions each pair a service with a money amount. Every
 * nested type is Serializable too, as Java serialization of the whole object graph requires.
 */
package com.elsanor.mobifitnessdemo.database

import java.io.Serializable

data class GiftCertificate(
    val id: String = "",
    val type: CertificateType = CertificateType.NONE,
    val title: String = "",
    val status: CertificateStatus = CertificateStatus.NONE,
    val composition: List<Composition> = emptyList(),
    val finishedAt: String = "",
    val refundedAt: String = "",
    val usedAt: String = "",
    val canBeActivated: Boolean = false
) : Serializable {

    /**
     * Built without arguments, a composition holds an empty service and a zero money amount rather
     * than nulls.
     */
    data class Composition(
        val service: Service = Service(),
        val money: Money = Money()
    ) : Serializable {

        data class Service(
            val title: String = "",
            /**
             * Service length, minutes
             */
            val length: Int = 0
        ) : Serializable

        /**
         * amount is an integer count of minor units, with the currency carried alongside.
         */
        data class Money(
            /**
             * Amount in minor units of [currency]
             */
            val amount: Int = 0,
            val currency: Currency = Currency()
        ) : Serializable {

            data class Currency(
                val alfa3: String = "",
                val precision: Int = 0,
                val title: String = "",
                val symbol: String = "",
                val locale: String = ""
            ) : Serializable
        }
    }
}
