package com.elsanor.mobifitnessdemo.api

import org.joda.time.DateTime

/**
 * Расписание на запрошенную неделю ещё не открыто: оно откроется в [allowedDate]
 */
class MobiScheduleException(
    val allowedDate: DateTime
) : MobiException(CODE, "Расписание откроется ${allowedDate.toString("dd.MM.yyyy HH:mm")}") {

    companion object {
        const val CODE = 4
    }
}
