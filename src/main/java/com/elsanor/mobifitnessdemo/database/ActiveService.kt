/*
 * Data class for a service a user holds. It acts as a ShoppingItem whose amount and price come
 * from the remaining balance. Equality and hashing use only id.
 */
package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime
import kotlin.math.ceil

data class ActiveService(
    override val id: String = "",
    override val title: String = "",
    val priceType: String = "",
    var type: ServiceType = ServiceType.NO_TYPE,
    var status: ServiceStatus = ServiceStatus.NO_STATUS,
    var typeService: String? = null,
    var endDate: DateTime? = null,
    var statusDate: DateTime? = null,
    var balance: Number? = null,
    var initialBalance: Number = 0,
    var countReserves: Number = 0,
    var recurrent: Boolean = false
) : ShoppingItem {
    fun isActiveStatus() = status == ServiceStatus.ACTIVE

    override fun hashCode(): Int = id.hashCode()

    /**
     * Replaces data-class equality, so two instances with the same id are equal even if status or
     * balance differ; hashCode above uses the same id.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ActiveService && id == other.id)
    }

    /**
     * Rounds balance up: 2.3 gives 3 and 2.0 gives 2. A null balance gives null.
     */
    override val amount: Int?
        get() = balance?.let { ceil(it.toFloat()).toInt() }
    override val price: Float?
        get() = balance?.toFloat()

    enum class ServiceType {
        MEMBERSHIP,
        PACKAGE,
        SERVICE,
        NO_TYPE
    }

    enum class ServiceStatus {
        ACTIVE,
        NOT_ACTIVE,
        FROZEN,
        LOCKED,
        NO_STATUS,
        CLOSED
    }
}
