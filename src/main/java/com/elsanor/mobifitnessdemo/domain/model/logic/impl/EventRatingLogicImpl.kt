/*
 * Keeps a local table of event ratings in step with lists from the server, sends a rating to the
 * server and then drops that row, and marks rows as postponed. Every operation is wrapped in
 * Observable.fromCallable or chained from one, so database work runs only when someone subscribes.
 * Rows count as pending only while not postponed, and only if the franchise rating system is
 * enabled.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.j256.ormlite.dao.RuntimeExceptionDao
import rx.Observable
import java.sql.SQLException

class EventRatingLogicImpl(
        private val serverApi: ServerApi,
        private val franchisePrefs: FranchisePrefs,
        private val databaseHelper: DatabaseHelper
) : EventRatingLogic {

    /**
     * The getter asks the helper for the DAO on each access rather than caching it.
     */
    private val dao: RuntimeExceptionDao<HistoryEventRating, String> get() = databaseHelper.historyEventRatingDao

    override fun update(data: List<HistoryEventRating>): Observable<Boolean> {
        return Observable.fromCallable {
            // Rows are synced by id only, so a row already stored keeps its old contents. For
            // example, stored {a, b} and incoming {b, c} deletes a, inserts c and leaves b
            // unchanged. Duplicate incoming ids keep the last entry, because toMap overwrites
            // earlier keys.
            val existIds = dao.queryForAll().map { it.id }
            val newEntitiesMap = data.map { it.id to it }.toMap()
            var forDelete = ArrayList<String>()
            for (id in existIds) {
                if (!newEntitiesMap.containsKey(id)) {
                    forDelete.add(id)
                }
            }
            dao.deleteIds(forDelete)

            val forAdd = newEntitiesMap.filterKeys { !existIds.contains(it) }
            forAdd.values.map { dao.createIfNotExists(it) }
            true
        }
    }

    override fun rate(id: String, rating: Int, comment: String): Observable<Boolean> {
        return Observable.fromCallable { dao.queryForId(id) }
                .flatMap { serverApi.rateEvent(id, it.eventAssistantId, rating, comment, it.customerId) }
                .doOnNext { dao.deleteById(id) }
    }

    override fun postpone(id: String): Observable<Boolean> {
        return Observable.fromCallable {
            // Returns false when no row has this id, and true only if the update touched at least
            // one row.
            dao.queryForId(id)?.let {
                val builder = dao.updateBuilder()
                builder.updateColumnValue(HistoryEventRating.COLUMN_POSTPONED, true).where().idEq(id)
                builder.update() > 0
            } ?: false
        }
    }

    override fun hasEvents(): Observable<Boolean> {
        return Observable.fromCallable {
            // The && short-circuits, so the count query runs only when the rating system is
            // enabled.
            franchisePrefs.ratingSystem.isEnabled() && dao.queryBuilder().setCountOf(true).where().eq("postponed", false).countOf() > 0
        }
    }

    override fun getEvents(): Observable<List<HistoryEventRating>> {
        return hasEvents()
                .map {
                    if (it) {
                        // Newest events come first, because the startDate ordering is descending.
                        dao.queryBuilder().orderBy("startDate", false).where().eq("postponed", false).query()
                    } else {
                        emptyList()
                    }
                }
                .onErrorResumeNext {
                    LogHelper.printStackTrace(it)
                    // Every error is logged. SQL errors become an empty list, and any other error
                    // still reaches the subscriber.
                    if (it is SQLException)
                        Observable.just(emptyList())
                    else
                        Observable.error(it)
                }
    }
}
