/*
 * Checks how ApiException builds its message from field errors and what it reports without a body.
 * Blank field messages are dropped, and the rest are joined with newlines in map order.
 */
package com.elsanor.mobifitnessdemo.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiExceptionTest {

    @Test
    fun messageJoinsNonEmptyFieldErrors() {
        val e = ApiException(ApiErrorType.INVALID_FORM, "1003", mapOf("phone" to "Неверный телефон", "email" to "", "card" to "Карта не найдена"))

        assertTrue(e.hasErrorInfo())
        assertEquals("Неверный телефон\nКарта не найдена", e.message)
    }

    @Test
    fun exceptionWithoutBodyHasNoErrorInfoAndNoCode() {
        val e = ApiException(ApiErrorType.NO_NETWORK)

        assertFalse(e.hasErrorInfo())
        assertEquals(ApiException.NO_ERROR_CODE, e.errorCode)
    }
}
