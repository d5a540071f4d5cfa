/*
 * Links a nomenclature to a club; the key joins both ids, e.g. "n1_5", so each pair has one row.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class NomenclatureClubChain(
    @DatabaseField
    var nomenclatureId: String? = null,
    @DatabaseField
    var clubId: Long = 0
) {
    @DatabaseField(id = true)
    var id: String = "${nomenclatureId}_$clubId"
}
