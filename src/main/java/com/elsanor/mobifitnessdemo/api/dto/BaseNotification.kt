/*
 * A dated payload that builds its own Android Notification from a context and a spelling helper.
 */
package com.elsanor.mobifitnessdemo.api.dto

import android.app.Notification
import android.content.Context
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper

interface BaseNotification {

    val date: Long

    fun getNotification(context: Context, spellingResHelper: SpellingResHelper): Notification
}
