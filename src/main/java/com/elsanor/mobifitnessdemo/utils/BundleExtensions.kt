/*
 * Extensions that store and read an id under one private key, plus a nullable long read.
 */
package com.elsanor.mobifitnessdemo.utils

import android.os.Bundle

fun Bundle.putParamId(id: String): Bundle {
    putString(PARAM_ID, id)
    return this
}

fun Bundle.getParamId(): String? {
    return getString(PARAM_ID)
}

/**
 * containsKey tells a missing key apart from a stored 0, because getLong returns 0 for an absent
 * key.
 */
fun Bundle.getLongOrNull(key: String) = if (this.containsKey(key)) this.getLong(key) else null

private const val PARAM_ID = "param_id"
