/*
 * Keeps agreement links per club and product in a private SharedPreferences file. A null product
 * id returns null without a lookup, a null url removes the entry, and clear wipes every stored
 * entry.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences
import com.elsanor.mobifitnessdemo.domain.model.preferences.ShopPrefs

class ShopPrefsImpl(context: Context) : ShopPrefs {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    override fun getSkuAgreement(clubId: String, skuId: String?): String? {
        if (skuId == null) return null
        return preferences.getString(getAgreementKey(clubId, skuId), null)
    }

    override fun setSkuAgreement(clubId: String, skuId: String, url: String?) {
        preferences.edit().putString(getAgreementKey(clubId, skuId), url).apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    /**
     * Club id 12 and product id 7 give the key agreement:12:7.
     */
    private fun getAgreementKey(clubId: String, skuId: String) = "$FIELD_AGREEMENT$clubId:$skuId"

    companion object {
        private const val STORAGE_NAME = "shop_preferences"
        private const val FIELD_AGREEMENT = "agreement:"
    }
}
