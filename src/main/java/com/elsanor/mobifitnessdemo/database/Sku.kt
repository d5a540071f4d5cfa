/*
 * Describes a purchasable item kept as an ORMLite table row, whose string id is the primary key
 * set by the caller rather than generated. Every constructor property except pictures is a column,
 * so pictures is not stored. Instances sort by descending priority and then by title.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class Sku(
        @DatabaseField(id = true)
        val id: String = "",
        @DatabaseField
        val externalId: String?= null,
        @DatabaseField
        val title: String = "",
        @DatabaseField
        val amount: Int? = null,
        @DatabaseField
        val price: Float? = null,
        @DatabaseField
        val priority: Int = 0,
        @DatabaseField
        val usedToCount: Boolean = false,
        @DatabaseField
        val hasPriceTypes: Boolean = false,
        @DatabaseField
        val relatedDepositId: String? = null,
        @DatabaseField
        val activityId: String? = null,
        @DatabaseField
        val restriction: String? = null,
        @DatabaseField
        val description: String? = null,
        @DatabaseField
        val prolongation: Boolean = false,
        @DatabaseField
        val type: String = "",
        val pictures: List<String> = emptyList(),
        @DatabaseField
        var recurrent: Boolean = false,
        @DatabaseField
        var dependentSkuIds: String? = null,
        @DatabaseField
        var dependentSkuPrice: Float? = null

) : Comparable<Any> {
    // Higher priority first, then by title; non-Sku values sort after this one.
    override fun compareTo(other: Any): Int {

        val other = other as? Sku ?: return -1

        var i = 0
        // Subtracting this priority from the other's puts larger priorities first: priority 1
        // against 5 gives 4, so this Sku sorts after the other.
        i = other.priority - priority

        if (i == 0) {
            // Ties fall back to String.compareTo, which is case-sensitive, so "Zumba" sorts before
            // "yoga".
            i = title.compareTo(other.title)
        }

        return i
    }
}
