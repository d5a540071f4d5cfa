/*
 * Checks SpellingResHelperImpl against the app's real string resources under Robolectric. With the
 * club spelling set to STUDIO, the my_club string must come back as "Моя студия": the noun is
 * replaced, and the possessive takes the feminine form to agree with it.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.app.Application
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelperImpl.ClassSpelling
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelperImpl.ClubSpelling
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelperImpl.RoomSpelling
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelperImpl.TrainerSpelling
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpellingResHelperImplTest {

    @Test
    fun clubSpellingRewritesNounAndItsGender() {
        val helper = SpellingResHelperImpl(RuntimeEnvironment.getApplication())
        // All four spellings are set in one call, each from its own enum.
        helper.setSpellings(ClubSpelling.STUDIO, TrainerSpelling.TRAINER, ClassSpelling.ACTIVITY, RoomSpelling.ROOM)

        assertEquals("Моя студия", helper.getString(R.string.my_club))
    }
}
