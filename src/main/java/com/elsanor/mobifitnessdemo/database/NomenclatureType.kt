/*
 * ORMLite-persisted grouping whose natural order Nomenclature uses when two entries have different
 * types.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class NomenclatureType(
    @DatabaseField(id = true) val id: String = "",
    @DatabaseField val title: String = "",
    @DatabaseField val priority: Int = 0
) : Comparable<NomenclatureType> {

    /**
     * Higher priority comes first, then case-sensitive title, then id, so the result is 0 only
     * when all three fields match.
     */
    override fun compareTo(other: NomenclatureType): Int = when {
        priority != other.priority -> other.priority - priority
        title != other.title -> title.compareTo(other.title)
        else -> id.compareTo(other.id)
    }

    companion object {
        val EMPTY = NomenclatureType("", "", 0)
    }

}
