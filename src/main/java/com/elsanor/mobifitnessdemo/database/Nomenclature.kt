/*
 * Persisted catalogue entry with an ORMLite id key and a foreign NomenclatureType that is
 * auto-created and auto-refreshed; skuList has no @DatabaseField, so it is not stored.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class Nomenclature(
    @DatabaseField(id = true) val id: String = "",
    @DatabaseField val title: String = "",
    @DatabaseField val priority: Int = 0,
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true) val type: NomenclatureType? = null,
    val skuList: List<Sku> = emptyList()
) : Comparable<Nomenclature> {

    /**
     * Orders by type when both types are set and differ, then by descending priority (5 against 2
     * gives 2 - 5 = -3, so 5 sorts first), then by title ignoring case.
     */
    override fun compareTo(other: Nomenclature): Int = when {
        type != other.type && type != null && other.type != null ->
            type!!.compareTo(other.type!!)

        priority != other.priority -> other.priority - priority

        else -> title.compareTo(other.title, ignoreCase = true)
    }
}
