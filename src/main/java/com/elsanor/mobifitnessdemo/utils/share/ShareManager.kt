package com.elsanor.mobifitnessdemo.utils.share

import android.content.Intent
import androidx.annotation.IntDef
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper

/**
 * Shares the content of the current screen
 */
interface ShareManager {

    fun share(@Type type: Int)

    @IntDef(
        Type.VK, Type.FACEBOOK, Type.TWITTER, Type.INSTAGRAM, Type.EMAIL, Type.SMS,
        Type.ODNOKLASSNIKI, Type.TELEGRAM, Type.WHATSAPP
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object {
            const val VK = 0
            const val FACEBOOK = 1
            const val TWITTER = 2
            const val INSTAGRAM = 3
            const val EMAIL = 4
            const val SMS = 5
            const val ODNOKLASSNIKI = 7
            const val TELEGRAM = 8
            const val WHATSAPP = 9

            val ALL: List<Int> = listOf(VK, FACEBOOK, TWITTER, INSTAGRAM, ODNOKLASSNIKI, TELEGRAM, WHATSAPP, EMAIL, SMS)
        }
    }

    interface DetailsProvider {
        /**
         * One of the ShareContentProvider.TYPE_* values, -1 when nothing is shared
         */
        fun provideShareType(): Int

        fun provideShareManagerTypes(): List<Int>

        fun provideFranchisePrefs(): FranchisePrefs

        fun provideSpellingHelper(): SpellingResHelper
    }
}

interface ShareResultCallback {
    /**
     * Handles the result of a sharing activity; returns the points code to award, or null
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): String?
}
