/*
 * Join table linking a nomenclature to an SKU.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class NomenclatureSkuChain(
    @DatabaseField
    var nomenclatureId: String? = null,
    @DatabaseField
    var skuId: String? = null
) {
    /**
     * The id is built from both ids, for example "n1_s7", so storing the same pair again addresses
     * the same row.
     */
    @DatabaseField(id = true)
    var id: String = "${nomenclatureId}_$skuId"
}
