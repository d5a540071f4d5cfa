/*
 * Holds one debt entry; every field is mutable, nullable and null by default, so an empty instance
 * can be built.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.api.network.json.HookJson

data class DebtDetailsJson(
    var id: String? = null,
    var time: String? = null,
    var operation: String? = null,
    var cost: Number? = null,
    var entityId: String? = null,
    var hook: HookJson? = null,
    var depositAccount: AccountDepositJson? = null
)
