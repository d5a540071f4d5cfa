/*
 * Pairs a string id with a read-only payload of any type, and predefines two fixed ids.
 */
package com.elsanor.mobifitnessdemo.mvp.pinnable

data class PinnableInfo<out T>(
    val id: String = "",
    val data: T
) {

    companion object{
        //pinned info id
        const val ID_ACCOUNT_INFO = "pinnable_account_info"
        const val ID_ACCOUNT_TINY = "pinnable_account_tiny_info"
    }
}
