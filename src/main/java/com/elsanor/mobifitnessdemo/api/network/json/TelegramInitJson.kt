/*
 * Wraps one optional return URL string, null unless supplied.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class TelegramInitJson(val returnUrl: String? = null)
