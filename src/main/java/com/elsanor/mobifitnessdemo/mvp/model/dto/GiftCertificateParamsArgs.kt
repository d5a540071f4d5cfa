/*
 * Holds two string parameters; EMPTY is the instance where both are empty strings.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class GiftCertificateParamsArgs(
        val profileScreenParamId: String = "",
        val customerId: String = ""
) {
    companion object {
        val EMPTY = GiftCertificateParamsArgs()
    }
}
