/*
 * Declares per club and product agreement link storage, plus clearing everything.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

interface ShopPrefs {
    fun getSkuAgreement(clubId: String, skuId: String?): String?
    fun setSkuAgreement(clubId: String, skuId: String, url: String?)
    fun clear()
}
