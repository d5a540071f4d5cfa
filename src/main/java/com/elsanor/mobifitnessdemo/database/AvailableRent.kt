/*
 * Data class for a rentable space. Its EMPTY default has a blank id, which marks it as a stub.
 */
package com.elsanor.mobifitnessdemo.database

data class AvailableRent(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val cost: Double = 0.0,
    val area: Int = 0,
    val capacity: Int = 0,
    val resourcesUsed: Boolean = false,
    val photo: String = "",
    val resources: List<String> = emptyList(),
    val pictures: List<String> = emptyList()
) {
    /**
     * Set once at construction. It is not part of equals, which uses only constructor fields.
     */
    val isStub = id.isEmpty()

    companion object {
        val EMPTY = AvailableRent()
    }
}
