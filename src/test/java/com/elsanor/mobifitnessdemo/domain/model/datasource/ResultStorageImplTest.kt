/*
 * Checks that ResultStorageImpl holds a result put under a key until a handler for that key
 * subscribes, and then hands it over.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResultStorageImplTest {

    @Test
    fun resultPutBeforeSubscribingIsDeliveredOnSubscribe() {
        val storage = ResultStorageImpl()
        val received = mutableListOf<String?>()

        storage.putResult("key", ResultDto.success("done"))
        // The assertion follows subscribe directly, so a result that is already stored must be
        // delivered inside the subscribe call.
        storage.subscribe(ResultStorage.Handler("key") { result: ResultDto<String> -> received.add(result.getOrNull()) })

        assertEquals(listOf<String?>("done"), received)
    }

    @Test
    fun resultOfUnsubscribedKeyWaitsForTheNextHandler() {
        val storage = ResultStorageImpl()
        val first = mutableListOf<ResultDto<*>>()
        val second = mutableListOf<ResultDto<*>>()

        storage.subscribe(ResultStorage.Handler("key") { first.add(it) })
        // After unsubscribe the first handler gets nothing, and the result waits for the next
        // subscriber of the same key.
        storage.unsubscribe("key")
        storage.putResult("key", ResultDto.cancel())
        storage.subscribe(ResultStorage.Handler("key") { second.add(it) })

        assertTrue(first.isEmpty())
        assertTrue(second.single().isCanceled())
    }
}
