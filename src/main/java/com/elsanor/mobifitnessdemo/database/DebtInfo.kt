/*
 * Total debt with its itemised entries; isEmpty uses data-class equality against a default
 * instance.
 */
package com.elsanor.mobifitnessdemo.database

data class DebtInfo(val totalDebt: Float = 0f,
                    val debtList: List<DebtDetailsItem> = emptyList()
) {

    val isEmpty: Boolean
        get() = this == EMPTY

    companion object {

        val EMPTY = DebtInfo()

    }

}
