package com.elsanor.mobifitnessdemo.api.network.json

data class ErrorArrayJson(val code: Int? = 0,
                          val result: String? = null,
                          val errors: List<String>? = null){


    fun getErrorsMap(): Map<String, String> = errors?.associate { it to it } ?: mapOf()
}
