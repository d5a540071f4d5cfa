/*
 * Declares lookups of localized text by resource id: plain and formatted strings, quantity strings
 * and string arrays, plus an entry picked by array name and index.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

interface SpellingResHelper {

    fun getString(stringId: Int): String
    fun getString(resId: Int, vararg formatArgs: Any?): String
    fun getString(arrayName: String, index: Int): String?
    fun getQuantityString(id: Int, quantity: Int): String
    fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any): String
    fun getStringArray(resId: Int): Array<String>?
    fun getStringArray(resId: Int, resDrawable: Int): String?
    fun setSpellings(spellingRes: Int, stringArrayRes: Int, id: Int, resDrawable: Int)
}
