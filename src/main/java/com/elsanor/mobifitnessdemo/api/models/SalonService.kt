/*
 * Service record whose missing prices read as 0; hasMinPrice and hasMaxPrice tell a real zero from
 * an absent value.
 */
package com.elsanor.mobifitnessdemo.api.models

data class SalonService(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    private val minPriceValue: Float? = null,
    private val maxPriceValue: Float? = null,
    val duration: Int = 0,
    val priority: Int = 0,
    val anotherServices: List<String> = emptyList()
) {
    val minPrice: Float
        get() = minPriceValue ?: 0f

    val maxPrice: Float
        get() = maxPriceValue ?: 0f

    fun hasMinPrice(): Boolean = minPriceValue != null

    fun hasMaxPrice(): Boolean = maxPriceValue != null

    /**
     * Equality and hashing use only id, so same-id services with differing fields collapse in sets
     * and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonService) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
