package com.elsanor.mobifitnessdemo.utils

import com.elsanor.mobifitnessdemo.api.models.RatingSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchAndRatingTest {

    @Test
    fun searchIgnoresCaseSpacesAndYo() {
        assertTrue("Зелёный Клуб".prepareForSearch().contains(" зеленый ".prepareForSearch()))
    }

    @Test
    fun npsRatingIsHalvedForFiveStars() {
        assertEquals(4.5f, RatingHelper.normalizeRatingToFive(9, RatingSystem.TYPE_NPS).toFloat(), 0.001f)
        assertEquals(3.5f, RatingHelper.getRoundedToHalf(3.6f), 0.001f)
    }

    @Test
    fun setUpdateReturnsTheNewSet() {
        assertEquals(setOf("a", "b"), setOf("a").update { plus("b") })
        assertEquals(emptySet<String>(), setOf("a").update { minus("a") })
    }
}
