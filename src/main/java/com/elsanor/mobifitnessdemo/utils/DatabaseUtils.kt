/*
 * Runs work inside an ORMLite transaction on the shared helper's connection source, and returns
 * fixed rating data. callInTransaction turns a SQLException into an unchecked RuntimeException
 * after logging it. The exception has no message or cause attached. The two stubs return two
 * rating events dated now and a show-rating flag that is always false.
 */
package com.elsanor.mobifitnessdemo.utils

import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.j256.ormlite.misc.TransactionManager

import java.sql.SQLException
import java.util.concurrent.Callable

import org.joda.time.DateTime

object DatabaseUtils {

    fun <T> callInTransaction(callable: Callable<T>): T {
        return try {
            // TransactionManager commits when the callable returns and rolls back when it throws.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), callable)
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            // Callers therefore never see a checked SQLException.
            throw RuntimeException()
        }
    }

    /**
     * Builds two events with ids "1" and "2" and the same title, each dated with the current time
     * in server format.
     */
    fun getNearestHistoryEventForRatingStub(): List<HistoryEventRating> {
        val historyEvents = mutableListOf<HistoryEventRating>()

        val firstHistoryUserEvent = HistoryEventRating(
            "1",
            TimeUtils.getSimpleDateServerFormat(DateTime.now()),
            "Жизненный цикл амеб",
            null,
            "Доктор Амеб Амебный",
            "", false
        )
        historyEvents.add(firstHistoryUserEvent)

        val secondHistoryUserEvent = HistoryEventRating(
            "2",
            TimeUtils.getSimpleDateServerFormat(DateTime.now()),
            "Жизненный цикл амеб",
            null,
            "Доктор Амеб Амебный Два",
            "", false
        )
        historyEvents.add(secondHistoryUserEvent)

        return historyEvents
    }

    /**
     * Always false, so callers that check this never show the rating prompt.
     */
    fun getNeedToShowRatingStub(): Boolean {
        return false
    }

}
