/*
 * Wraps an error reply; errorsMap keys each error string to itself and is empty when errors is
 * null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ErrorArrayJson(val code: Int? = 0,
                          val result: String? = null,
                          val errors: List<String>? = null){


    val errorsMap: Map<String, String> get() = errors?.associate { it to it } ?: mapOf()
}
