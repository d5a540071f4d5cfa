/*
 * Slot group from JSON: id, title, priority (0 by default) and its SKUs.
 */
package com.elsanor.mobifitnessdemo.api.models

data class SlotServiceJson(
    var id: String? = null,
    var title: String? = null,
    var priority: Int? = 0,
    var services: List<NomenclatureTypeJson.SkuJson>? = null
)
