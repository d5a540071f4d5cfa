package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Тело ответа с ошибкой: {"result": "error", "code": 1003, "errors": {"phone": "..."}}
 */
data class ErrorJson(
    val code: Int? = 0,
    val result: String? = null,
    val errors: Map<String, String>? = null,
)
